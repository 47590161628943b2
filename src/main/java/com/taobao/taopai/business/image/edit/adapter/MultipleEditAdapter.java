/*
 * Shows the pages of a multi-image editor in a ViewPager and loads each page's bitmap as it is
 * created. instantiateItem attaches the page view that the PageItem already holds, optionally
 * gives its FeatureGPUImageView a compositor, shows a loading overlay for remote items, and then
 * calls loadBitmap. On API 33 and above with a remote switch on, the media is copied on a
 * background thread before loading. loadBitmap and showRetryView share the PageItem's isEditable
 * flag, its size fields and the optional OnBitmapLoadedListener, which is told when each page
 * starts loading, loads or fails.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.album.MediaCopyHandler;
import com.taobao.taopai2.helper.UISwitcher;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public final class MultipleEditAdapter extends PagerAdapter {

    
    /**
     * Pages in pager order. Each PageItem carries a prebuilt itemView and its image data, and
     * getCount, instantiateItem and the indexOf lookups in the failure callbacks all read this
     * same list.
     */
    List<ImageMultipleEditFragment.PageItem> mData;
    private Context mContext;

    private TaopaiParams mParams;

    private SessionClient mSessionClient;
    private  SessionBootstrap mSessionBootstrap;

    public MultipleEditAdapter(TaopaiParams params, Context context, List<ImageMultipleEditFragment.PageItem> data, SessionClient client, SessionBootstrap bootstrap) {
        this.mParams = params;
        this.mContext = context;
        this.mData = data;
        this.mSessionClient = client;
        this.mSessionBootstrap = bootstrap;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page view is not inflated here; it comes prebuilt from the PageItem. destroyItem
        // only detaches it, so going back to a page re-adds the same view and starts a fresh load.
        ImageMultipleEditFragment.PageItem item = mData.get(position);
        View pagerItemView = item.itemView;
        FeatureGPUImageView photoView = item.getGPUImageView();
        // A compositor is attached unless both the new UI and the remote switch for this bizScene
        // are on; in that case the image is shown without one.
        boolean useGPUView = true;
        if(UISwitcher.isNewUi(mParams) && OrangeUtil.isImageShowByUpGrade(mParams.bizScene)){
            useGPUView = false;
        }
        if(useGPUView){
            // A new compositor is created every time this page is instantiated.
            Compositor compositor = mSessionBootstrap.createImageCompositor(mSessionClient);
            compositor.setShardMask(-131073);
            photoView.setCompositor(mSessionClient, compositor);
            TLog.loge("Taopai", "TpLog", "edit image use gpu view");
        }else {
            TLog.loge("Taopai", "TpLog", "edit image use origin view");
        }

        RelativeLayout rlInfoContainer = pagerItemView.findViewById(R.id.rl_info_container);
        container.addView(pagerItemView);
        // Stays false until a non-null bitmap arrives, so the page is not editable while loading
        // or after a failure.
        item.isEditable = false;
        // Posted so the overlay change and onBitmapLoading run on a later pass of the UI thread,
        // after the view is attached. Only items that are not local get the loading overlay; local
        // items load with no indicator.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (rlInfoContainer != null && !item.data.isLocal()) {
                    rlInfoContainer.setVisibility(View.VISIBLE);
                    TextView tvActionBtn = rlInfoContainer.findViewById(R.id.tv_action_btn);
                    tvActionBtn.setVisibility(View.GONE);
                    ImageView tivIcon = rlInfoContainer.findViewById(R.id.tiv_icon);
                    tivIcon.setImageResource(R.drawable.taopai_image_edit_downloading);
                    TextView tvTitle = rlInfoContainer.findViewById(R.id.tv_title);
                    tvTitle.setText(mContext.getString(R.string.taopai_image_loading));
                    tvTitle.setVisibility(View.VISIBLE);
                }                

                if (mOnBitmapLoadedListener != null) {
                    mOnBitmapLoadedListener.onBitmapLoading(position);
                }
            }
        });

        String filePath = item.data.getRegularPath();
        ImageOptions options = BitmapSizeUtil.getBitmapLoadOptions(mContext);
        // On this branch MediaCopyHandler runs on the AsyncTask pool. The path read after the copy
        // (getPath, not getRegularPath) is then loaded back on the UI thread through UIPoster.
        // Otherwise the regular path is loaded directly on the calling thread.
        if (Build.VERSION.SDK_INT >= 33 && OrangeUtil.isEnableTarget33EditBugfix()) {
            TLog.loge("Taopai", "TpLog", "edit getImageBitmap, path = " + filePath + ", canRead " + (!TextUtils.isEmpty(filePath) && new File(filePath).canRead()));
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    MediaCopyHandler.copyMedia(mContext, item.data);

                    String newPath = item.data.getPath();
                    TLog.loge("Taopai", "TpLog", "edit getImageBitmap,  copied path = " + newPath);
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            loadBitmap(position, item, photoView, rlInfoContainer, newPath, options);
                        }
                    });
                }
            });
        } else {
            loadBitmap(position, item, photoView, rlInfoContainer, filePath, options);
        }

        return pagerItemView;
    }

    /**
     * Loads one page's bitmap and reports to the listener. A null bitmap is only logged:
     * isEditable stays false, the overlay keeps showing loading and no callback fires. On error
     * the retry overlay replaces the loading one.
     */
    public void loadBitmap(int position, ImageMultipleEditFragment.PageItem item, FeatureGPUImageView photoView, RelativeLayout rlInfoContainer, String filePath, ImageOptions options) {
        ImageSupport.getImageBitmap(filePath, options)
        .subscribe(new Consumer<BitmapDrawable>() {
            @Override
            public void accept(BitmapDrawable bitmapDrawable) throws Exception {
                Bitmap bitmap = bitmapDrawable.getBitmap();

                if (bitmap == null) {
                    TLog.loge("Taopai", "TpLog", "edit getImageBitmap fail, bitmap is null");
                    return;
                }

                item.isEditable = true;
                // The decoded size is written back into the item's data, so later steps see the
                // real bitmap dimensions.
                item.data.setWidth(bitmap.getWidth());
                item.data.setHeight(bitmap.getHeight());
                // The view ratio is width over height, e.g. a 1200 by 800 bitmap gives 1.5.
                photoView.setRatio(1f * bitmap.getWidth() / bitmap.getHeight());
                photoView.setImage(bitmap);
                // Hiding the overlay and onBitmapLoaded are posted, so they run after setImage.
                // The callback gets the position captured when the page was instantiated.
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rlInfoContainer != null && !item.data.isLocal()) {
                            rlInfoContainer.setVisibility(View.GONE);
                        }
                        if (mOnBitmapLoadedListener != null) {
                            mOnBitmapLoadedListener.onBitmapLoaded(position);
                        }
                    }
                });

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                TLog.loge("Taopai", "TpLog", "edit getImageBitmap fail, show retry view");
                showRetryView(rlInfoContainer, item);
                item.isEditable = false;
                if (mOnBitmapLoadedListener != null) {
                    // On failure the index is looked up in the list instead of using position, so
                    // it reflects where the item is now; indexOf gives -1 if the item has been
                    // removed.
                    int index = mData.indexOf(item);
                    mOnBitmapLoadedListener.onBitmapLoadFailed(index);
                }
            }
        });
    }

    /**
     * Turns the info overlay into a failure state with a tappable action button, and returns
     * without doing anything when the page layout has no info container. Each tap starts a new
     * load of the same item.
     */
    void showRetryView(RelativeLayout rlInfoContainer, ImageMultipleEditFragment.PageItem item) {
        if (rlInfoContainer == null) {
            return;
        }
        rlInfoContainer.setVisibility(View.VISIBLE);
        TextView tvInfo = rlInfoContainer.findViewById(R.id.tv_action_btn);
        tvInfo.setVisibility(View.VISIBLE);
        ImageView tivIcon = rlInfoContainer.findViewById(R.id.tiv_icon);
        tivIcon.setImageResource(R.drawable.taopai_image_edit_dowload_failed);

        // Captured once, so every retry draws into the same view as the first load.
        FeatureGPUImageView photoView = item.getGPUImageView();

        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reads the same path as the first load: the copied path on the API 33
                // branch, otherwise the regular path.
                String retryPath = (Build.VERSION.SDK_INT >= 33 && OrangeUtil.isEnableTarget33EditBugfix())
                        ? item.data.getPath() : item.data.getRegularPath();
                ImageSupport.getImageBitmap(retryPath, BitmapSizeUtil.getBitmapLoadOptions(mContext))
                        .subscribe(new Consumer<BitmapDrawable>() {
                            @Override
                            public void accept(BitmapDrawable bitmapDrawable) throws Exception {
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                if (bitmap == null) {
                                    return;
                                }

                                item.data.setWidth(bitmap.getWidth());
                                item.data.setHeight(bitmap.getHeight());
                                item.isEditable = true;
                                // Unlike the first load, the listener is told before the image is
                                // set, and the index comes from indexOf. A null bitmap returns
                                // silently and leaves the failure overlay in place.
                                if (mOnBitmapLoadedListener != null) {
                                    int index = mData.indexOf(item);
                                    mOnBitmapLoadedListener.onBitmapLoaded(index);
                                }
                                photoView.setRatio(1f * bitmap.getWidth() / bitmap.getHeight());
                                photoView.setImage(bitmap);
                                photoView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rlInfoContainer != null && !item.data.isLocal()) {
                                            rlInfoContainer.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A repeated failure calls this method again, which installs a new
                                // click listener, so the user can retry any number of times.
                                showRetryView(rlInfoContainer, item);
                                item.isEditable = false;
                                if (mOnBitmapLoadedListener != null) {
                                    int index = mData.indexOf(item);
                                    mOnBitmapLoadedListener.onBitmapLoadFailed(index);
                                }
                            }
                        });

            }
        });

        TextView tvTitle = rlInfoContainer.findViewById(R.id.tv_title);
        tvTitle.setText(mContext.getString(R.string.taopai_image_load_fail));
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the PageItem keeps it so it can be added again.
        container.removeView((View) object);
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoading(int index);

        void onBitmapLoaded(int index);

        void onBitmapLoadFailed(int index);
    }

    /**
     * Optional, and every callback checks it for null. It is read when each callback runs, so a
     * listener set after pages are created still gets later events.
     */
    OnBitmapLoadedListener mOnBitmapLoadedListener;

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
        this.mOnBitmapLoadedListener = onBitmapLoadedListener;
    }
}
