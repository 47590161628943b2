/*
 * Drives an editor for several images. Each picked image becomes a PageItem in a ViewPager, with
 * an image view that carries mosaic and graffiti features and a label group that holds stickers.
 * The bottom menu swaps in sticker, mosaic, doodle and crop panels, and these act on the page that
 * onPageSelected made current; mCurrentPageItem, mCurrentFeatureGPUImageView and
 * mCurrentLabelGroup are set together there. Finishing goes through finishReturn, which checks
 * crop ratios and then either hands back the source files or renders effects through
 * EffectManager. It then calls finishImageData, which may compress and upload before finishSession
 * sets the activity result. onViewCreated has to run first, because it reads params and builds the
 * pages, the progress dialog and the effect manager that the later steps use.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.charge.TpBillingHelper;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.adapter.MultipleEditAdapter;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.ClickForLabelCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.EffectManager;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.util.FileUtil;
import com.taobao.taopai.utils.TpPathHelper;
import com.taobao.taopai2.album.TPBusinessUt;
import com.taobao.taopai2.album.TpMessageGeneralDialog;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.helper.UISwitcher;
import com.uploader.export.ITaskResult;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageMultipleEditFragment extends ActionBarFragment implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        BaseFragment.OnHiddenChangedListener,
        MultipleEditAdapter.OnBitmapLoadedListener,
        ClickForLabelCallback {

    public static final String TAG = ImageMultipleEditFragment.class.getSimpleName();

    /**
     * Request code whose RESULT_OK result in onActivityResult finishes the host activity;
     * REQUEST_CODE_NO_MORE gets no handling in this class.
     */
    public static final int REQUEST_CODE_FINISH = 1;

    public static final int REQUEST_CODE_NO_MORE = 2;

    /**
     * The four panels and the bottom menu are single instances created along with the fragment and
     * reused for every page; the transactions below add each one only once and afterwards just
     * show or hide it.
     */
    BottomNewColorFragment mBottomNewColorFragment = new BottomNewColorFragment();

    BottomNewMosaicFragment mBottomNewMosaicFragment = new BottomNewMosaicFragment();

    ImageCropFragment mImageCropFragment = new ImageCropFragment();

    BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();

    ImageBottomMenuFragment mImageBottomMenuFragment = new ImageBottomMenuFragment();

    /**
     * Index of the selected page; finishReturn keeps this page's image view running while it
     * pauses the others, and the bitmap load callbacks only toggle the bottom bar for this index.
     */
    private int mCurrentPosition = 0;

    private CompatViewPager mViewPager;

    /**
     * One entry per image, in pager order; the adapter, the ratio check and the export all walk
     * this list, so its order is the order of the result images.
     */
    private ArrayList<PageItem> mPageItems = new ArrayList<>();

    private MultipleEditAdapter mAdapter;

    private View mPlaceHolderView;
    private View mBottomBar;
    /**
     * Last visibility given to the bottom bar, starting as shown; showOrHideOperateArea compares
     * against it, so a repeated call with the same value does nothing.
     */
    private boolean mIsExpand = true;
    /**
     * Read from the fragment arguments at the start of onViewCreated; PageItem construction and
     * many later steps dereference it, so it must be set before any page is built.
     */
    TaopaiParams params;
    private SessionClient session;
    private SessionBootstrap bootstrap;
    private ProgressDialog mProgressDialog;

    /**
     * Taken from the Pissarro singleton when the fragment is constructed; it supplies the per-page
     * sticker limit.
     */
    private Config mConfig = Pissarro.instance().getConfig();

    /**
     * Images as they were handed in, before any edit
     */
    ArrayList mOriginImageList = new ArrayList<>();
    /**
     * Set together with mCurrentLabelGroup and mCurrentFeatureGPUImageView in onPageSelected; the
     * sticker, crop, mosaic and doodle paths all act on these three.
     */
    PageItem mCurrentPageItem;
    LabelGroup mCurrentLabelGroup;
    private EffectManager mEffectManager;
    /**
     * Local paths of the images sent by syncUpload, in upload order; rebuilt on every call and
     * used to restore each image's local path once its upload succeeds.
     */
    private ArrayList localImageList;
    /**
     * Upload results in the order Single.zip delivers them, which matches the order of
     * localImageList.
     */
    private ArrayList uploadImageResultList;
    /**
     * Set by setActivityDestroy; once true, finishReturn stops before it shows the progress dialog
     * or exports anything.
     */
    private boolean mIsActivityDestroy = false;
    FeatureGPUImageView mCurrentFeatureGPUImageView;

    /**
     * Tapping the image leaves sticker edit mode and brings the bottom menu back
     */
    private View.OnClickListener mGPUImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeatureGPUImageView gpuImageView = (FeatureGPUImageView) v;

            ViewGroup labelGroup = gpuImageView;
            int count = labelGroup.getChildCount();
            // The tapped view is the page's image view; any sticker child it holds that is still
            // editable is switched off before the bottom menu returns, so no sticker keeps its
            // edit state.
            for (int i = 0; i < count; ++i) {
                View view = labelGroup.getChildAt(i);
                if (view instanceof SinglePointTouchView) {
                    SinglePointTouchView singlePointTouchView = ((SinglePointTouchView) view);
                    if (singlePointTouchView.getEditable()) {
                        singlePointTouchView.setEditable(false);
                    }
                }
            }

            // Passing null hides no panel; it only makes sure the bottom menu is added and shown.
            showBottomMenuView(null);
        }
    };

    /**
     * Hides the bottom bar while a sticker is being dragged
     */
    private View.OnTouchListener mSingleTouchViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Touch down on a sticker hides the bottom bar and touch up shows it again; any other
            // action, such as a cancel, leaves the bar as it is.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showOrHideOperateArea(false);
                    break;
                case MotionEvent.ACTION_UP:
                    showOrHideOperateArea(true);
                    break;
            }
            // Returning false leaves the event unconsumed, so the sticker view still gets its own
            // touch handling.
            return false;
        }
    };

    /**
     * Adds the tapped sticker to the current page once its image has loaded, but refuses when the
     * page already holds the configured maximum.
     */
    PasterPagerAdapter.OnPasterClickListener onPasterClickListener = new PasterPagerAdapter.OnPasterClickListener() {
        @Override
        public void onPasterClick(Paster paster) {
            // Only sticker views among the label group's children are counted; e.g. with a limit
            // of 5 and five stickers already placed, a sixth tap shows the limit toast and returns
            // before any load starts.
            int count = mCurrentLabelGroup.getChildCount();
            int stickerCount = 0;
            for (int i = 0; i < count; ++i) {
                if (mCurrentLabelGroup.getChildAt(i) instanceof SinglePointTouchView) {
                    stickerCount++;
                }
            }

            if (stickerCount >= mConfig.getMaxStickerCount()) {
                Context context = getContext();
                if (context != null) {
                    ToastUtil.toastShow(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getMaxStickerCount());
                }
                return;
            }

            if (mImageBottomMenuFragment.isAdded()) {
                mImageBottomMenuFragment.onMenuHide();
            }
            // The URL is recorded before the load starts; the error consumer below removes it
            // again, and a later delete of the sticker removes it through the delete listener set
            // in addStickerView.
            UgcExtraUtils.addStickerUrl(paster.getImgUrl());
            ImageSupport.getImageBitmap(paster.getImgUrl(), BitmapSizeUtil.getBitmapLoadOptions(getContext()))
                    .subscribe(new Consumer<BitmapDrawable>() {
                        @Override
                        public void accept(BitmapDrawable bitmapDrawable) throws Exception {

                            // Hides the sticker panel and brings the bottom menu back before the
                            // sticker is placed.
                            showBottomMenuView(mBottomPasterFragment);

                            // If the label group already has the image view's size, the sticker
                            // goes in at once. Otherwise a posted run first refits the group to
                            // the drawn image, so the sticker's centre comes from the fitted size.
                            if (mCurrentFeatureGPUImageView.getWidth() == mCurrentLabelGroup.getWidth()
                                    && mCurrentFeatureGPUImageView.getHeight() == mCurrentLabelGroup.getHeight()) {
                                SinglePointTouchView stickerView = addStickerView(mCurrentLabelGroup, bitmapDrawable.getBitmap());
                                if (stickerView != null) {
                                    // The Paster tag is what lets the delete listener find the URL
                                    // to drop.
                                    stickerView.setTag(paster);
                                }
                            } else {
                                mCurrentFeatureGPUImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fitLabelGroupToImage(mCurrentFeatureGPUImageView, mCurrentLabelGroup);
                                        SinglePointTouchView stickerView = addStickerView(mCurrentLabelGroup, bitmapDrawable.getBitmap());
                                        if (stickerView != null) {
                                            stickerView.setTag(paster);
                                        }
                                    }
                                });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // A failed sticker image load adds no sticker. Its URL is dropped again and
                        // the bottom menu comes back in place of the sticker panel.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            UgcExtraUtils.removeStickerUrl(paster.getImgUrl());
                            showBottomMenuView(mBottomPasterFragment);
                        }
                    });
        }
    };

    private ImageCropFragment.OnCropCallback onCropCallback =
            new ImageCropFragment.OnCropCallback() {
                /**
                 * The crop replaces the current page's image: its mosaic, graffiti and stickers were
                 * burnt into the bitmap that was cropped, so they are dropped, and the label group is
                 * fitted to the new image once it is laid out.
                 */
                @Override
                public void onCropDone(Bitmap bitmap, RectF rectF) {
                    // With no page selected there is nothing to replace, and the crop result is
                    // dropped.
                    if (mCurrentPageItem == null) {
                        return;
                    }
                    clearEffects();
                    // the export reads each page from its file: the crop becomes the page's file
                    String path = TpPathHelper.getImageFilePath(getContext(), System.currentTimeMillis() + "_crop.jpg");
                    // If saving fails, the page keeps its previous path, while its recorded width
                    // and height still take the cropped size.
                    if (BitmapLoadUtils.saveBitmapToFile(bitmap, path, 100)) {
                        mCurrentPageItem.data.setPath(path);
                    }
                    mCurrentPageItem.data.setWidth(bitmap.getWidth());
                    mCurrentPageItem.data.setHeight(bitmap.getHeight());
                    // The ratio is set before the bitmap, e.g. a 1200x900 crop gives 1.3333.
                    // Fitting the label group is posted so that it reads the image rect after the
                    // view has laid out with that ratio.
                    mCurrentFeatureGPUImageView.setRatio(1f * bitmap.getWidth() / bitmap.getHeight());
                    mCurrentFeatureGPUImageView.setImageAfterCrop(bitmap);
                    mCurrentFeatureGPUImageView.post(() -> fitLabelGroupToImage(mCurrentFeatureGPUImageView, mCurrentLabelGroup));
                }

                @Override
                public void onCropCancel() {
                    // Cancelling leaves the page untouched and brings the bottom menu back.
                    showBottomMenuView(null);
                }
            };

    /**
     * Fits the label group to the area where the image view draws its image.
     */
    private static void fitLabelGroupToImage(FeatureGPUImageView gpuImageView, LabelGroup labelGroup) {
        // The group's parent must use FrameLayout params. The rect's left and top become margins,
        // and its size becomes the group's size; e.g. an image drawn at 1080x810 with top 300
        // gives margins (0, 300) and a size of 1080x810.
        Rect imageRect = gpuImageView.getImageRect();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelGroup.getLayoutParams();
        layoutParams.setMargins(imageRect.left, imageRect.top, 0, 0);
        layoutParams.width = imageRect.width();
        layoutParams.height = imageRect.height();
        labelGroup.setLayoutParams(layoutParams);
        labelGroup.updateImageRect(imageRect);
    }

    /**
     * Adds a sticker view centred in the label group
     */
    private SinglePointTouchView addStickerView(LabelGroup labelGroup, Bitmap bitmap) {
        // With no bitmap or no context, nothing is added, and callers then skip tagging the
        // sticker.
        if (bitmap == null || getContext() == null) {
            return null;
        }
        Point center;
        // The layout params come first because fitLabelGroupToImage has just set them, while
        // getWidth and getHeight only change after the next layout pass; e.g. a group fitted to
        // 1080x810 centres the sticker at (540, 405).
        if (labelGroup.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = labelGroup.getLayoutParams();
            center = new Point(layoutParams.width / 2, layoutParams.height / 2);
        } else {
            center = new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2);
        }
        SinglePointTouchView stickerView = new SinglePointTouchView(getContext());
        stickerView.setImageBitmap(bitmap, center);
        // A new sticker starts out editable and gets the touch listener that hides the bottom bar
        // while it is dragged.
        stickerView.setEditable(true);
        stickerView.setOnTouchListener(mSingleTouchViewListener);
        labelGroup.addStickerView(stickerView);
        stickerView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectOutArea() {
                // Once the sticker leaves its allowed region, its editing ends.
                if (stickerView.getEditable()) {
                    stickerView.setEditable(false);
                }
            }
        });
        stickerView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
            @Override
            public void onDelete(View view) {
                // Only stickers tagged with a Paster have a recorded URL to remove; this balances
                // the addStickerUrl call in onPasterClickListener.
                if (view.getTag() != null && view.getTag() instanceof Paster) {
                    UgcExtraUtils.removeStickerUrl(((Paster) view.getTag()).getImgUrl());
                }
            }
        });
        return stickerView;
    }

    /**
     * Drops mosaic, graffiti and stickers of the current page
     */
    void clearEffects() {
        // Resets the mosaic and graffiti features of the current image view, so onPageSelected
        // must already have set that view.
        mCurrentFeatureGPUImageView.getMosaicFeature().reset();
        mCurrentFeatureGPUImageView.getGraffitiFeature().reset();
        // Stickers are collected first and removed afterwards, because removing them while walking
        // the children by index would shift later children down and skip some.
        ArrayList<View> stickerViews = new ArrayList<>();
        int count = mCurrentLabelGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = mCurrentLabelGroup.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                stickerViews.add(child);
            }
        }
        for (View stickerView : stickerViews) {
            mCurrentLabelGroup.removeView(stickerView);
        }
    }

    /**
     * Runs when the user confirms, from the ensure button or from the bottom menu's finish. After
     * the ratio check and a click report, it returns the originals, hands back the unchanged
     * source files, renders effects through EffectManager, or stops.
     */
    void finishReturn() {
        // When ratios are enforced, each editable page whose checkRatioValid is not -1 blocks
        // finishing, and this includes -2 for an unknown size; e.g. failing pages 0 and 2 produce
        // the image-number text, then 1、3, then the ratio query, shown in a dialog, and nothing is
        // exported.
        if (params.enableCutRatio) {
            ArrayList<Integer> list = new ArrayList<>(16);
            for (int index = 0; index < mPageItems.size(); ++index) {
                PageItem item = mPageItems.get(index);
                if (-1 != item.checkRatioValid() && item.isEditable) {
                    list.add(index);
                }
            }
            if (list.size() > 0) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Page numbers are shown 1-based and joined with an ideographic comma.
                    StringBuilder builder = new StringBuilder(getString(R.string.taopai_image_num));
                    boolean isFirst = true;
                    for (int value : list) {
                        if (isFirst) {
                            builder.append(value + 1);
                            isFirst = false;
                        } else {
                            builder.append("\u3001").append(value + 1);
                        }
                    }
                    String errorMsg = builder.append(activity.getResources().getString(R.string.taopai_ratio_not_valid_query)).toString();
                    AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder();
                    dialogBuilder.setMessageString(errorMsg);
                    dialogBuilder.setPositiveButton(R.string.taopai_confirm);
                    dialogBuilder.setCanceledOnTouchOutside(true);
                    dialogBuilder.requestWindowFeature();
                    AlertDialogFragment dialogFragment = (AlertDialogFragment) dialogBuilder.get(this);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialogFragment, null)
                            .commitAllowingStateLoss();
                }
                return;
            }
        }

        Map<String, String> utParams = new HashMap<>();
        utParams.put("biz_scene", this.params.bizScene);
        utParams.put("biz_line", this.params.bizLine);
        UTStatHelper.click("Page_TaoAlbumEdit", utParams, "Page_TaoAlbumEdit_Botton-next");

        // When the original-image switch is on, the scene is pissarro and artwork mode is set, the
        // untouched originals are returned without any export.
        if (OrangeUtil.isOpenOriginImageMode() &&
                TextUtils.equals(this.params.bizScene, "pissarro")
                && Pissarro.instance().isArtwork()) {
            finishSession(ImageDataHelper.convert(mOriginImageList));
            return;
        }
        // Without a progress dialog, hand back the original images
        if (mProgressDialog == null) {
            Log.e(TAG, " mProgressDialog is null", null);
            finishSession(ImageDataHelper.convert(mOriginImageList));
            return;
        }

        // mProgressDialog is shown before export and dismissed by hideProgress, which keeps it, so
        // a later call to finishReturn, after a failed upload, shows it and exports again.
        if (getActivity() != null && !mIsActivityDestroy) {
            mProgressDialog.show();
        } else {
            Log.e(TAG, " handleEffect Activity is null , " + mIsActivityDestroy, null);
            TLog.loge("Taopai", TAG, "handleEffect Activity is null");

            return;
        }
        boolean hasEffect = false;

        // Each page other than the current one has its image view paused. The export counts as
        // having effects if any page's image view is edited or its label group holds at least one
        // sticker entity.
        for (int index = 0; index < mPageItems.size(); ++index) {
            if (mCurrentPosition != index) {
                mPageItems.get(index).getGPUImageView().onPause();
            }
            PageItem item = mPageItems.get(index);
            if (item.getGPUImageView().isEdit()
                    || ((ArrayList<?>) EffectManager.getStickerEntities(item.labelGroup)).size() > 0) {
                hasEffect = true;
            }
        }

        // Nothing edited: skip rendering and use the source files directly
        if (!hasEffect && OrangeUtil.isOpenImageEditDirect()) {
            // Sequence numbers follow page order starting at 0, and a page whose recorded width or
            // height is zero or negative has its size read from the file instead.
            int sequence = 0;
            ArrayList<Image> images = new ArrayList<>();
            for (PageItem item : mPageItems) {
                Image image = new Image();
                image.id = String.valueOf(item.data.getId());
                image.setOriginalPath(item.originalPath);
                image.setPath(item.data.getPath());
                image.setWidth((int) item.data.getWidth());
                image.setHeight((int) item.data.getHeight());

                if (image.width <= 0 || image.height <= 0) {
                    Size size = BitmapSizeUtil.findImageSize(image.getPath());
                    image.width = size.getWidth();
                    image.height = size.getHeight();
                }

                image.setSequence(sequence++);
                images.add(image);
            }
            finishImageData(images);
            Log.e("TpLog", " Image not edit", null);
            TLog.loge("Taopai", TAG, " Image not edit");
            return;
        }
        Log.e("TpLog", " Image had edited", null);
        TLog.loge("Taopai", TAG, " Image had edited");
        long startTask = System.currentTimeMillis();
        // EffectManager renders all pages with params. onComplete carries on with the rendered
        // images, while onError records the failure and falls back to the original images.
        mEffectManager.handle(mPageItems, params, new EffectManager.OnCompleteListener() {
            @Override
            public void onComplete(List<Image> images) {
                finishImageData(images);
                // Logs how long the export took, in milliseconds since startTask.
                Log.d("TpLog", "export cost:" + (System.currentTimeMillis() - startTask), null);
            }

            @Override
            public void onError(Throwable throwable) {
                TPBusinessUt.statError("ImageEditError", throwable.getMessage(), params);
                finishSession(ImageDataHelper.convert(mOriginImageList));
            }
        });
    }

    /**
     * Sets the activity result from the final images and leaves the editor; it does nothing when
     * the activity is gone, destroyed or finishing.
     */
    void finishSession(List<Image> images) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // On the new UI, IMAGE_PATH and image_edit_result_path hold the first image's path, while
        // elements and MEDIA_IMAGE hold the JSON of all images; an empty list still sets
        // RESULT_OK, with no extras.
        if (UISwitcher.isNewUi(params)) {
            Intent intent = new Intent();
            if (images.size() > 0) {
                String json = JSON.toJSONString(images);
                intent.putExtra("IMAGE_PATH", images.get(0).getPath());

                intent.putExtra("image_edit_result_path", images.get(0).getPath());
                intent.putExtra("elements", json);
                intent.putExtra("MEDIA_IMAGE", json);
                intent.putExtra("type", "photo");
                TLog.loge("Taopai", "TpLog", "ablum image edit over, path = " + images.get(0).getPath());
            } else {
                TLog.loge("Taopai", "TpLog", "ablum image edit error size is 0 ");
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

            // When the editor came from the record page or action_need_exit is set, the controller
            // graph is also popped with the same intent.
            if (getArguments().getBoolean("from_record_page") ||
                    getArguments().getBoolean("action_need_exit", false)) {
                ITPControllerAdapter tpControllerAdapter = TPControllerInstance.getInstance(activity);
                if (tpControllerAdapter != null) {
                    ((TPControllerGraph) tpControllerAdapter).popAll(intent);
                }
            }
            return;
        }
        // On the old UI the progress dialog is closed first and the session result bundle is
        // added, and IMAGE_PATH carries the JSON of all images rather than a single path.
        hideProgress();

        if (getArguments().getBoolean("from_record_page")) {
            TpBillingHelper.chargeReport("image");
        }

        if (null != mCurrentPageItem && null != mCurrentPageItem.gpuImageView) {
            mCurrentPageItem.gpuImageView.onPause();
        }

        SessionResult.Builder sessionResultBuilder = new SessionResult.Builder();
        sessionResultBuilder.setProject(params);
        // The cast only succeeds if the host activity implements ObjectLocator.
        SessionClient session = (SessionClient) ((ObjectLocator) getActivity()).locate(null, SessionClient.class);
        sessionResultBuilder.setSession(session);

        Intent intent = new Intent();
        Bundle extras = sessionResultBuilder.get();
        intent.putExtras(extras);

        String json = JSON.toJSONString(images);
        intent.putExtra("elements", json);
        intent.putExtra("type", "photo");
        intent.putExtra("IMAGE_PATH", json);
        if (images.size() > 0) {
            intent.putExtra("image_edit_result_path", images.get(0).getPath());
        }

        activity.setResult(Activity.RESULT_OK, intent);
        // The old UI does not call finish here; leaving is done by popAll on the controller graph
        // when one exists, and otherwise only the result is set.
        ITPControllerAdapter tpControllerAdapter = TPControllerInstance.getInstance(activity);
        if (tpControllerAdapter != null) {
            ((TPControllerGraph) tpControllerAdapter).popAll(intent);
        }

        TLog.loge("Taopai", "TpLog", "ablum image edit over, data = " + JSON.toJSONString(images));
    }

    /**
     * Asks before leaving the editor
     */
    private void showBackDialog() {
        // Button type 2 is cancel and type 3 is confirm. Only confirm acts, finishing the host
        // activity without going through finishSession.
        TpMessageGeneralDialog.DialogButtonItem cancel = new TpMessageGeneralDialog.DialogButtonItem();
        cancel.buttonType = 2;
        cancel.showText = getResources().getString(R.string.taopai_cancel);
        cancel.isSelected = false;

        TpMessageGeneralDialog.DialogButtonItem confirm = new TpMessageGeneralDialog.DialogButtonItem();
        confirm.buttonType = 3;
        confirm.showText = getResources().getString(R.string.taopai_recorder_dlg_record_quit_confirm);
        confirm.isSelected = true;


        ArrayList<TpMessageGeneralDialog.DialogButtonItem> list = new ArrayList<>();
        list.add(cancel);
        list.add(confirm);
        TpMessageGeneralDialog.DialogCallback cb = new TpMessageGeneralDialog.DialogCallback() {
            @Override
            public void onBtnClick(TpMessageGeneralDialog.DialogButtonItem item) {
                if (item.buttonType == 3 && getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        TpMessageGeneralDialog dialog = new TpMessageGeneralDialog(getContext(),
                getResources().getString(R.string.taopai_image_edit_quit_message), "", list, cb);
        dialog.show();
    }

    /**
     * Shows the bottom menu, hiding the given panel if there is one
     */
    void showBottomMenuView(Fragment fragment) {
        // Needs the host activity for its fragment manager; without one nothing changes.
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only an exit animation is set, so a panel being hidden uses the out-bottom animation
        // while the menu appears without one.
        transaction.setCustomAnimations(0, R.anim.taopai_pissarro_fragment_out_bottom);
        // The menu is added to the bottom container only the first time; later calls just show it.
        if (!mImageBottomMenuFragment.isAdded()) {
            transaction.add(R.id.bottom_container, mImageBottomMenuFragment);
        }
        if (null != fragment) {
            transaction.hide(fragment);
            transaction.show(mImageBottomMenuFragment);
        } else {
            transaction.show(mImageBottomMenuFragment);
        }
        // Every panel transaction in this class commits with state loss allowed, so it does not
        // throw after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void showOrHideOperateArea(boolean isExpand) {
        // The new UI never hides the bottom bar.
        if (UISwitcher.isNewUi(params)) {
            return;
        }

        if (mIsExpand == isExpand) {
            return;
        }

        mIsExpand = isExpand;
        // INVISIBLE, unlike GONE, keeps the bar's space, so the layout around it does not shift
        // while the bar is hidden.
        if (mIsExpand) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One page of the pager: its inflated view, the label group that holds stickers, the image
     * view with one mosaic and one graffiti feature, and the MediaImage it shows. Building one
     * reads params and the context, so pages are only created in onViewCreated after params has
     * been read.
     */
    public final class PageItem implements
            GraffitiFeature.OnSegmentChangeListener,
            MosaicFeature.OnMosaicChangeListener {

        private LabelGroup labelGroup;
        private FeatureGPUImageView gpuImageView;
        public MediaImage data;
        public View itemView;
        public FrameLayout mFrameLayout;
        /**
         * Stays empty unless set elsewhere; the direct export copies it into each Image as the
         * original path.
         */
        public String originalPath = "";

        private View vDeleteBtnAndText;

        /**
         * Pages start out editable; onPageSelected shows or hides the bottom bar from this flag,
         * and the ratio check in finishReturn only counts editable pages.
         */
        public boolean isEditable = true;

        public PageItem() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.taopai_multiple_edit_item, null);
            this.labelGroup = (LabelGroup) itemView.findViewById(R.id.labelGroup);
            vDeleteBtnAndText = itemView.findViewById(R.id.ll_delete_btn_and_text);
            mFrameLayout = (FrameLayout) itemView.findViewById(R.id.ll_framelayout);
            // Onion business pages get a white background unless the onion degrade switch is on,
            // and all other pages get black, matching the placeholder view set in onViewCreated.
            if (params.isOnionBizType() && !OrangeUtil.getOnionImageEditCustomDegrade()) {
                mFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                mFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            labelGroup.setDeleteButton(vDeleteBtnAndText);
            gpuImageView = getGPUImageView();
            // Label taps on the image view reach this fragment's onClick(), which brings the
            // bottom menu back.
            gpuImageView.setClickForLabelCallback(ImageMultipleEditFragment.this);
            // Fit the label group to the area the image is drawn in
            gpuImageView.post(() -> fitLabelGroupToImage(gpuImageView, labelGroup));

            gpuImageView.setOnClickListener(mGPUImageClickListener);

            // The page listens to both features, so the undo buttons in the mosaic and colour
            // panels can dim when there is nothing left to undo.
            MosaicFeature mosaicFeature = new MosaicFeature();
            mosaicFeature.setOnMosaicChangeListener(this);
            gpuImageView.addFeature(mosaicFeature);

            GraffitiFeature graffitiFeature = new GraffitiFeature();
            graffitiFeature.setOnSegmentChangeListener(this);
            gpuImageView.addFeature(graffitiFeature);
        }

        /**
         * Looks the view up in itemView on every call instead of returning the gpuImageView field.
         */
        public FeatureGPUImageView getGPUImageView() {
            return itemView.findViewById(R.id.gpuImage);
        }

        @Override
        public void onSegmentChange(List<GraffitiFeature.Segment> segmentList) {
            // Undo is drawn at 0.3 alpha when there are no segments and at full alpha otherwise.
            mBottomNewColorFragment.setUndoAlpha(segmentList.isEmpty() ? 0.3f : 1);
        }

        @Override
        public void onMosaicChange(List<MosaicFeature.MosaicSegment> mosaicSegmentList) {
            mBottomNewMosaicFragment.setUndoAlpha(mosaicSegmentList.isEmpty() ? 0.3f : 1);
        }

        /**
         * Ratio codes: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4.
         *
         * @return -1 if the image already fits a supported ratio, -2 if its size is unknown,
         * otherwise the supported ratio that keeps the largest part of the image
         */
        public int checkRatioValid() {
            // The recorded size is used first; when either side is 0, the bitmap already held by
            // the image view supplies the size.
            int width = (int) data.getWidth();
            int height = (int) data.getHeight();
            if (0 == width || 0 == height) {
                if (null != gpuImageView) {
                    Bitmap bitmap = gpuImageView.getBitmap();
                    if (null != bitmap) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                }
            }

            if (0 == width || 0 == height) {
                return -2;
            }

            // A supported ratio counts as matched when width over height is within 0.023 of it;
            // e.g. 1080x1920 gives 0.5625 and returns -1 if code 1 is allowed, and 1000x1000
            // returns -1 if code 2 is allowed.
            double ratio = 1. * width / height;
            if (Math.abs(ratio - 1.0) < 0.023 && params.hasAspectRatio(2)) {
                return -1;
            }

            if (Math.abs(ratio - 0.5625) < 0.023 && params.hasAspectRatio(1)) {
                return -1;
            }

            if (Math.abs(ratio - (16.0 / 9.0)) < 0.023 && params.hasAspectRatio(4)) {
                return -1;
            }
            if (Math.abs(ratio - 0.75) < 0.023 && params.hasAspectRatio(8)) {
                return -1;
            }

            // Unmatched images are put into buckets by threshold. For example, 1200x1000 gives
            // 1.2, which is above 0.875 and not above 25/18 (about 1.389), so the estimate is code
            // 2. 800x1000 gives 0.8, above 0.78125, so code 8, and 600x1000 gives 0.6, so code 1.
            int estimatedRatio;
            if (ratio > (25.0 / 18.0)) {
                estimatedRatio = 4;
            } else if (ratio > 0.875) {
                estimatedRatio = 2;
            } else if (ratio > 0.78125) {
                estimatedRatio = 8;
            } else {
                estimatedRatio = 1;
            }

            // Pick the supported ratio whose crop of the estimated ratio has the largest area
            int bestRatio = estimatedRatio;
            // Each of the four codes is scored, using the two parts getRatioNum gives, compared as
            // width against height to tell vertical from horizontal. The estimated code scores its
            // own area, while any other code rescales one side of the estimate's pair by that
            // code's proportions and scores the resulting area. A null pair scores -1, which never
            // beats the starting -1.
            int[] ratios = new int[]{1, 2, 4, 8};
            float maxBorderSum = -1;
            for (int destRatio : ratios) {
                int[] bestSize = VideoRatio.getRatioNum(estimatedRatio);
                int[] destSize = VideoRatio.getRatioNum(destRatio);

                float imageBorderSum = -1;
                if (null != bestSize && null != destSize) {
                    float[] innerSize = new float[]{bestSize[0], bestSize[1]};
                    if (estimatedRatio == destRatio) {
                        imageBorderSum = innerSize[0] * innerSize[1];
                    } else {
                        boolean isVertical1 = bestSize[0] < bestSize[1];
                        boolean isVertical2 = destSize[0] < destSize[1];
                        if (isVertical1 && isVertical2) {
                            innerSize[0] = innerSize[0] * destSize[1] / destSize[0];
                        } else if (isVertical1 && !isVertical2) {
                            innerSize[1] = innerSize[0] * destSize[1] / destSize[0];
                        } else if (!isVertical1 && !isVertical2) {
                            innerSize[1] = innerSize[1] * destSize[0] / destSize[1];
                        } else {
                            innerSize[0] = innerSize[1] * destSize[0] / destSize[1];
                        }
                        imageBorderSum = innerSize[0] * innerSize[1];
                    }
                }

                // Only codes allowed by params can win, and a tie keeps the earlier code; if no
                // code is allowed, the estimate is returned unchanged.
                if (imageBorderSum > maxBorderSum && params.hasAspectRatio(destRatio)) {
                    maxBorderSum = imageBorderSum;
                    bestRatio = destRatio;
                }
            }

            return bestRatio;
        }
    }

    @Override
    public void onBitmapLoading(int index) {
        // Only the current page's load state moves the bottom bar: hidden while loading or after a
        // failure, shown once loaded.
        if (index == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    @Override
    public void onBitmapLoaded(int index) {
        TLog.loge("Taopai", "TpLog", "image edit onBitmapLoaded " + index);
        if (index == mCurrentPosition) {
            showOrHideOperateArea(true);
        }
    }

    @Override
    public void onBitmapLoadFailed(int index) {
        TLog.loge("Taopai", "TpLog", "image edit onBitmapLoadFailed " + index);
        if (index == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    /**
     * Uploads each image that has a non-empty path and finishes the session once all uploads
     * succeed; by the rules of Single.zip, one failed upload fails the whole batch.
     */
    void syncUpload(List<Image> images) {
        localImageList = new ArrayList<>();
        uploadImageResultList = new ArrayList<>();
        List<Single<ITaskResult>> allUploadSubject = new ArrayList<>(8);
        DataService dataService = DataService.newInstance(null);
        for (Image image : images) {
            // Images without a path are skipped, so localImageList and the upload results only
            // count the images actually sent.
            if (null == image || null == image.getPath() || image.getPath().equals("")) {
                continue;
            }

            localImageList.add(image.getPath());
            Single<ITaskResult> subject = dataService.sendImage(image.getPath(), null);
            // Each upload reports its own success or error to the tracker as it completes, and a
            // usage stat is sent for each image.
            allUploadSubject.add(subject.doOnError(
                    throwable -> PublishModuleTracker.TRACKER.onImageUploadError(throwable)
            ).doOnSuccess(
                    iTaskResult -> PublishModuleTracker.TRACKER.onImageUploadSuccess()
            ));
            NavSupport.statImageUploadUsage(params.bizScene, params.bizLine,
                    "m_tb_svideo_preimg", getClass().getSimpleName());
        }

        // zip waits for every upload and keeps their order, so results[i] belongs to the i-th
        // upload.
        Single.zip(allUploadSubject, objects -> {
            ITaskResult[] results = new ITaskResult[objects.length];
            for (int i = 0; i < objects.length; i++) {
                results[i] = (ITaskResult) objects[i];
            }
            return results;
        }).subscribe(iTaskResults -> {
            for (ITaskResult result : iTaskResults) {
                TLog.loge("Taopai", TAG, "Image upload success, url = " + result.getFileUrl());
                uploadImageResultList.add(result);
            }

            // Results are written back into images by index: the CDN URL, the mediaCloudFileId
            // from the biz result JSON, and the local path from localImageList. The loop stops at
            // the shorter of the two lists.
            for (int index = 0; index < uploadImageResultList.size() && index < images.size(); ++index) {
                images.get(index).setCdnURL(((ITaskResult) uploadImageResultList.get(index)).getFileUrl());
                String json = ((ITaskResult) uploadImageResultList.get(index)).getBizResult();
                String fileId = "";
                try {
                    fileId = JSONObject.parseObject(json).getString("mediaCloudFileId");
                } catch (Throwable throwable) {
                    // a missing or malformed biz result leaves the file id empty
                }
                images.get(index).setFileId(fileId);
                images.get(index).setPath((String) localImageList.get(index));
            }

            finishSession(images);
            TPBusinessUt.statClick("TP_ImageEdit", "image_upload_success", null, params);
        }, throwable -> {
            // On failure only the progress dialog is hidden, through UIPoster, so the user stays
            // in the editor; finishing again reruns the export and the upload.
            UIPoster.post(() -> {
                hideProgress();
            });
            TLog.loge("Taopai", TAG, "Image upload fail, error = " + throwable.toString());
            TPBusinessUt.statError("image_upload_fail", throwable.getMessage(), params);
        });
    }

    /**
     * Picks the last step after export. Without syncUpload the images go straight to
     * finishSession; with it they are uploaded, after an optional compression.
     */
    public void finishImageData(List<Image> images) {
        if (params.syncUpload) {
            if (OrangeUtil.isEnableCompressImage()) { // shrink oversized images before upload
                final float maxImageSize = params.maxImageSize;
                // Compression reads files and decodes bitmaps, so it runs on AsyncTask's thread
                // pool and only posts syncUpload through UIPoster after every image has been
                // handled.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Image> newImages = new ArrayList<>();

                        for (Image image : images) {
                            Image newImage = image;
                            Context context = getContext();
                            String path = image.getPath();
                            float maxSize = maxImageSize;

                            if (!TextUtils.isEmpty(path) && null != context) {
                                long size = FileUtil.getFileSize(path);
                                Size imgSize = BitmapSizeUtil.findImageSize(path);

                                // The file-size cap defaults to 9.8 MB and can be replaced from
                                // Orange config, though a value that fails to parse keeps the
                                // default. The cap used is the smaller of this and
                                // params.maxImageSize; e.g. 1024*1024*9.8 is about 10,276,045
                                // bytes.
                                float maxSizeMB = 9.8f;
                                try {
                                    String config = OrangeConfig.getInstance().getConfig("taopai", "image_edit_export_max_size_mb", "");
                                    if (!TextUtils.isEmpty(config)) {
                                        maxSizeMB = Float.parseFloat(config);
                                    }
                                } catch (Throwable throwable) {
                                }
                                maxSize = Math.min(maxSize, 1024 * 1024 * maxSizeMB);
                                // Only files over the cap are re-encoded, each into a new file
                                // under compress_image_temp named by the current time.
                                if (size > maxSize) {
                                    TLog.loge("Taopai", "TpLog", "image too large ,need compress " + size + " ,max = " + maxSize);
                                    String tempPath = PathConfig.getTaopaiBaseCachePath(context) +
                                            "compress_image_temp";
                                    if (!new File(tempPath).exists()) {
                                        File fileTempPath = new File(tempPath);
                                        fileTempPath.mkdir();
                                    }
                                    String tempImagePath = tempPath + File.separator + System.currentTimeMillis() + ".png";

                                    try {
                                        int width = imgSize.getWidth();
                                        int height = imgSize.getHeight();
                                        // The longest side shrinks when the pixel count passes the
                                        // Orange limit; e.g. 4000x3000 is 12,000,000 pixels, and a
                                        // limit of 3,000,000 gives a factor of sqrt(0.25) = 0.5,
                                        // so decoding targets a longest side of 2000.
                                        int maxTotal = OrangeUtil.getImageExportMaxPixels();
                                        int maxSide = Math.max(width, height);
                                        int total = width * height;
                                        if (total > maxTotal) {
                                            double ratio = Math.sqrt(((float) maxTotal / total));
                                            maxSide = (int) (ratio * maxSide);
                                        }

                                        Bitmap bitmap = BitmapSizeUtil.decodeBitmap(path, maxSide);
                                        boolean saved = BitmapLoadUtils.saveBitmapToFile(bitmap, tempImagePath, false);
                                        if (saved) {
                                            TLog.loge("Taopai", "TpLog", "compress image success");
                                            // The same Image object is updated in place with the
                                            // new path and the decoded size, so the caller's list
                                            // sees the change too.
                                            newImage = image;
                                            newImage.setPath(tempImagePath);
                                            newImage.width = bitmap.getWidth();
                                            newImage.height = bitmap.getHeight();
                                        } else {
                                            newImage = null;
                                            TLog.loge("Taopai", "TpLog", "compress image fail");
                                        }
                                    } catch (Throwable t) {
                                        newImage = null;
                                        t.printStackTrace();
                                        TLog.loge("Taopai", "TpLog", "compress image fail error " + t.getMessage());
                                    }
                                }
                            }

                            // A failed save or decode leaves newImage null, and the image is then
                            // passed on uncompressed, so the list keeps one entry per input image.
                            if (null != newImage) {
                                newImages.add(newImage);
                            } else {
                                newImages.add(image);
                            }
                        }

                        UIPoster.post(() -> {
                            syncUpload(newImages);
                        });
                    }
                });
            } else {
                syncUpload(images);
            }
        } else {
            finishSession(images);
        }
    }

    @Override
    public void hideActionBar() {
        // On the new UI the action bar stays shown even while a mosaic or doodle panel is open.
        if (UISwitcher.isNewUi(params)) {
            return;
        }

        super.hideActionBar();
    }

    public void hideProgress() {

        // Closes the dialog only while it is showing, and skips the dismiss when its base context
        // is an activity that is finishing or destroyed. The dialog object is kept, so
        // finishReturn can show it again.
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                Context context = mProgressDialog.getContext();
                // The dialog's context must be a ContextWrapper for this cast to succeed.
                Context realContext = ((ContextWrapper) context).getBaseContext();
                if (realContext instanceof Activity) {
                    Activity activity = (Activity) realContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_multiple_edit_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        params = (TaopaiParams) (getArguments().getSerializable("pissaro_taopai_param"));
        // The host activity must implement ObjectLocator; it supplies the session bootstrap and
        // client that are also handed to the adapter.
        ObjectLocator locator = (ObjectLocator) getActivity();
        bootstrap = (SessionBootstrap) locator.locate(null, SessionBootstrap.class);
        session = (SessionClient) locator.locate(null, SessionClient.class);
        // Each query parameter of params.uri becomes a key in the session's biz info, and for a
        // repeated key getQueryParameter gives its first value.
        if (!TextUtils.isEmpty(params.uri)) {
            Uri uri = Uri.parse(params.uri);
            Map<String, String> uriMap = new HashMap<>();
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                uriMap.put(key, uri.getQueryParameter(key));
            }
            session.setBizInfo(uriMap);
        }
        mImageCropFragment.setArguments(getArguments());

        // The title and the navigation icon are tinted with the inverse text colour, and the
        // toolbar's ensure and top-menu views are hidden.
        getToolbar().setTitleTextColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        Drawable drawable = getToolbar().getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getContext().getResources().getColor(R.color.tb_text_inverse),
                    PorterDuff.Mode.SRC_ATOP);
        }
        getToolbar().findViewById(R.id.ensure).setVisibility(View.GONE);
        getToolbar().findViewById(R.id.fl_image_edit_top_menu).setVisibility(View.GONE);

        setHasOptionsMenu(true);

        mImageBottomMenuFragment.setMenuCallback(new ImageBottomMenuFragment.OnBottomClickListener() {
            @Override
            public void onBottomMenuClick(int itemId) {
                // Each panel button toggles its panel, showing it if hidden and hiding it if
                // shown, and hides every other visible panel in the same transaction.
                switch (itemId) {
                    case 2: // sticker
                        if (getActivity() == null) {
                            break;
                        }
                        FragmentTransaction stickerTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        stickerTransaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
                        if (!mBottomPasterFragment.isAdded()) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            // Besides the isAdded check, the tag lookup skips adding when any
                            // fragment is already registered under TAG_ADD_NAME.
                            if (fragmentManager.findFragmentByTag(BottomPasterFragment.TAG_ADD_NAME) == null) {
                                stickerTransaction.add(R.id.bottom_container, mBottomPasterFragment, BottomPasterFragment.TAG_ADD_NAME);
                            }
                        }
                        if (mImageBottomMenuFragment.isVisible()) {
                            stickerTransaction.hide(mImageBottomMenuFragment);
                        }

                        if (mBottomNewMosaicFragment.isVisible()) {
                            stickerTransaction.hide(mBottomNewMosaicFragment);
                        }
                        if (mImageCropFragment.isVisible()) {
                            stickerTransaction.hide(mImageCropFragment);
                        }
                        if (mBottomNewColorFragment.isVisible()) {
                            stickerTransaction.hide(mBottomNewColorFragment);
                        }

                        if (mBottomPasterFragment.isVisible()) {
                            stickerTransaction.hide(mBottomPasterFragment);
                        } else {
                            stickerTransaction.show(mBottomPasterFragment);
                        }

                        stickerTransaction.commitAllowingStateLoss();

                        if (mCurrentFeatureGPUImageView != null) {
                            // Sticker editing uses no drawing mode, so touches on the image stop
                            // painting.
                            mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                        }
                        break;

                    case 6: // crop
                        if (getActivity() == null) {
                            break;
                        }

                        if (mCurrentFeatureGPUImageView != null) {
                            mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                        }

                        try {
                            // The capture of the current page becomes the crop's source, and
                            // onCropDone then replaces the page with the cropped result.
                            mEffectManager.captureBitmapV2(mCurrentPageItem, new EffectManager.EffectManagerCallback() {
                                @Override
                                public void onCaptured(Bitmap bitmap) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    mImageCropFragment.setSourceBitmap(bitmap);
                                    Bundle bundle = getArguments();
                                    if (params.enableCutRatio) {
                                        // When ratios are enforced, a page outside the allowed
                                        // ratios preselects the code that checkRatioValid picked;
                                        // -1 and -2 leave the argument as it was.
                                        int oriRatio = mCurrentPageItem.checkRatioValid();
                                        if (oriRatio >= 0) {
                                            bundle.putInt("pissaro_selected_ratio", oriRatio);
                                        }
                                    }
                                    mImageCropFragment.setArguments(bundle);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    if (mBottomPasterFragment.isVisible()) {
                                        fragmentTransaction.hide(mBottomPasterFragment);
                                    }
                                    if (mBottomNewMosaicFragment.isVisible()) {
                                        fragmentTransaction.hide(mBottomNewMosaicFragment);
                                    }
                                    if (mBottomNewColorFragment.isVisible()) {
                                        fragmentTransaction.hide(mBottomNewColorFragment);
                                    }
                                    // The crop panel covers the whole content area rather than the
                                    // bottom container, and it is added only once.
                                    if (!mImageCropFragment.isAdded()) {
                                        fragmentTransaction.add(android.R.id.content, mImageCropFragment);
                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        fragmentTransaction.commitAllowingStateLoss();
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    TLog.loge("Taopai", TAG, "ImageCrop error " + t.getMessage());
                                    // A failed capture shows the crop-failure toast and records
                                    // the error, and no panel changes.
                                    ToastUtil.toastShow(getContext(), getResources().getString(R.string.taopai_cut_fail));
                                    TPBusinessUt.statError("ImageCropError", t.getMessage(), params);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 7: // mosaic
                        if (getActivity() == null || null == mCurrentFeatureGPUImageView) {
                            TLog.loge("Taopai", TAG, "getActivity = null or imageView = null");
                            break;
                        }

                        FragmentTransaction mosaicTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        mosaicTransaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
                        if (!mBottomNewMosaicFragment.isAdded()) {
                            mosaicTransaction.add(R.id.bottom_container, mBottomNewMosaicFragment);
                        }
                        if (mBottomPasterFragment.isVisible()) {
                            mosaicTransaction.hide(mBottomPasterFragment);
                        }
                        if (mImageCropFragment.isVisible()) {
                            mosaicTransaction.hide(mImageCropFragment);
                        }
                        if (mBottomNewColorFragment.isVisible()) {
                            mosaicTransaction.hide(mBottomNewColorFragment);
                        }

                        if (mBottomNewMosaicFragment.isVisible()) {
                            mosaicTransaction.hide(mBottomNewMosaicFragment);
                        } else {
                            mosaicTransaction.show(mBottomNewMosaicFragment);
                        }

                        mosaicTransaction.commitAllowingStateLoss();

                        // Commits run later, so isVisible still gives the state before this
                        // transaction. Opening the panel reads false and selects MOSAIC, while
                        // closing it reads true and selects NONE.
                        if (mCurrentFeatureGPUImageView != null) {
                            mCurrentFeatureGPUImageView.setMode(mBottomNewMosaicFragment.isVisible() ? FeatureGPUImageView.Mode.NONE : FeatureGPUImageView.Mode.MOSAIC);
                        }
                        break;
                    case 8: // doodle

                        if (getActivity() == null) {
                            break;
                        }
                        FragmentTransaction doodleTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        doodleTransaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
                        if (!mBottomNewColorFragment.isAdded()) {
                            doodleTransaction.add(R.id.bottom_container, mBottomNewColorFragment);
                        }
                        if (mBottomNewMosaicFragment.isVisible()) {
                            doodleTransaction.hide(mBottomNewMosaicFragment);
                        }
                        if (mImageCropFragment.isVisible()) {
                            doodleTransaction.hide(mImageCropFragment);
                        }
                        if (mBottomPasterFragment.isVisible()) {
                            doodleTransaction.hide(mBottomPasterFragment);
                        }

                        if (mBottomNewColorFragment.isVisible()) {
                            doodleTransaction.hide(mBottomNewColorFragment);
                        } else {
                            doodleTransaction.show(mBottomNewColorFragment);
                        }

                        doodleTransaction.commitAllowingStateLoss();

                        // Same reading as for mosaic: opening the colour panel selects GRAFFITI,
                        // and closing it selects NONE.
                        if (mCurrentFeatureGPUImageView != null) {
                            mCurrentFeatureGPUImageView.setMode(mBottomNewColorFragment.isVisible() ? FeatureGPUImageView.Mode.NONE : FeatureGPUImageView.Mode.GRAFFITI);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onBottomMenuFinish() {
                // Finishing from the bottom menu runs the same path as the ensure button.
                finishReturn();
            }

            @Override
            public boolean showCropOperateView() {
                // Tells the menu whether the crop panel is currently on screen.
                return mImageCropFragment.isVisible();
            }

            @Override
            public TaopaiParams getParams() {
                return params;
            }
        });

        // The menu is shown as soon as its callbacks are in place.
        showBottomMenuView(null);

        mImageCropFragment.setCallback(onCropCallback);

        mBottomPasterFragment.setArguments(getArguments());
        mBottomPasterFragment.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomMenuView(mBottomPasterFragment);
                mImageBottomMenuFragment.onMenuHide();
            }
        });
        mBottomPasterFragment.setOnPasterClickListener(onPasterClickListener);

        // Both drawing panels report being hidden or shown to onHiddenChanged, and both read the
        // current image view through their callbacks, so they follow page changes.
        mBottomNewColorFragment.setOnHiddenChangedListener(this);
        mBottomNewColorFragment.setColorCallback(new BottomNewColorFragment.ColorCallback() {
            @Override
            public FeatureGPUImageView getCurrentImageView() {
                return mCurrentFeatureGPUImageView;
            }
        });

        mBottomNewMosaicFragment.setArguments(getArguments());
        mBottomNewMosaicFragment.setOnHiddenChangedListener(this);
        mBottomNewMosaicFragment.setMosaicCallback(new BottomNewMosaicFragment.MosaicCallback() {
            @Override
            public FeatureGPUImageView getCurrentImageView() {
                return mCurrentFeatureGPUImageView;
            }
        });

        mImageCropFragment.setArguments(getArguments());
        mViewPager = (CompatViewPager) view.findViewById(R.id.viewpager);

        // A single IMAGE_PATH takes precedence and makes one page; otherwise each PREVIEW_CHECKED
        // entry becomes a page, and the entries must be MediaImage instances for the cast below.
        String path = getArguments().getString("IMAGE_PATH");
        ArrayList<MediaBean> checkedList = null;
        if (!TextUtils.isEmpty(path)) {
            PageItem item = new PageItem();
            MediaImage mediaImage = new MediaImage();
            mediaImage.setPath(path);
            item.data = mediaImage;

            mPageItems.add(item);
            mOriginImageList.add(mediaImage);
        } else {
            checkedList = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
            if (null != checkedList) {
                mOriginImageList.addAll(checkedList);

                // Report the picked images' paths and sizes
                if (checkedList.size() > 0) {
                    // The picked paths and sizes are sent as a JSON array in a local broadcast,
                    // and any failure is only logged and does not stop the editor.
                    try {
                        JSONArray array = new JSONArray();
                        for (MediaBean bean : checkedList) {
                            if (bean == null) {
                                continue;
                            }
                            JSONObject object = new JSONObject();
                            object.put("path", bean.getPath());
                            object.put("width", Long.valueOf(bean.getWidth()));
                            object.put("height", Long.valueOf(bean.getHeight()));
                            array.add(object);
                        }
                        Intent intent = new Intent();
                        intent.setAction("action_report_img");
                        intent.putExtra("key_report_img", array.toJSONString());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } catch (Exception e) {
                        Log.e("InfoCollect", "sendImageInfo", e);
                    }
                }

                for (int index = 0; index < checkedList.size(); ++index) {
                    PageItem item = new PageItem();
                    item.data = (MediaImage) checkedList.get(index);
                    mPageItems.add(item);
                }
            }
        }

        // Without any image the pager is left unset
        if (!TextUtils.isEmpty(path) || null != checkedList) {
            // Two pages on each side stay alive, so their image views and effects survive while
            // the user swipes.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(this);
            mAdapter = new MultipleEditAdapter(params, getContext(), mPageItems, session, bootstrap);
            mAdapter.setOnBitmapLoadedListener(this);
            mViewPager.setAdapter(mAdapter);
            // On HUAWEI devices the pager's bottom margin is removed.
            if ("HUAWEI".equalsIgnoreCase(Build.getBRAND())) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mViewPager.setLayoutParams(layoutParams);
            }

            // ViewPager reports no selection for its first page, so the page is selected here by
            // hand. This runs before mBottomBar is assigned, but the page's isEditable is true by
            // default and equals mIsExpand, so showOrHideOperateArea returns without touching the
            // bar.
            onPageSelected(0);
        }

        view.findViewById(R.id.ensure).setOnClickListener(this);

        mPlaceHolderView = view.findViewById(R.id.placehold_view);
        if (params.isOnionBizType() && !OrangeUtil.getOnionImageEditCustomDegrade()) {
            mPlaceHolderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mPlaceHolderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        // The progress dialog and the effect manager are made last; finishReturn and the crop
        // button depend on them.
        mProgressDialog = new ProgressDialog(getContext());
        mEffectManager = new EffectManager(getContext());
        mEffectManager.setSaveOriginal(params.isOpenDraftAutoSave());
        mBottomBar = view.findViewById(R.id.bottom_container);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ensure) {
            Log.e("TpLog", "image edit sure exit", null);
            finishReturn();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The title shows the 1-based page and the total, e.g. 2/5, and stays empty for a single
        // page.
        if (mPageItems.size() > 1) {
            getActionBar().setTitle((position + 1) + "/" + (mPageItems.size()));
        } else {
            getActionBar().setTitle("");
        }

        // An out-of-range position still sets the title but leaves the current page unchanged.
        if (position >= mPageItems.size()) {
            return;
        }
        mCurrentPageItem = mPageItems.get(position);
        mCurrentPosition = position;
        mCurrentFeatureGPUImageView = mPageItems.get(position).getGPUImageView();

        // Fall back to plain display on the new UI or when the engine cannot start
        if (UISwitcher.isNewUi(params) || !EngineModule.initialize()) {
            mCurrentFeatureGPUImageView.enableDegradeShow(params.bizScene);
        }

        mCurrentLabelGroup = (LabelGroup) mPageItems.get(position).itemView.findViewById(R.id.labelGroup);
        // A page that is not editable hides the bottom bar.
        showOrHideOperateArea(mCurrentPageItem.isEditable);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean isHidden) {
        // While the mosaic or doodle panel is shown, the pager is locked so strokes on the image
        // do not swipe to another page; hiding the panel unlocks it and brings the action bar
        // back.
        if (fragment == mBottomNewMosaicFragment) {

            mViewPager.setLocked(!isHidden);
            if (isHidden) {
                showActionBar();
            } else {
                hideActionBar();
                if (mCurrentFeatureGPUImageView != null) {
                    mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.MOSAIC);
                }
            }

        } else if (fragment == mBottomNewColorFragment) {
            mViewPager.setLocked(!isHidden);
            if (isHidden) {
                showActionBar();
            } else {
                if (mCurrentFeatureGPUImageView != null) {
                    mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.GRAFFITI);
                }
                hideActionBar();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home shows the quit dialog and is still passed on to the superclass.
            showBackDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick() {
        // Label taps reported by the image view bring the bottom menu back.
        showBottomMenuView(null);
    }

    public void setActivityDestroy() {
        // Once set, finishReturn stops before it shows the progress dialog.
        mIsActivityDestroy = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the session client found in onViewCreated and detaches this fragment from the
        // pager and the adapter, so no late page or load callback reaches it.
        if (null != session) {
            session.close();
        }
        if (null != mViewPager) {
            mViewPager.clearOnPageChangeListeners();
        }

        if (mAdapter != null) {
            mAdapter.setOnBitmapLoadedListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes every page's image view, including the ones finishReturn paused.
        for (int index = 0; index < mPageItems.size(); ++index) {
            mPageItems.get(index).getGPUImageView().onResume();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }

        // Only REQUEST_CODE_FINISH with RESULT_OK is acted on, by finishing the host activity.
        if (requestCode == REQUEST_CODE_FINISH && Activity.RESULT_OK == resultCode) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public boolean onKeyDownChild(int keyCode) {
        // Back is consumed and shows the quit dialog, while other keys are left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return false;
    }
}
