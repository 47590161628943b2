/*
 * Prepares the data a finished session hands back in an Intent. Builder collects launch
 * parameters, project details, upload info, video path and error into one Bundle. sanitizeResult
 * later checks the files an Intent points to, reports each bad entry to the Tracker with the
 * Intent extras serialized as JSON, and strips an invalid video or cover path from the Intent.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.ErrorCode;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class SessionResult {

    public static final String KEY_BIND_STATE = "bindState";
    public static final String KEY_DURATION_MS = "duration_ms";
    public static final String MESSAGE_FAILURE = "publish error";

    /**
     * Return keys also written by Builder: setProject writes materialId and coverUrl,
     * setUploadInfo overwrites coverUrl and duration, and setVideoPath writes duration as rounded
     * seconds.
     */
    public static final String KEY_TP_RETURN_MATERIAL_ID = "materialId";
    public static final String KEY_TP_RETURN_VIDEO_COVER_URL = "coverUrl";
    public static final String KEY_TP_RETURN_DURATION_S = "duration";

    public static void sanitizeResult(@NonNull Intent intent, @NonNull Tracker tracker) {
        String firstVideoPath = intent.getStringExtra("videoURL");
        if (!TextUtils.isEmpty(firstVideoPath)) {
            try {
                // A missing file or a negative duration makes the video invalid; it is reported as
                // INVALID_RESULT_VIDEO and the extra is removed, independently of the checks that
                // follow.
                verifyVideoPath(firstVideoPath);
            } catch (Throwable ex) {
                sendMessage(tracker, "INVALID_RESULT_VIDEO", ex, intent);
                intent.removeExtra("videoURL");
            }
        }

        String coverImagePath = intent.getStringExtra("coverImage");
        if (!TextUtils.isEmpty(coverImagePath)) {
            try {
                verifyImagePath(coverImagePath);
            } catch (Throwable ex) {
                // Same reporting as sendMessage, written inline; the JSON is only built if the
                // tracker calls the supplier.
                tracker.sendMessage("INVALID_RESULT_VIDEO_POSTER", ex, () -> JSON.toJSONString(toMap(intent)));
                intent.removeExtra("coverImage");
            }
        }

        String imagesPathJson = intent.getStringExtra("IMAGE_PATH");
        if (!TextUtils.isEmpty(imagesPathJson)) {
            Image[] images;
            try {
                images = JSON.parseObject(imagesPathJson, Image[].class);
            } catch (Throwable ex) {
                // unparsable image list is skipped
                images = null;
            }

            if (images != null) {
                final int size = images.length;

                for (int i = 0; i < size; ++i) {
                    Image image = images[i];
                    // Null entries in the array are skipped; an image with a null path makes new
                    // File throw, and that is reported like any other bad image.
                    if (image == null) continue;

                    try {
                        verifyImagePath(image.getPath());
                    } catch (Throwable ex) {
                        // Unlike the video and cover, a bad image is only reported and IMAGE_PATH
                        // is left unchanged.
                        sendMessage(tracker, "INVALID_RESULT_IMAGE", ex, intent);
                    }
                }
            }
        }

        String missionId = intent.getStringExtra("missionId");
        if (TextUtils.isEmpty(missionId)) {
            // The new RuntimeException gives the report a stack trace pointing here.
            sendMessage(tracker, "MISSING_SESSION_ID", new RuntimeException(), intent);
        }
    }

    private static Map<String, Object> toMap(@NonNull Intent intent) {
        // Capacity 1 because only the "extras" entry is ever added; an Intent without extras gives
        // an empty map.
        Map<String, Object> data = new HashMap<>(1);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Map<String, Serializable> bundleData = new HashMap<>(bundle.size());
            for (String k : bundle.keySet()) {
                bundleData.put(k, (Serializable) bundle.get(k));
            }
            data.put("extras", bundleData);
        }

        return data;
    }

    private static void verifyImagePath(String path) throws Throwable {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated; a file BitmapFactory cannot
        // decode leaves a non-positive width or height and is rejected.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new RuntimeException("invalid image size: " + options.outWidth + "x" + options.outHeight);
        }
    }

    private static void verifyVideoPath(String path) throws Throwable {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }

        long durationMs = MediaMetadataSupport.getDurationMillis(path);
        // Zero duration passes; only negative values are rejected.
        if (durationMs < 0) {
            throw new RuntimeException("invalid video duration: " + durationMs);
        }
    }

    private static void sendMessage(Tracker tracker, @ErrorCode String message, Throwable error, Intent intent) {
        tracker.sendMessage(message, error, () -> JSON.toJSONString(toMap(intent)));
    }

    public static final class Builder {
        /**
         * get() returns this same Bundle, which keeps changing with later setter calls; each
         * setter overwrites earlier keys, so call order decides which width, height, videoURL,
         * coverUrl or duration wins.
         */
        private final Bundle result = new Bundle();

        public final Builder setProject(TaopaiParams taopaiParams) {
            if (taopaiParams == null) {
                return this;
            }

            result.putString("launchUri", taopaiParams.uri);
            result.putString("selected_pose_id", "");
            // videoURL is skipped when null so an existing value survives, while the cover and
            // material keys are written even when null.
            if (taopaiParams.videoPath != null) {
                result.putString("videoURL", taopaiParams.videoPath);
            }
            result.putString("coverImage", taopaiParams.coverImagePath);
            result.putString("coverUrl", taopaiParams.coverImageCdnUrl);
            result.putString(KEY_TP_RETURN_MATERIAL_ID, taopaiParams.materialId);
            TaopaiParams.RecordingGuide recordingGuide = taopaiParams.getRecordingGuide();
            if (recordingGuide != null) {
                result.putInt("index", recordingGuide.index);
            }

            return this;
        }

        public final Builder setSession(SessionClient sessionClient) {
            Project project = sessionClient.getProject();

            result.putString("missionId", sessionClient.getId());

            Document document = project.getDocument();
            // fileSource stays "import" unless the first video track has no original path, or,
            // with no video track, an image track is found with no original path; then it is
            // "record". With neither track it stays "import".
            String fileSource = "import";
            VideoTrack selectVideoTrack = ProjectCompat.getVideoTrackByIndex(project, 0);
            if (selectVideoTrack != null) {
                if (TextUtils.isEmpty(selectVideoTrack.getOriginalPath())) {
                    fileSource = "record";
                }
            } else {
                ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);
                if (!(imageTrack == null || !TextUtils.isEmpty(imageTrack.getOriginalPath()))) {
                    fileSource = "record";
                }
            }
            result.putString("fileSource", fileSource);
            int width;
            int height;
            AudioTrack audioTrack = ProjectCompat.getAudioTrack(project.getDocument());
            // Music path and start offset are written only when ProjectCompat reports the audio
            // track as non-empty.
            if (!ProjectCompat.isEmpty(audioTrack)) {
                result.putString("musicPath", audioTrack.getPath());
                float start = (float) ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
                result.putFloat("musicStartMs", start);
            }
            height = project.getHeight();
            result.putInt("height", height);
            width = project.getWidth();
            result.putInt("width", width);
            return this;
        }

        public final Builder setUploadInfo(@Nullable ShareVideoInfo shareVideoInfo) {
            if (shareVideoInfo != null) {
                if (shareVideoInfo.mLocalVideoPath != null) {
                    result.putString("videoURL", shareVideoInfo.mLocalVideoPath);
                }
                result.putString("fileId", shareVideoInfo.fileId);
                result.putString("fileURL", shareVideoInfo.fileUrl);
                result.putString("videoId", shareVideoInfo.videoId);
                result.putString("videoCoverPath", shareVideoInfo.mLocalVideoCoverPath);
                result.putString("coverUrl", shareVideoInfo.coverUrl);
                result.putInt("duration", (int) shareVideoInfo.mDuration);
                // Width and height are taken only when positive, so zero keeps the values
                // setSession wrote.
                if (shareVideoInfo.width > 0) {
                    result.putInt("width", shareVideoInfo.width);
                }
                if (shareVideoInfo.height > 0) {
                    result.putInt("height", shareVideoInfo.height);
                }
            }
            return this;
        }

        public final Builder setVideoPath(String videoPath) {
            result.putString("videoURL", videoPath);

            long durationUs = 0;
            // Uses the duration of the first track whose MIME type starts with "video/" and that
            // carries durationUs; if opening fails or no such track exists, the duration stays 0.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoPath);
                int i = 0;
                while (true) {
                    if (i >= mediaExtractor.getTrackCount()) {
                        break;
                    }
                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                    if (trackFormat.getString("mime").startsWith("video/") && trackFormat.containsKey("durationUs")) {
                        durationUs = trackFormat.getLong("durationUs");
                        break;
                    }
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Released in finally so the extractor is freed even when setDataSource throws.
                mediaExtractor.release();
            }
            // Microseconds to whole seconds, rounded: 2,600,000 µs is 2.6 and is written as 3,
            // while 2,400,000 gives 2.
            result.putInt("duration", (int) Math.round(((double) durationUs) * 1.0d / 1000000.0d));
            return this;
        }

        public final Bundle get() {
            return this.result;
        }

        public final Builder setError(Throwable error) {
            if (error != null) {
                // The message may itself be null; a null error leaves the bundle unchanged.
                result.putString("message", error.getMessage());
            }
            return this;
        }
    }
}
