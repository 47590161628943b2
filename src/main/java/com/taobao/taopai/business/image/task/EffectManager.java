/*
 * Bakes the user's edits on each editable page into a saved JPEG. handle queues one job per
 * editable PageItem on AsyncTask.SERIAL_EXECUTOR. Each job calls captureBitmapV2, which loads the
 * page image and draws the mosaic, graffiti paths and stickers onto a mutable copy scaled from
 * view coordinates to bitmap pixels. The merged bitmap comes back through EffectManagerCallback.
 * handle saves it, logs a TPUTUtil exposure event, and counts a success or failure under mLockObj.
 * Once successes plus failures equal the page count, it posts the sorted list to
 * OnCompleteListener through mHandler. errorNum and saveOriginal are instance state, so
 * setSaveOriginal must be called before handle to take effect.
 */
package com.taobao.taopai.business.image.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.util.Utils;
import com.taobao.taopai.utils.TpPathHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EffectManager {

    private Context mContext;

    public EffectManager(Context context){
        this.mContext = context;
    }

    /**
     * Guards handledList and the completion test, so only the update that makes the totals match
     * posts the result.
     */
    private Object mLockObj = new Object();


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this EffectManager,
     * and listener.onComplete runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Snapshot of one sticker view: its bitmap, its image matrix and its top-left position, which
     * are used to translate the canvas before drawing.
     */
    public static final class StickerEntity{
        public  Bitmap bitmap;
        public  Matrix matrix;
        public android.graphics.Point leftTopPoint;
    }

    /**
     * Collects only SinglePointTouchView children, in child index order, which becomes the drawing
     * order. Other children are skipped, and a group without stickers gives an empty list.
     */
    public static List<StickerEntity> getStickerEntities(LabelGroup labelGroup){

        List<StickerEntity> stickerEntities = new ArrayList<>();

        int count = labelGroup.getChildCount();
        for(int i = 0 ; i< count;i++){
            View view = labelGroup.getChildAt(i);
            // The matrix, bitmap and point are stored as returned by the view.
            if(view instanceof SinglePointTouchView){
                SinglePointTouchView singlePointTouchView = (SinglePointTouchView) view;

                StickerEntity stickerEntity = new StickerEntity();
                stickerEntity.matrix = singlePointTouchView.getImageMatrix();
                stickerEntity.bitmap = singlePointTouchView.getImageBitmap();
                stickerEntity.leftTopPoint = singlePointTouchView.getLeftTopCoordinate();
                stickerEntities.add(stickerEntity);
            }
        }

        return stickerEntities;
    }

    /**
     * When true, captureBitmapV2 saves the decoded source as its own JPEG and sets
     * pageItem.originalPath, which handle then copies into the Image.
     */
    private boolean saveOriginal = false;


    /**
     * 统一封装线程处理
     */
    public final void handle(final List<ImageMultipleEditFragment.PageItem> pageItems, final TaopaiParams taopaiParams, final OnCompleteListener listener) {

        final List<Image> handledList = new ArrayList<>();

        // Reset on each call. A second handle call running at the same time shares and resets the
        // same counter.
        errorNum = 0;

        for (int i = 0; i < pageItems.size(); i++) {
            final ImageMultipleEditFragment.PageItem item = pageItems.get(i);

            // 不可编辑时，不做裁剪操作 （比如静图、gif图、root文件无法读取）
            if (!item.isEditable) {
                // 强制进行一次返回
                synchronized (mLockObj) {
                    // A non-editable page counts as a failure and adds no Image. The check is
                    // repeated here for when every page is non-editable: two such pages bring
                    // errorNum to 2, and 0 + 2 == 2 posts an empty list.
                    addErrorNum();
                    if (handledList.size() == pageItems.size() || getErrorNum() + handledList.size() == pageItems.size()) {
                        Collections.sort(handledList);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(handledList);
                            }
                        });
                    }
                }
                continue;
            }

            // The sequence is the page index, so sorting returns the pages to their original order
            // whichever finishes first.
            final Image image = new Image();
            image.setSequence(i);

            final int finalI = i;
            // SERIAL_EXECUTOR runs these jobs one at a time in submission order. Each job only
            // starts captureBitmapV2.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Log.e("TpLog", "Image edit , start handle bitmap");

                    // Activity 销毁
                    if (mContext instanceof Activity && (((Activity) mContext).isDestroyed())) {
                        // A destroyed Activity ends the job without counting it either way, so the
                        // totals for this batch can't reach the page count.
                        return;
                    }

                    // Both callback methods run inside captureBitmapV2's try block, so an
                    // exception thrown here is caught there.
                    captureBitmapV2(item, new EffectManagerCallback() {
                        @Override
                        public void onCaptured(Bitmap bitmap) {
                            if (bitmap != null) {

                                // Inside this anonymous callback, hashCode() is the callback
                                // object's. The long and int are added as numbers, so the name is
                                // their sum followed by ".jpg".
                                String path = TpPathHelper.getImageFilePath( mContext, System.currentTimeMillis() + hashCode() + ".jpg");
                                BitmapLoadUtils.saveBitmapToFile(bitmap, path, 100);

                                image.setPath(path);

                                // Width, height and path are read before the bitmap is recycled
                                // just below; the pixels are freed once the file is written.
                                image.setWidth(bitmap.getWidth());
                                image.setHeight(bitmap.getHeight());
                                image.setOriginalPath(item.originalPath);

                                // optimize memory
                                bitmap.recycle();
                            }
                            // Reports one synthesis event per page, with "true" or "false" for
                            // success, before the result is counted.
                            TPUTUtil.CommonMap param = new TPUTUtil.CommonMap();
                            param.put("biz_type", taopaiParams.bizType);
                            param.put("biz_scene", taopaiParams.bizScene);
                            param.put("umiPubSession", taopaiParams.umiMissionId);
                            param.put("missionID", taopaiParams.missionId);
                            param.put("success", (bitmap != null) + "");
                            TPUTUtil.utExposure("Page_Taopai", "edit_image_synthesis", param);
                            synchronized (mLockObj) {

                                // A null bitmap from a capture failure counts as an error, so a
                                // failed page still moves the batch toward completion.
                                if (bitmap != null) {
                                    handledList.add(image);
                                } else {
                                    addErrorNum();
                                }

                                // For example, with 3 pages, 1 non-editable and 2 captured, the
                                // totals reach 1 + 2 = 3 and the sorted list is posted.
                                if (handledList.size() == pageItems.size() || getErrorNum() + handledList.size() == pageItems.size()) {
                                    Collections.sort(handledList);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onComplete(handledList);
                                        }
                                    });
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable throwable) {

                            // Load errors are forwarded at once and are not counted, so onComplete
                            // doesn't follow for that batch.
                            listener.onError(throwable);
                        }
                    });

                }
            });
        }
    }

    /**
     * Incremented and read only through the synchronized accessors below, which lock on this
     * rather than mLockObj.
     */
    private volatile int  errorNum = 0;

    final synchronized void addErrorNum(){
        errorNum = errorNum + 1;
    }

    final synchronized int getErrorNum(){
        return errorNum;
    }


    /**
     * 获取截图
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final void captureBitmapV2(final ImageMultipleEditFragment.PageItem pageItem, final EffectManagerCallback callback) {

        // Loads the page's regular path with options from BitmapSizeUtil. The first lambda
        // receives the loaded drawable and the second passes load failures to callback.onError.
        ImageSupport.getImageBitmap(pageItem.data.getRegularPath(),BitmapSizeUtil.getBitmapLoadOptions(mContext)).subscribe(bitmapDrawable -> {

                       final Bitmap bitmap = bitmapDrawable.getBitmap();

                       // A missing or already recycled bitmap is reported through onError, which
                       // is not counted as a page result.
                       if (bitmap == null || bitmap.isRecycled()) {
                           callback.onError(new Throwable("bitmap is null or recycle"));
                           return;
                       }

                       // 如果不保留原图，则不进行复制
                       if(saveOriginal){
                           String path = TpPathHelper.getImageFilePath( mContext, System.currentTimeMillis() + hashCode() + ".jpg");
                           BitmapLoadUtils.saveBitmapToFile(bitmap, path, 100);
                           pageItem.originalPath = path;
                       }

                       // Set just before onCaptured is called, so an exception thrown afterwards,
                       // including one from the callback itself, doesn't deliver a second null
                       // result.
                       boolean captured = false;
                       try {
                           if (bitmap.isRecycled()) {
                               callback.onError(new Throwable("bitmap is recycle"));
                               return;
                           }
                           Log.e("TpLog","Image edit mergeImage start");
                           TLog.loge("Taopai", "TpLog", " mergeImage start");
                           // Stickers are read from the page's labelGroup view, which is looked up
                           // by id inside the page's item view.
                           LabelGroup labelGroup = pageItem.itemView.findViewById(R.id.labelGroup);

                           FeatureGPUImageView imageView = pageItem.getGPUImageView();

                           // Drawing surface with the same dimensions as the source: a mutable copy, as a
                           // decoded bitmap is immutable and a Canvas can't draw on it.
                           Bitmap merge = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                           Canvas canvas = new Canvas(merge);

                           // Maps view coordinates to bitmap pixels on each axis separately. For
                           // example, a 2160x3840 bitmap shown in a 1080x1920 view gives a scale
                           // of 2 by 2.
                           float scale = (float) bitmap.getWidth() / imageView.getWidth();
                           float scaleOther = (float) bitmap.getHeight() / imageView.getHeight();
                           canvas.scale(scale, scaleOther);

                           Log.e("TpLog","Image edit mergeImage mosaicFeature");
                           TLog.loge("Taopai", "TpLog", " mergeImage start -- mosaicFeature");
                           // 画马赛克
                           MosaicFeature mosaicFeature = imageView.getMosaicFeature();
                           // The mosaic composite is drawn at the origin only after it has been
                           // edited, and only if it is still usable.
                           if (mosaicFeature != null && mosaicFeature.isEdited()) {
                               Bitmap compositeBitmap = mosaicFeature.getCompositeBitmap();
                               if (compositeBitmap != null && !compositeBitmap.isRecycled()) {
                                   canvas.drawBitmap(compositeBitmap, 0, 0, null);
                               }
                           }


                           Log.e("TpLog","Image edit mergeImage graffit");
                           TLog.loge("Taopai", "TpLog", " mergeImage start -- graffit");
                           // 画涂鸦
                           GraffitiFeature graffitiFeature = imageView.getGraffitiFeature();
                           // Each graffiti segment's path is drawn with its own paint, in list
                           // order, on top of the mosaic.
                           if (graffitiFeature != null) {
                               List<GraffitiFeature.Segment> segments = graffitiFeature.getSegments();
                               if (!Utils.isEmpty(segments)) {
                                   for (GraffitiFeature.Segment mapPaint : segments) {
                                       canvas.drawPath(mapPaint.path, mapPaint.paint);
                                   }
                               }
                           }

                           Log.e("TpLog","Image edit mergeImage Sticker");
                           TLog.loge("Taopai", "TpLog", " mergeImage start -- Sticker");
                           List<StickerEntity> stickerEntities = getStickerEntities(labelGroup);

                           // 如果没添加，则直接回调
                           if(stickerEntities.isEmpty()){
                               // Without stickers the merged bitmap is delivered at once. In both
                               // delivery paths imageView.capture(null) is called after the
                               // callback.
                               captured = true;
                               callback.onCaptured(merge);
                               imageView.capture(null);
                               return;
                           }

                           // contain 贴纸相关的
                           Paint paint = new Paint();
                           // One anti-aliased paint is shared by every sticker.
                           paint.setAntiAlias(true);
                           for (EffectManager.StickerEntity stickerEntity : stickerEntities) {

                               // save and restore keep each sticker's translation from adding to
                               // the next one. Without them, a second sticker at (100, 50) after
                               // one at (10, 20) would land at (110, 70).
                               canvas.save();//保存状态

                               //图片左上角的坐标为起始位置
                               float posX = Point.getx(stickerEntity.leftTopPoint);
                               float posY = Point.gety(stickerEntity.leftTopPoint);
                               // The translation moves the origin to the sticker's top-left
                               // corner, and the sticker's own matrix is then applied from that
                               // point.
                               canvas.translate(posX, posY);

                               canvas.drawBitmap(stickerEntity.bitmap, stickerEntity.matrix,paint);

                               canvas.restore();//恢复状态

                           }
                           captured = true;
                           callback.onCaptured(merge);
                           imageView.capture(null);
                           TLog.loge("Taopai", "TpLog", " mergeImage end");
                           Log.e("TpLog","Image edit mergeImage end");
                       }catch (Exception e){
                           // A general failure reports a null result, counted as an error by
                           // handle, unless a bitmap was already delivered.
                           e.printStackTrace();
                           if (!captured) {
                               callback.onCaptured(null);
                           }
                       }catch(OutOfMemoryError error){
                           // Out of memory reports a null result without checking captured.
                           error.printStackTrace();
                           callback.onCaptured(null);
                       }
               }, throwable -> callback.onError(throwable)
        );
    }

    /**
     * Read by every later captureBitmapV2 run of this instance.
     */
    public final void setSaveOriginal(boolean saveOriginal) {
        this.saveOriginal = saveOriginal;
    }

    /**
     * onCaptured receives the merged bitmap, or null when merging failed; onError receives load
     * failures.
     */
    public interface EffectManagerCallback{
        void onCaptured(Bitmap effectBitmap);
        void onError(Throwable throwable);
    }

    /**
     * onComplete receives the sorted successful Images through mHandler, while onError is called
     * directly from the capture path.
     */
    public interface OnCompleteListener {
        void onComplete(List<Image> images);
        void onError(Throwable throwable);
    }

}
