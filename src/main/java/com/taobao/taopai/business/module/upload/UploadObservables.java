/*
 * Wraps a video upload as a Single that reports start, progress, completion and errors to an
 * UploadCallback. It also records the upload status and result on the given ShareVideoInfo.
 * Progress flows from the uploader into a PublishSubject, whose subscription forwards each value
 * to the callback.
 */
package com.taobao.taopai.business.module.upload;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai2.album.ImportSizeHelper;
import com.uploader.export.ITaskResult;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public final class UploadObservables {

    /**
     * Receives upload events; videoObservable calls only the video methods, and it passes null as
     * the cover URL to onVideoUploadCompleted.
     */
    public interface UploadCallback{
        public void onVideoStart();
        public void onCoverStart();
        public void onVideoProgress(int progress);
        public void onVideoError(Throwable throwable);

        public void onCoverProgress(int progress);
        public void onCoverError(Throwable throwable);
        public void onVideoUploadCompleted(String videoUrl, String coverUrl);
        public void onCoverUploadCompleted(String coverUrl);
    }

    public static Single<ShareVideoInfo> videoObservable(ShareVideoInfo shareVideoInfo,UploadCallback callback){
        // Subscribed before the upload is requested, since a PublishSubject drops values emitted
        // before a subscription; an error pushed into it also reaches onVideoError.
        PublishSubject<Integer> publishSubject = PublishSubject.create();
        publishSubject.subscribe(progress -> callback.onVideoProgress((Integer) progress),
                throwable -> callback.onVideoError((Throwable) throwable));

        // Called when the Single is built, not when it is subscribed.
        callback.onVideoStart();

        ImportSizeHelper.statVideoUploadUsage(shareVideoInfo.bizScene, shareVideoInfo.mBizType, "videoUploadObservable");
        return DataService.newInstance(null).sendVideo(shareVideoInfo.mLocalVideoPath, shareVideoInfo.mUploadVideoBizCode, publishSubject)
            .map(new Function<ITaskResult, ShareVideoInfo>() {
                @Override
                public ShareVideoInfo apply(ITaskResult result) throws Exception {
                    // The uploaded video's URL and file id are kept where the session result reads
                    // them, and the info becomes the Single's value.
                    shareVideoInfo.fileUrl = result.getFileUrl();
                    // The upload's business result is JSON, and its mediaCloudFileId becomes the
                    // file id.
                    shareVideoInfo.fileId = JSON.parseObject(result.getBizResult(), UploadBizResult.class).mediaCloudFileId;
                    return shareVideoInfo;
                }
            }).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    shareVideoInfo.mUploadStatus = ShareVideoInfo.STATUS_DOING;
                }
            }).doOnSuccess(new Consumer<ShareVideoInfo>() {
                @Override
                public void accept(ShareVideoInfo shareVideoInfo) throws Exception {
                    shareVideoInfo.mUploadStatus = ShareVideoInfo.STATUS_SUCCESS;
                    callback.onVideoUploadCompleted(shareVideoInfo.fileUrl, null);
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    shareVideoInfo.mUploadStatus = ShareVideoInfo.STATUS_FAIL;
                    callback.onVideoError(throwable);
                }
            });
    }
}
