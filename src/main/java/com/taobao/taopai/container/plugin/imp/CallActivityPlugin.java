/*
 * Opens the next page from the record screen, chosen by the "class" entry of a map payload. For
 * activity_upload it records a tracking event and opens the image or video picker depending on the
 * recorder's mode. For activity_preview it rebuilds the project's video tracks from the recorded
 * clips, packs session data and the payload's entries into a Bundle and opens the preview page
 * with request code 257. Any other value does nothing, and pluginCallback is not invoked.
 */
package com.taobao.taopai.container.plugin.imp;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.List;
import java.util.Map;

public final class CallActivityPlugin extends AbstractRecordPlugin {

    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        Map<String, Object> map = (Map<String, Object>) object;
        final String clazz = (String) map.get("class");
        // The "class" entry must be present, because equals is called on it directly.
        if (clazz.equals("activity_upload")) {
            //关于点击选择
            TPUTUtil.commit("Page_VideoRecording", "Button", "VideoRecording_Import", SocialRecordTracker.statCommon(mParams));
            if (mRecorderModel.isPicMode()) {
                Bundle bu = new Bundle();
                if (mParams != null) {
                    // The media type is written into the shared params object, which is then
                    // serialized into the Bundle along with it.
                    mParams.mediaType = "photo";
                }
                bu.putSerializable("pissaro_taopai_param", mParams);
                ((TPControllerGraph) TPControllerInstance.getInstance((Activity) mContext.get())).nextTo("http://h5.m.taobao.com/taopai/image_gallery.html", bu, "imagePicker");
                ((Activity) mContext.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            } else {
                Bundle bu = new Bundle();
                if (mParams != null) {
                    mParams.mediaType = "video";
                }
                bu.putBoolean("from_record_page", true);
                bu.putSerializable("taopai_enter_param", mParams);
                ((TPControllerGraph) TPControllerInstance.getInstance((Activity) mContext.get())).nextTo("http://h5.m.taobao.com/taopai/select.html", bu, "videoPicker");
                ((Activity) mContext.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            }


        } else if (clazz.equals("activity_preview")) {

            //更新Project的VideoTrackList.
            final Project project = mSession.getProject();
            // Recorder state is committed to the project before the old video tracks are cleared
            // and rebuilt from the clip list.
            mRecorderModel.commitToProject(project);
            final List<TPVideoBean> videoBeanList = mRecorderModel.getClipList();
            ProjectCompat.clearVideoTrackList(project);
            for (int i = 0, size = videoBeanList.size(); i < size; i++) {
                final TPVideoBean video = videoBeanList.get(i);
                final TixelDocument document = project.getDocument();
                // Each clip gets a new track node that is attached to the document's video track
                // group and also registered through appendVideoTrack; rawIndex keeps the clip's
                // position in the list.
                final VideoTrack videoTrack = document.createNode(VideoTrack.class);
                ProjectCompat.getVideoTrackGroup(document).appendChild(videoTrack);
                // Clip times are in milliseconds of recording and the track takes microseconds of
                // the clip, which the speed scales: 1500 ms at 2x becomes 750000.
                ProjectCompat.setPath(videoTrack, video.videoFile, (long) (video.videoTimes * video.timeScale * 1000));
                ProjectCompat.appendVideoTrack(project, videoTrack);
                ProjectCompat.getMetadata(videoTrack).rawIndex = i;
            }
            final Bundle bundle = new Bundle();
            mSession.fillSessionData(bundle);
            bundle.putBoolean("HIDE_DELETE_BUTTON", true);
            bundle.putSerializable("taopai_enter_param", mParams);
            // Every payload entry with a non-null key and value, including "class", is copied as a
            // string, so an entry sharing a name with a key set above replaces it.
            map.forEach((k, v) -> {
                if (k == null || v == null) {
                    return;
                }
                bundle.putString(k, v.toString());
            });
            ((TPControllerGraph) TPControllerInstance.getInstance((Activity) mContext.get())).nextTo("http://h5.m.taobao.com/taopai/live_preview.html", bundle, 257, "videoPreview");
        }
    }

    @Override
    public final String getName() {
        return PLUGIN_CALLACTIVITY;
    }
}
