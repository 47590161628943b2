/*
 * Works out cover image paths for album videos and stores them on the MediaBean. getVideoCover
 * looks one up at once from the bean's path, id and size. getVideoCoverAsync does nothing when the
 * bean already has a cover. Otherwise, on a pool thread, it uses the callback-based generator when
 * the remote switch allows it and falls back to getVideoCover on error or when the switch is off.
 */
package com.taobao.taopai2.album;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.common.VideoCoverHelper;

/**
 * 创建VideoBean所需的所有方法
 */

public final class MediaBeanFactory {

    public static String getVideoCover(Context context, MediaBean videoBean){
        // Width and height are cast to int, so any fraction is dropped before the lookup.
        return VideoCoverHelper.getVideoPath(context, videoBean.getPath(), videoBean.getId(),
                (int) videoBean.getWidth(), (int) videoBean.getHeight());
    }


    public static void getVideoCoverAsync(Context context, MediaBean video) {
        if (!TextUtils.isEmpty(video.getCoverPath())) {
            return;
        }

        // The cover path is set from a pool thread or from the generator's callback, with no
        // locking, so readers of the bean may see it only later.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (OrangeUtil.isGetVideoCoverFromMarvel()) {
                    VideoCoverHelper.generateVideoPathAsync(context, video, new VideoCoverHelper.IVideoCoverCallback() {
                        @Override
                        public void onCoverError(String errorMessage) {
                            TLog.loge("Taopai", "TpVideoCover", "generateVideoPathAsync " + errorMessage);
                            // On generator failure the error is logged and the synchronous lookup
                            // still gives the bean a cover.
                            video.setCoverPath(getVideoCover(context, video));
                        }

                        @Override
                        public void onCoverFinish(String coverPath) {
                            video.setCoverPath(coverPath);
                        }
                    });
                } else {
                    video.setCoverPath(getVideoCover(context, video));
                }
            }
        });
    }
}
