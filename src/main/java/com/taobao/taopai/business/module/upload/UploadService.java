/*
 * Android started service that uploads a video and an optional cover image, then reports the
 * outcome through local broadcasts. onStartCommand reads the intent action and the filePath,
 * bizcode and coverImage extras, starts one upload Single per file, and forwards each progress
 * value as a broadcast. Single.zip joins the uploads, so a single success broadcast carries the
 * video URL and the cover URL. Any failing upload leads to a failure broadcast with the error
 * text, and either way the service stops for that start id.
 */
package com.taobao.taopai.business.module.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai2.album.ImportSizeHelper;
import com.uploader.export.ITaskResult;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service {
    /**
     * Sends the message as a system-wide broadcast under action_upload_error, unlike the local
     * broadcasts used for upload results.
     */
    static void sendUploadError(UploadService service, String errorMsg) {
        Log.d("tpdev", "error", null);
        Intent intent = new Intent("action_upload_error");
        intent.putExtra("param_upload_error_msg", errorMsg);
        service.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when it restarts a service, or an intent
        // with no action is ignored and returns the default start mode.
        String uploadType = intent == null ? null : intent.getAction();
        if(TextUtils.isEmpty(uploadType)){
            return super.onStartCommand(intent, flags, startId);
        }

        // A fresh info object for each start request; only the video path, biz code and cover path
        // are filled from the intent.
        ShareVideoInfo shareVideoInfo = new ShareVideoInfo();
        shareVideoInfo.mLocalVideoPath = intent.getStringExtra("filePath");
        shareVideoInfo.mUploadVideoBizCode = intent.getStringExtra("bizcode");
        shareVideoInfo.mLocalVideoCoverPath = intent.getStringExtra("coverImage");

        // Both the video path and the biz code are required; the cover is optional.
        if(TextUtils.isEmpty(shareVideoInfo.mLocalVideoPath) || TextUtils.isEmpty(shareVideoInfo.mUploadVideoBizCode)){
            return super.onStartCommand(intent, flags, startId);
        }

        // Only the video upload action is handled; any other action falls through to the default
        // return.
        switch (uploadType){
            case  "com.taobao.taopai.service.upload.video":{
                DataService dataService = DataService.newInstance(UploadService.this);
                // The video upload is added first, so in the zip function results[0] is the video
                // URL and results[1], if present, is the cover URL.
                List<Single<String>> uploads = new ArrayList<>(8);
                if(!TextUtils.isEmpty(shareVideoInfo.mLocalVideoPath)) {
                    ImportSizeHelper.statVideoUploadUsage(shareVideoInfo.bizScene, shareVideoInfo.mBizType, getClass().getSimpleName());

                    // This Subject serves only as a progress sink: onNext broadcasts each value
                    // locally, every other method does nothing, and it never emits to observers.
                    uploads.add(dataService.sendVideo(shareVideoInfo.mLocalVideoPath, shareVideoInfo.mUploadVideoBizCode, new Subject<Integer>() {
                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super Integer> observer) {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Integer obj) {
                            Intent intent = new Intent();
                            intent.putExtra("progress", obj);
                            intent.setAction("com.taobao.taopai.service.upload.progress.video");
                            // Local broadcasts stay inside the app process, so receivers must
                            // register with LocalBroadcastManager.
                            LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }).map(ITaskResult::getFileUrl));
                }

                if (!TextUtils.isEmpty(shareVideoInfo.mLocalVideoCoverPath)) {
                    // Cover progress uses its own action so that receivers can tell it apart from
                    // video progress.
                    uploads.add(dataService.sendImage(shareVideoInfo.mLocalVideoCoverPath, new Subject<Integer>() {
                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super Integer> observer) {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Integer obj) {
                            Intent intent = new Intent();
                            intent.putExtra("progress", obj);
                            intent.setAction("com.taobao.taopai.service.upload.progress.cover");
                            LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }).map(ITaskResult::getFileUrl));
                }

                // zip waits for every upload; if any one fails, the zip fails and the failure
                // consumer runs instead.
                Single.zip(uploads, new Function<Object[], PrepublishDTO.Builder>() {
                    @Override
                    public PrepublishDTO.Builder apply(Object[] results) {
                        PrepublishDTO.Builder builder = new PrepublishDTO.Builder();

                        String video = (String) results[0];
                        builder.setVideoUrl(video);

                        // With no cover path the array has one entry, and the cover URL stays
                        // unset.
                        if (results.length > 1) {
                            String cover = (String) results[1];
                            builder.setVideoCoverUrl(cover);
                        }
                        return builder;
                    }
                }).subscribe(new Consumer<PrepublishDTO.Builder>() {
                    @Override
                    public void accept(PrepublishDTO.Builder builder) {
                        Intent intent = new Intent();
                        intent.putExtra("videoUrl", builder.mVideoUrl);
                        // coverUrl is added only when a cover URL was set, so receivers must treat
                        // it as optional.
                        if (!TextUtils.isEmpty(builder.mVideoCoverUrl)) {
                            intent.putExtra("coverUrl", builder.mVideoCoverUrl);
                        }
                        intent.setAction("com.taobao.taopai.service.upload.result.success");
                        LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                        // stopSelf(startId) stops the service only if no newer start request has
                        // arrived since, so a later upload request keeps it running.
                        UploadService.this.stopSelf(startId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Intent intent = new Intent();
                        // Only the error's toString text is sent, under the extra key "Error".
                        intent.putExtra("Error", throwable.toString());
                        intent.setAction("com.taobao.taopai.service.upload.result.fail");
                        LocalBroadcastManager.getInstance(UploadService.this).sendBroadcast(intent);
                        UploadService.this.stopSelf(startId);
                    }
                });
            }
            break;
        }
        // Every path, including the one that has just subscribed to the uploads, returns Service's
        // default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
