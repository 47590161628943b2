/*
 * Compresses a batch of picked images in parallel before preview. In artwork mode it skips
 * compression and reports Images built straight from the source paths at once. Otherwise it shows
 * a progress dialog and starts one CompressTask per MediaBean on the thread pool executor. Each
 * finished task adds its Image to a shared list under mLockObj. When the list reaches the input
 * size, it is sorted and handed once to OnCompressListener, and the dialog is dismissed.
 */
package com.taobao.taopai.business.image.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.util.Utils;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有图片进行压缩的管理类
 *
 * 作用：
 * 1.各种复杂情况下的判断--决定是否需要复制图片
 * 2.预览图展示前的压缩--保证预览图展示不OOM和展示速度
 *
 *
 */

public final class CompressTaskManager {

    private Context mContext;

    public CompressTaskManager(Context context){
        this.mContext = context;
        mProgressDialog = new ProgressDialog(context);
    }

    /**
     * Shown only on the non-artwork path and dismissed once every result has arrived.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Guards the shared result list and the completion check across the task callbacks.
     */
    private Object mLockObj = new Object();

    /** 图片压缩 */
    public final void startCompress(final List<MediaBean> medias, final OnCompressListener onCompressListener){

        // When Utils.isEmpty reports no media, the method returns without ever calling the
        // listener.
        if(Utils.isEmpty(medias)){
            return;
        }

        final List<Image> compressed = new ArrayList<>();

        // artwork 模式直接返回
        if (Pissarro.instance().isArtwork()) {
            // Artwork Images carry only a path, with no sequence or id, and the listener is called
            // before the method returns.
            for(MediaBean media : medias){
                Image image = new Image();
                image.setPath(media.getPath());
                compressed.add(image);
            }

            onCompressListener.onComplete(compressed);

            Log.i(Pissarro.TAG,"artwork mode = "+compressed);
            return;
        }

        mProgressDialog.show();

        // The completion test compares against this captured count.
        final int sourceCount = medias.size();

        // 多图并发处理
        for (int index = 0; index < medias.size(); index++) {
            // The list index is stored as the media's sequence, and CompressTask copies it into
            // each Image. Tasks finish in any order, so the sort at completion needs a position to
            // order by.
            MediaBean media = medias.get(index);
            // 给设置下排序，不然可能有问题
            media.setSequence(index);
            new CompressTask(mContext){
                @Override
                protected final void onPostExecute(Object image) {
                    super.onPostExecute((Image)image);

                    // Each finished task adds exactly one Image. With three medias, the third
                    // arrival makes the size 3, which triggers the single onComplete call.
                    synchronized (mLockObj) {
                        compressed.add((Image)image);

                        // 全部完成，则回调
                        if (compressed.size() == sourceCount) {
                            Collections.sort(compressed);
                            onCompressListener.onComplete(compressed);

                            // The dialog is dismissed only while the hosting Activity isn't
                            // finishing. If one task never posts its result, neither the callback
                            // nor the dismiss happens.
                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    }

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new MediaBean[]{media});
        }
    }


    public interface OnCompressListener {
        void onComplete(List<Image> successImageList);
    }



}
