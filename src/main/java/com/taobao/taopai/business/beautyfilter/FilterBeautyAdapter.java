/*
 * Adapts a list of FilterRes1 entries into a RecyclerView of round filter thumbnails with titles,
 * tracking which row is selected through each entry's choosed flag and preSelectedIndex. A tap on
 * a ready entry (status 1) selects it and tells both listener interfaces; a tap on any other entry
 * with status 0 asks FilterManager to download it. When a download finishes,
 * updateFilterItemStatus marks the entry ready, selects it if it was the last row tapped, and
 * records its tid in the "tpfilter" preferences, which FilterManager reads on the next load.
 * Exposure and click tracking depend on mType.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.HashMap;

public final class FilterBeautyAdapter extends RecyclerView.Adapter implements TrackRecyclerViewHelper.HelperCallback {
    private final ImageOptions imageOptions;
    FilterInterface mFilterInterface;
    FilterInterfaceV2 mFilterInterfacev2;
    /**
     * Index of the row last shown or set as chosen; onItemOnClick clears this row's flag when
     * another is picked, so it must stay within the list.
     */
    private int preSelectedIndex = 0;
    private Context mContext;
    ArrayList<FilterRes1> mFilterList;
    /**
     * Row the user tapped last, written before any status check so a later download completion can
     * select it; volatile so a read on another thread sees the latest write.
     */
    volatile int currSelectIndex = 0;
    int mType;
    /**
     * 滤镜标题文字颜色
     */
    private int mFilterTitleColorRes = -1;
    /**
     * 滤镜选中背景
     */
    private int mFilterChooseBackgroundRes = -1;

    private FilterRes1 filterRes;

    FilterManager filterManager;

    /**
     * Stable ids are turned on, so each entry's id must be unique within the list; FilterManager
     * gives the no-filter entry 0 and materials 1 to n.
     */
    public FilterBeautyAdapter(Context context, FilterManager filterManager, ArrayList<FilterRes1> filterList, FilterRes1 filterRes, int type) {
        setHasStableIds(true);
        mType = type;
        mFilterList = filterList;
        mContext = context;
        this.filterManager = filterManager;
        this.filterRes = filterRes;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setAutoScale();
        builder.setCropCircle();
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_recorder_filter, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(mView);
        ImageView imageView = viewHolder.mCoverImageView;
        ((TPImgAdapterImpl) ImageSupport.getInstance()).setImageOptions(imageView, imageOptions);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder itemHolder = (FilterViewHolder) viewHolder;
        FilterRes1 res1 = mFilterList.get(position);
        if (res1 != null) {
            // A remote logo URL wins; entries without one, such as the built-in no-filter entry,
            // show a local drawable.
            if (res1.logo != null) {
                ImageSupport.setImageUrl(itemHolder.mCoverImageView, res1.logo, null);
            } else {
                ImageSupport.setImageResource(itemHolder.mCoverImageView, res1.drawableId);
            }
            itemHolder.mTitleTextView.setText(res1.name);

            if (res1.choosed) {
                itemHolder.mCoverView.setVisibility(View.VISIBLE);
                itemHolder.mTitleTextView.setEnabled(true);
                // Binding a chosen row also re-syncs preSelectedIndex, so the last chosen row
                // bound becomes the one cleared on the next selection.
                preSelectedIndex = position;
            } else {
                itemHolder.mCoverView.setVisibility(View.INVISIBLE);
                itemHolder.mTitleTextView.setEnabled(false);
            }

            itemHolder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterRes1 itemRes = mFilterList.get(position);
                    currSelectIndex = position;
                    // Tapping the already chosen row does nothing beyond updating currSelectIndex.
                    if (itemRes.choosed) {
                        return;
                    }
                    if (itemRes.status == 1) {
                        onItemOnClick(itemRes, position);
                    } else if (itemRes.status == 0) {
                        filterManager.requestArTempDetailData(itemRes.tid, itemRes.zipUrl);
                    }
                    // Only when mType is 100 is a click event committed.
                    if (mType == 100) {
                        HashMap<String, String> map = new TPUTUtil.CommonMap<>();
                        map.put("FilterName", res1.name);
                        TPUTUtil.commit("VideoRecording", "Button", "Filter_Click", map);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public void setFilterInterface(FilterInterface filterInterface) {
        this.mFilterInterface = filterInterface;
    }

    public void setFilterInterfaceV2(FilterInterfaceV2 filterInterfaceV2) {
        this.mFilterInterfacev2 = filterInterfaceV2;
    }

    /**
     * Marks the new entry, clears the old one and rebinds both rows before notifying listeners.
     * Example: preSelectedIndex 2, tap index 5: entry 2 loses choosed, rows 5 and 2 rebind,
     * listeners receive 5, preSelectedIndex becomes 5.
     */
    public void onItemOnClick(FilterRes1 itemRes, int index) {
        itemRes.choosed = true;
        if (preSelectedIndex >= 0 && preSelectedIndex != index) {
            mFilterList.get(preSelectedIndex).choosed = false;
        }
        notifyItemChanged(index);
        notifyItemChanged(preSelectedIndex);
        if (mFilterInterface != null) {
            mFilterInterface.onItemChoosed(index);
        }
        if (mFilterInterfacev2 != null) {
            mFilterInterfacev2.onItemChoosed(index);
        }
        preSelectedIndex = index;
    }

    @Override
    public void onTrack(int position) {
        FilterRes1 res1 = mFilterList.get(position);
        HashMap<String, String> map = new TPUTUtil.CommonMap<>();
        map.put("FilterName", res1.name);
        // The exposure page follows mType: 101 reports to the watch page, every other value to the
        // recording page.
        if (mType == 101) {
            TPUTUtil.utExposure("Page_VideoWatch", "Page_VideoWatch_Filter_content_Exposure", map);
        } else {
            TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Filter_content_Exposure", map);
        }
    }

    /**
     * Restores the selection from the filterRes passed in: the entry with the same tid is marked
     * chosen and ready. If the tid is empty or unmatched, the current preSelectedIndex entry is
     * marked instead; the size guard keeps that final lookup in range.
     */
    public void updateChooseStatus() {
        if (mFilterList == null || mFilterList.size() <= preSelectedIndex || filterRes == null) {
            return;
        }
        String tid = filterRes.tid;
        if (!tid.isEmpty()) {
            for (int i = 0; i < mFilterList.size(); i++) {
                if (tid.equals(mFilterList.get(i).tid)) {
                    preSelectedIndex = i;
                    mFilterList.get(i).choosed = true;
                    mFilterList.get(preSelectedIndex).status = 1;
                    break;
                }
            }
        }
        mFilterList.get(preSelectedIndex).choosed = true;
    }

    @Override
    public long getItemId(int position) {
        return mFilterList.get(position).id;
    }

    public void performItemClick() {
        if (mFilterList.size() > 0) {
            onItemOnClick(mFilterList.get(0), 0);
        }
    }

    /**
     * Sets flags only, with no notify call and no change to preSelectedIndex, so the caller must
     * refresh the view; indexes outside the list are ignored.
     */
    public void setChoosedV2(int choose) {
        if (mFilterList == null) {
            return;
        }
        if (choose < 0 || choose >= mFilterList.size()) {
        } else {
            mFilterList.get(choose).choosed = true;
            if (choose != preSelectedIndex) {
                mFilterList.get(preSelectedIndex).choosed = false;
            }
        }
    }

    /**
     * 更新在线下载滤镜是否可见状态
     *
     * @param zipUrl 下载完成的滤镜资源地址
     */
    public void updateFilterItemStatus(String zipUrl) {
        if (mFilterList != null && mFilterList.size() > 0) {
            // Starts at 1, skipping the first entry, which in a list built by
            // FilterManager.initBeautyFilterRes is the no-filter entry.
            for (int i = 1; i < mFilterList.size(); i++) {
                FilterRes1 res1 = mFilterList.get(i);
                if (res1.zipUrl != null && res1.zipUrl.equals(zipUrl)) {
                    res1.status = 1;
                    if (currSelectIndex == i) {
                        onItemOnClick(res1, currSelectIndex);
                    }
                    // Saving tp_ plus tid lets FilterManager treat this material as already
                    // downloaded the next time the list loads.
                    SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences("tpfilter", Context.MODE_PRIVATE);
                    String key = FilterManager.FILTER_PRE + res1.tid;
                    String value = res1.tid;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(key, value);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Inner class so it can read the adapter's color and background overrides; a value of -1 keeps
     * the layout's own styling.
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImageView;
        private TextView mTitleTextView;
        private View mCoverView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = itemView.findViewById(R.id.filter_imageview);
            mTitleTextView = itemView.findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
            ImageView mSelectImageView = itemView.findViewById(R.id.filter_choose_imageview);
            if (mFilterTitleColorRes != -1) {
                mTitleTextView.setTextColor(ContextCompat.getColor(mContext, mFilterTitleColorRes));
            }
            if (mFilterChooseBackgroundRes != -1) {
                mCoverView.setBackgroundResource(mFilterChooseBackgroundRes);
            }
        }
    }

    public interface FilterInterfaceV2 {
        void onItemChoosed(int index);
    }

    public interface FilterInterface {
        void onItemChoosed(int index);
    }
}
