/*
 * Factory contract for what a session needs: the session client and its mission, players,
 * compositors, a recorder, audio capture, exporters, transcoders, thumbnailers, a poster image and
 * a project. Most methods take the SessionClient that the created component will serve.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;

import io.reactivex.Single;

import java.io.File;

public interface SessionBootstrap {
    SessionClient createSessionClient();

    TixelMission createMission(SessionClient sessionClient);

    SimpleMediaPlayer createMediaPlayer();

    CompositingPlayer createPlayer(SessionClient sessionClient, SurfaceHolder surfaceHolder);

    Compositor createCameraCompositor(SessionClient sessionClient);

    @Deprecated
    Compositor createImageCompositor(@NonNull SessionClient sessionClient);

    CompositionRecorder createRecorder(SessionClient sessionClient);

    AudioCaptureManager createAudioCaptureDevice(SessionClient sessionClient, Handler handler);

    /**
     * Two exporter overloads: this one chooses through the fastest flag, the other takes an
     * explicit video bitrate.
     */
    CompositionExporter createExporter(SessionClient sessionClient, boolean fastest);

    CompositionExporter createExporter(SessionClient sessionClient, int videoBitrate);

    @Deprecated
    Compositor createImageExporter(SessionClient sessionClient);

    @NonNull
    Compositor createImageExporterNonNull(@NonNull SessionClient sessionClient);

    MediaJoinTaskBuilder createMediaTranscoder(SessionClient sessionClient);

    Thumbnailer createThumbnailer(SessionClient sessionClient);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, String path, Uri uri);

    /**
     * Delivers the poster asynchronously as an RxJava Single, so callers subscribe rather than
     * block.
     */
    Single<Bitmap> getPosterImage(SessionClient sessionClient);

    void setTrackerFactory(DefaultTrackerFactory defaultTrackerFactory);

    DefaultMediaTranscoder createExportTranscoder(SessionClient sessionClient, File file, DefaultMediaTranscoder.Callback callback, OnProgressCallback onProgressCallback);

    /**
     * Differs from the overload above by typing the progress callback to DefaultMediaTranscoder
     * and adding a video bitrate.
     */
    DefaultMediaTranscoder createExportTranscoder(SessionClient sessionClient, File file, DefaultMediaTranscoder.Callback callback, OnProgressCallback<DefaultMediaTranscoder> onProgressCallback, int videoBitrate);

    @NonNull
    Project createProject();
}
