/*
 * Binds media items to grid cells and owns the selection list that numbers the checked cells. Each
 * holder wires a check toggle and a cover tap; both lead into touchMedia. touchMedia enforces the
 * count and video limits through MediaSelectDialogHelper, updates the checked list, and reports to
 * the IAlbumDataListener. A cell's badge shows its 1-based place in that list, so after a removal
 * refreshCheckNumber renumbers the visible cells. When touch exploration is on, a cover tap
 * toggles selection instead of opening the item.
 */
package com.taobao.taopai2.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.TpAlbumImageLoader;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.album.bean.MediaVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AlbumMediaAdapter extends RecyclerView.Adapter {

    /**
     * Holds whatever list replace was given, not a copy.
     */
    private List<MediaBean> mData = new ArrayList<>();
    /**
     * setChecked stores the caller's list, and touchMedia then adds to it and removes from it
     * directly, so the host's list changes along with the grid.
     */
    private List<MediaBean> mCheckedMediaImages = new ArrayList<>();
    private LayoutInflater mInflater;
    private IAlbumDataListener mOnItemViewClickListener;
    /**
     * Fixed at construction, so turning accessibility on or off later does not change how cover
     * taps behave in this adapter.
     */
    private final boolean mTackBackOpen;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ImageOptions mOptions;
    private TaopaiParams mParams;

    public AlbumMediaAdapter(Context context, RecyclerView recyclerView, TaopaiParams taopaiParams) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRecyclerView = recyclerView;
        mTackBackOpen = isTackBackOpen(context);
        mParams = taopaiParams;
        // One square override size is used for the thumbnails of both images and videos.
        int videoWidthHeight = TpAlbumImageLoader.getMediaCoverMaxWidthHeight(mContext);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.asThembnail();
        builder.override(videoWidthHeight, videoWidthHeight);
        mOptions = new ImageOptions(builder);
    }

    public void replace(List<MediaBean> mediaBeanList) {
        this.mData = mediaBeanList;
        notifyDataSetChanged();
    }

    public void setChecked(List<MediaBean> mediaBeanList) {
        this.mCheckedMediaImages = mediaBeanList;
        refreshCheckNumber();
    }

    public List<MediaBean> getAll() {
        return mData;
    }

    public List<MediaBean> getChecked() {
        return mCheckedMediaImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_media_gallery_item, parent, false);
        return new MediaItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) holder;
        MediaBean mediaBean = mData.get(position);
        Throwables.displayThumbnail(mediaItemViewHolder.mImageView, mediaBean, mOptions);
        // The badge is the bean's 1-based place in the checked list, e.g. a bean at index 2 shows
        // 3; unchecked cells are cleared, because recycled holders may still show an old number.
        if (mCheckedMediaImages.contains(mediaBean)) {
            mediaItemViewHolder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaBean) + 1);
            mediaItemViewHolder.mSelectBg.setVisibility(View.VISIBLE);
        } else {
            mediaItemViewHolder.mCheckableView.setChecked(false);
            mediaItemViewHolder.mSelectBg.setVisibility(View.GONE);
        }
        mediaItemViewHolder.onBindData(mediaBean, position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 刷新可见区域的CheckNumber
     */
    private void refreshCheckNumber() {
        // Casts to GridLayoutManager, so the RecyclerView must have that layout manager before
        // this runs; the fragment sets it in onViewCreated.
        GridLayoutManager mGridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
        // -1 comes back when no item is laid out, such as with an empty list or before the first
        // layout.
        if (firstVisibleItem == -1 || lastVisibleItem == -1) {
            return;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
            // Stops at the first visible position without a bound holder; cells that are not
            // updated here get their numbers again in onBindViewHolder.
            if (mediaItemViewHolder == null) {
                return;
            }
            MediaBean mediaBean = mData.get(i);
            if (mCheckedMediaImages.contains(mediaBean)) {
                mediaItemViewHolder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaBean) + 1);
                mediaItemViewHolder.mSelectBg.setVisibility(View.VISIBLE);
            } else {
                mediaItemViewHolder.mCheckableView.setChecked(false);
                mediaItemViewHolder.mSelectBg.setVisibility(View.GONE);
            }
        }
    }

    public final class MediaItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mImageView;
        public CheckableView mCheckableView;
        private View mBottomBg;
        private TextView mDurationTv;
        private ImageView mPlayBtn;
        public View mSelectBg;

        public MediaItemViewHolder(final View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_media_gallery_item_cover);
            mCheckableView = itemView.findViewById(R.id.media_check);
            mBottomBg = itemView.findViewById(R.id.tp_video_bottom_bg);
            mDurationTv = itemView.findViewById(R.id.tp_video_duration_tv);
            mPlayBtn = itemView.findViewById(R.id.tp_video_play_button);
            mSelectBg = itemView.findViewById(R.id.tp_album_select_shadow);
            mCheckableView.setOnClickListener(v -> {
                touchMedia(this, v, itemView);
            });
            mImageView.setTag(this);
            // Opens the item through onItemClick when a listener exists, the holder still has an
            // adapter position, and touch exploration is off; otherwise the tap toggles selection
            // just like the check view.
            mImageView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (mOnItemViewClickListener != null && position >= 0 && !mTackBackOpen) {
                        mOnItemViewClickListener.onItemClick(mData, position);
                        return;
                }
                touchMedia(this, mCheckableView, itemView);
            });

        }

        public void onBindData(MediaBean mediaBean, int position) {
            long lastModifiedTime = mediaBean.getLastModifiedTime();
            // lastModifiedTime is multiplied by 1000 because the formatter takes milliseconds, so
            // it is held in seconds.
            String lastModifiedTimeStr = TimeUtils.timeFormat(lastModifiedTime * 1000L,
                    "yyyy年MM月dd日HH点mm分");
            // 媒体类型 1 为图片
            if (mediaBean.getMediaType() == 1) {
                mBottomBg.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.GONE);
                mDurationTv.setVisibility(View.GONE);
                mImageView.setContentDescription("图片" + (position + 1) + ",拍摄时间" + lastModifiedTimeStr);
            } else {
                mBottomBg.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mDurationTv.setVisibility(View.VISIBLE);
                mDurationTv.setText(TimeUtils.convertShowDuration(mediaBean.getDuration()));
                // The duration is divided by 1000 to get whole seconds for the spoken text, while
                // the visible label is built from the raw value.
                String durationStr = getDurationStr(((MediaVideo)mediaBean).getDuration() / 1000);
                mImageView.setContentDescription("视频" + (position + 1) + ",拍摄时间" + lastModifiedTimeStr + "," + "拍摄时长"+  durationStr);
            }
        }
    }

    /**
     * 将视频时长（秒）格式化为“mm分ss秒”
     *
     * @param duration 时长，单位秒
     */
    private String getDurationStr(long duration) {
        // Pads each part to two digits, e.g. 125 gives 2 minutes and 5 seconds as "02分05秒";
        // minutes are not capped, so 6000 seconds gives "100分00秒".
        StringBuffer durationSb = new StringBuffer();
        long minutes = duration / 60;
        long seconds = duration % 60;
        if (minutes < 10) {
            durationSb.append("0");
        }
        durationSb.append(minutes).append("分");
        if (seconds < 10) {
            durationSb.append("0");
        }
        durationSb.append(seconds).append("秒");
        return durationSb.toString();
    }


    public void setOnItemClickListener(IAlbumDataListener listener) {
        mOnItemViewClickListener = listener;
    }

    private void touchMedia(MediaItemViewHolder mediaItemViewHolder, View v, final View itemView) {
            // Only a new pick is blocked by the count limit; unchecking is always allowed.
            if (!mediaItemViewHolder.mCheckableView.isChecked() && MediaSelectDialogHelper.isCountOver(mCheckedMediaImages.size(), mParams)) {
                MediaSelectDialogHelper.showCountDialog(mContext, mParams);
            } else {
                int position = mediaItemViewHolder.getAdapterPosition();
                if (position >= 0) {
                    MediaBean mediaBean = mData.get(position);
                    // A disabled video shows its dialog and is forced unchecked, and no list,
                    // listener or stat update follows.
                    if (MediaSelectDialogHelper.isVideoDisable(mediaBean, mParams) ) {
                        MediaSelectDialogHelper.showVideoDialog(mContext, mediaBean, mParams);
                        mediaItemViewHolder.mCheckableView.setChecked(false);
                    } else {
                        if (!mediaItemViewHolder.mCheckableView.isChecked()) {
                            // New picks go to the end of the list, so the badge equals the new
                            // size, e.g. two already picked makes this one 3.
                            mCheckedMediaImages.add(mediaBean);
                            mediaItemViewHolder.mCheckableView.setNumber(mCheckedMediaImages.size());
                            itemView.announceForAccessibility("已选中" + mediaItemViewHolder.mImageView.getContentDescription());
                            if (mOnItemViewClickListener != null) {
                                mOnItemViewClickListener.onItemPicked(mCheckedMediaImages, mediaBean);
                            }
                        } else {
                            mCheckedMediaImages.remove(mediaBean);
                            // Removing a bean moves the picks after it up one place, so visible
                            // badges are renumbered, e.g. removing #1 makes #2 show 1.
                            refreshCheckNumber();
                            itemView.announceForAccessibility("取消选中" + mediaItemViewHolder.mImageView.getContentDescription());
                            if (mOnItemViewClickListener != null) {
                                mOnItemViewClickListener.onItemUnPick(mCheckedMediaImages, mediaBean);
                            }
                        }
                        HashMap<String, String> arg = new HashMap<>();
                        arg.put("type", mediaBean.isVideo() ? "video" : "photo");
                        // The event name comes from the check view's state after the toggle above.
                        TPBusinessUt.statClick( "TP_Gallery",mediaItemViewHolder.mCheckableView.isChecked() ?
                                        "btn_select" : "btn_unselect"
                                , arg,
                                mParams);
                        // Rebinds this cell so its badge and shadow match the updated checked
                        // list.
                        notifyItemChanged(position);
                    }
            }
        }
    }

    private boolean isTackBackOpen(Context context) {
        if (context == null) {
            return false;
        }
        // True only when accessibility and touch exploration are both enabled.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = accessibilityManager.isEnabled();
        boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
        if (accessibilityEnabled && touchExplorationEnabled) {
            return true;
        } else {
            return false;
        }
    }

    public interface OnAlbumMediaCallback extends AdapterView.OnItemClickListener
    {
        void onDataLoadFinished();

        void onCheckedChanged(MediaBean mediaBean, List<MediaBean> checked);

    }
}
