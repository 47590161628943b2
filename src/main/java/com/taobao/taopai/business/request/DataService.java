/*
 * Wraps remote mtop calls and file uploads as RxJava Singles. Request methods build a payload,
 * hand it to RequestBuilder with an API name and version, and usually map the Response down to its
 * data field. Uploads go through the manager from UploaderCreator, with an UploaderTaskAdapter
 * that bridges progress and completion to the Single's emitter. The multi-argument submitVideo
 * runs the video and cover uploads together, then submits the video's media cloud file id and the
 * cover URL, and fills a UnifiedPublishResult whose contentId comes from the submit response.
 * newInstance returns the instance stored by setInstance when one is set, and otherwise a new
 * object.
 */
package com.taobao.taopai.business.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskAdapter;
import com.taobao.taopai.business.music.request.url.MusicUrlModel;
import com.taobao.taopai.business.music2.request.url.TPMusicUrlParams;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.SubmitVideoParams;
import com.taobao.taopai.business.request.share.SubmitVideoResult;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.UploaderCreator;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.HashMap;

import javax.inject.Inject;

import mtopsdk.mtop.domain.MethodEnum;

public class DataService {

    /**
     * Default upload biz code used by sendImage(path, observer) when the caller gives none.
     */
    public static final String BIZ_CODE_UPLOAD_IMAGE = "m_tb_svideo_preimg";
    /**
     * 共享实例，可通过 setInstance 替换
     */
    private static DataService sInstance;

    /**
     * Lets an injection framework construct the service; newInstance also falls back to this
     * constructor.
     */
    @Inject
    public DataService() {
    }
    /**
     * 单例初始化
     * 当需要强制替换数据服务示例时可使用该方法,但通常不建议替换
     */
    public static void setInstance(DataService inst) {
        // Not synchronized; passing null makes newInstance go back to creating a fresh DataService
        // on each call.
        sInstance = inst;
    }

    /**
     * Returns true and logs a numbered error for the first missing link in the chain response,
     * data, data.model; returns false only when all three are present.
     */
    private boolean isSubmitDataNull(Response<SubmitVideoResult> submitResult) {
        if (submitResult == null) {
            Log.e("TpMedia-Send", "error 1: submitResult == null");
            return true;
        }

        Object submitData = submitResult.data;
        if(submitData == null) {
            Log.e("TpMedia-Send", "error 2: submitResult data == null " + JSON.toJSONString(submitResult) );
            return true;
        }

        SubmitVideoResult svr = submitResult.data;
        if (svr.model == null) {
            Log.e("TpMedia-Send", "error 3: submitResult data.model == null " + JSON.toJSONString(submitResult) );
            return true;
        }
        return false;
    }

    /**
     * Mutates and returns the same result object passed in; the thrown NullPointerException fails
     * the surrounding map, so the Single errors instead of emitting a result without contentId.
     */
    private UnifiedPublishResult buildPublishResult(UnifiedPublishResult contentPublishResult, Response<SubmitVideoResult> submitVideoResultResponse) throws Exception {
        if ( isSubmitDataNull(submitVideoResultResponse) ) {
            // The ternary is needed because isSubmitDataNull also returns true when the response
            // itself is null.
            Log.e("TpMedia-Send", "mtop repsonse error = " + (submitVideoResultResponse != null?JSON.toJSONString(submitVideoResultResponse):"submitResult is null"));
            throw new NullPointerException("submitResult data is null");
        }
        TLog.logi("TpMedia-Send", "mtop repsonse success = " + JSON.toJSONString(submitVideoResultResponse));
        contentPublishResult.contentId = submitVideoResultResponse.data.model;
        return contentPublishResult;
    }

    /**
     * A concrete subclass gives RequestBuilder a class literal to parse into, since Java has no
     * class literal for Response<MusicUrlModel>.
     */
    @SuppressWarnings("WeakerAccess")
    public static class MusicUrlResponse extends Response<MusicUrlModel> {
    }

    /**
     * The context argument is ignored.
     */
    public static DataService newInstance(Context context) {
        return newInstance();
    }

    public static DataService newInstance() {
        // A new DataService is created on every call when no shared instance is set; it is not
        // stored.
        return sInstance != null ? sInstance : new DataService();
    }

    /**
     * No method is set, so the request uses the RemoteBusiness default; a null data field fails
     * the Single with NullPointerException, since RxJava 2 map rejects null results.
     */
    public Single<MusicUrlModel> getMusicUrl(String musicId, int sourceType) {
        TPMusicUrlParams query = new TPMusicUrlParams(musicId, sourceType);

        return new RequestBuilder<>(query, MusicUrlResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0")
                .toSingle()
                .map(response -> {
                    return response.data;
                });
    }

    @SuppressWarnings("WeakerAccess")
    public static class VideoSaveResponse extends Response<VideoSaveResult> {

    }

    /**
     * Copies ShareVideoInfo fields onto a builder; location fields are only filled when
     * extendParams has entries, otherwise this method leaves them unset.
     */
    private static VideoRelationshipModel.Builder shareVideoInfo2VideoSave(ShareVideoInfo shareVideoInfo) {
        VideoRelationshipModel.Builder videoRelationshipBuilder = new VideoRelationshipModel.Builder();
        videoRelationshipBuilder.fileId(shareVideoInfo.fileId);
        videoRelationshipBuilder.videoUrl(shareVideoInfo.fileUrl);
        videoRelationshipBuilder.duration(shareVideoInfo.mDuration);
        videoRelationshipBuilder.cover(shareVideoInfo.coverUrl);
        videoRelationshipBuilder.title(shareVideoInfo.mTitle);
        videoRelationshipBuilder.content(shareVideoInfo.mContent);
        videoRelationshipBuilder.tags(shareVideoInfo.mTags);
        videoRelationshipBuilder.itemIds(shareVideoInfo.itemIds);
        videoRelationshipBuilder.aspect(shareVideoInfo.getAspect());
        HashMap<String, String> extendParams = shareVideoInfo.extendParams;
        if (extendParams != null && !extendParams.isEmpty() && extendParams.size() > 0) {
            videoRelationshipBuilder.posName = extendParams.get("posName");
            videoRelationshipBuilder.posAddress = extendParams.get("posAddress");
            videoRelationshipBuilder.longitude = extendParams.get("longitude");
            videoRelationshipBuilder.latitude = extendParams.get("latitude");
            videoRelationshipBuilder.areaCode = extendParams.get("areaCode");
        }
        // topic is sent as a JSON string of the topic biz id and type, not as a nested object.
        videoRelationshipBuilder.topic = JSON.toJSONString(new VideoRelationshipModel.TopicParam(shareVideoInfo.topicBizId, shareVideoInfo.topicBizType));
        videoRelationshipBuilder.bizScene = shareVideoInfo.bizScene;
        videoRelationshipBuilder.rippleType = shareVideoInfo.rippleType;
        videoRelationshipBuilder.tagName = shareVideoInfo.tagName;
        // Inverted: publishWeitao true gives noWeitao false.
        videoRelationshipBuilder.noWeitao = !shareVideoInfo.publishWeitao;
        videoRelationshipBuilder.recommondIds = shareVideoInfo.recommondIds;
        videoRelationshipBuilder.cpcItemIds = shareVideoInfo.cpcItemIds;
        videoRelationshipBuilder.aiRecommend = Boolean.valueOf(shareVideoInfo.aiRecommend);
        videoRelationshipBuilder.topicId = shareVideoInfo.topicId;
        return videoRelationshipBuilder;
    }

    /**
     * Builds the model, then sets activityId, srcScene and urlParams on the built model rather
     * than the builder. The model is serialized to a JSON string nested inside
     * SubmitRelationshipParams, which RequestBuilder serializes again, and the call is a POST with
     * ecode and session.
     */
    public Single<VideoSaveResult> saveVideo(ShareVideoInfo shareVideoInfo) {
        VideoRelationshipModel.Builder videoRelationshipModelBuilder = shareVideoInfo2VideoSave(shareVideoInfo);

        VideoRelationshipModel videoRelationshipModel = videoRelationshipModelBuilder.build();
        videoRelationshipModel.activityId = shareVideoInfo.activityId;
        videoRelationshipModel.srcScene = shareVideoInfo.srcScene;
        videoRelationshipModel.urlParams = shareVideoInfo.urlParams;
        SubmitRelationshipParams submitRelationshipParams = new SubmitRelationshipParams(shareVideoInfo.mBizType,
                shareVideoInfo.fileId, JSON.toJSONString(videoRelationshipModel));
        return new RequestBuilder<>(submitRelationshipParams, VideoSaveResponse.class)
                .setTarget("mtop.media.item.video.save", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response ->  response.data);
    }

    public Single<ITaskResult> sendImage(String path, Observer<Integer> observer) {
        return sendImage(path, BIZ_CODE_UPLOAD_IMAGE, observer);
    }

    public Single<ITaskResult> sendImage(String path, String bizCode, Observer<Integer> observer) {
        UploaderTask.Builder builder = UploaderTask.newImage();
        builder.setFilePath(path);
        // 设置业务类型
        builder.setBizType(bizCode);
        // uploadType 1 marks an image here and 0 marks a video in sendVideo; the value is only
        // passed on to UploaderTaskAdapter.
        return upload(builder.get(), observer, 1);
    }

    public Single<ITaskResult> sendVideo(String videoPath, String bizCode, Observer<Integer> observer) {
        UploaderTask.Builder builder = UploaderTask.newVideo();
        builder.setFilePath(videoPath);
        builder.setBizType(bizCode);//使用业务配置
        return upload(builder.get(), observer, 0);
    }

    /**
     * Concrete class literal for RequestBuilder, as with MusicUrlResponse.
     */
    @SuppressWarnings("WeakerAccess")
    public static class SubmitVideoResponse extends Response<SubmitVideoResult> {
    }

    /**
     * Unlike the other calls, this returns the whole Response so that buildPublishResult can check
     * data and model itself.
     */
    public Single<Response<SubmitVideoResult>> submitVideo(SubmitVideoParams submitVideoParams) {
        return new RequestBuilder<>(submitVideoParams, SubmitVideoResponse.class)
                .setTarget("mtop.taobao.content.publish.wireless.video.submit", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }

    /**
     * The manager is fetched when the method is called, but nothing uploads until subscription,
     * and each subscription starts a new upload. new Handler() runs inside the subscribe callback
     * and binds to that thread's Looper, so subscription must happen on a thread that has one.
     */
    public Single<ITaskResult> upload(UploaderTask uploaderTask, Observer<Integer> uploadProgressObserver, int uploadType) {
        IUploaderManager mUploaderManager = UploaderCreator.get();

        return Single.create(emitter -> {
            UploaderTaskAdapter uploaderTaskAdapter = new UploaderTaskAdapter(mUploaderManager, uploaderTask, emitter, uploadProgressObserver, uploadType);
            mUploaderManager.uploadAsync(uploaderTask, uploaderTaskAdapter, new Handler());
            TLog.loge("Taopai", "TpMediaExport", "create upload task = " + uploaderTask.toString());
        });
    }

    /**
     * Zip waits for both uploads and fails if either fails. cache() makes resubscribing the
     * returned Single reuse the finished upload results instead of uploading again, while the
     * submit step still runs again for each subscription.
     */
    public <T> Single<UnifiedPublishResult> submitVideo(String title, String videoPath, String coverPath,
                                                         String videoBizType, String coverBizType, String submitBizCode,
                                                         @Nullable Observer<Integer> videoProgressObserver,
                                                         @Nullable Observer<Integer> coverProgressObserver,
                                                         @Nullable Function<Single<UnifiedPublishResult>, ? extends SingleSource<UnifiedPublishResult>> submitVideoFinish) {
        return Single.zip(sendVideo(videoPath, videoBizType, videoProgressObserver).cache(), sendImage(coverPath, coverBizType, coverProgressObserver).cache(), (videoUploadResult, imageUploadResult) -> {
            // bizResult is a JSON string; only its mediaCloudFileId is used, both as the result's
            // videoFileId and as the submitted fileId.
            UploadBizResult uploadBizResult = JSON.parseObject(videoUploadResult.getBizResult(), UploadBizResult.class);

            UnifiedPublishResult unifiedPublishResult = new UnifiedPublishResult();
            unifiedPublishResult.posterImageUrl = imageUploadResult.getFileUrl();
            unifiedPublishResult.videoFileId = uploadBizResult.mediaCloudFileId;
            unifiedPublishResult.videoUrl = videoUploadResult.getFileUrl();
            // 基本信息参数生成
            SubmitVideoParams submitVideoParam = new SubmitVideoParams();
            submitVideoParam.snapshotUrl = imageUploadResult.getFileUrl();
            submitVideoParam.title = title;
            submitVideoParam.bizCode = submitBizCode;
            submitVideoParam.fileId = uploadBizResult.mediaCloudFileId;
            // Nothing is sent yet: the zip function returns this Single unsubscribed, and the
            // flatMap below runs it.
            Single<UnifiedPublishResult> submitSingle = submitVideo(submitVideoParam).map(submitVideoResultResponse -> {
                return buildPublishResult(unifiedPublishResult, submitVideoResultResponse);
            });
            SingleSource<UnifiedPublishResult> submitVideoAction = submitSingle;
            // Lets the caller wrap or replace the submit Single before it runs; its output becomes
            // the final result.
            if (submitVideoFinish != null) {
                submitVideoAction = submitVideoFinish.apply(submitSingle);
            }
            return submitVideoAction;
        }).flatMap(new Function<SingleSource<UnifiedPublishResult>, SingleSource<UnifiedPublishResult>>() {
            @Override
            public SingleSource<UnifiedPublishResult> apply(SingleSource<UnifiedPublishResult> unifiedPublishResultSingle) throws Exception {
                return unifiedPublishResultSingle;
            }
        });
    }

}
