/*
 * Builds the whole record pipeline in onViewCreated. Camera frames go into the session's camera
 * compositor, which draws the SurfaceView preview and feeds the recorder's video, while an audio
 * capture device feeds its audio. The RecorderModel, clip manager and a RecorderModelCompat, which
 * gets this fragment as its operation target for toggling and completing, are shared with the
 * editor manager and the custom module manager. Recorder state callbacks drive the model: running
 * opens a clip, and idle closes it. Camera and audio start only once permission is granted, and
 * the camera runs only while the fragment is resumed.
 */
package com.taobao.taopai.business.record.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionHandlers;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.TpPermissionUtil;
import com.taobao.taopai.camera.CameraClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultRecordSupply;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.api.media.RecorderCreateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The body of the record page (TPRecordActivity): the camera preview through the session's camera
 * compositor, the recorder, the recorder model and the editor session that the record hub (the
 * default customizer's hub module) drives. It asks for the camera and the microphone first; a denial
 * is broadcast to the hub, which shows the permission dialog. Segments are recorded into the
 * project's clips; completing hands them to the preview page, and photo mode hands the picture to the
 * image editor.
 */
public class SocialRecordVideoFragment extends Fragment implements RecorderModelCompat.RecorderModelOperation {

    private static final String TAG = "SocialRecordVideo";

    private TaopaiParams mTaopaiParams;
    private SessionClient mSession;
    private RecorderModel mRecorderModel;
    private TPClipManager mClipManager;
    private CameraClient mCameraClient;
    private Compositor mCompositor;
    private CompositionRecorder mRecorder;
    private AudioCaptureManager mAudioCapture;
    private RecorderModelCompat mModelCompat;
    private MediaEditorManager mEditorManager;
    private MediaEditorSession mEditorSession;
    private CustomModuleManager mModuleManager;

    private boolean mCameraStarted;
    private boolean mCompletePending;
    private String mRecordingPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_social_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Bundle args = getArguments();
        // Arguments take precedence; when there are none, or no params under that key, the host
        // activity's params are used. The activity must be a BaseActivity, or the cast throws.
        mTaopaiParams = args == null ? null : (TaopaiParams) args.getSerializable("pissaro_taopai_param");
        if (mTaopaiParams == null) {
            mTaopaiParams = ((BaseActivity) activity).mTaopaiParams;
        }
        // The session and its project come from the host activity and are shared by every object
        // built below.
        mSession = ((BaseActivity) activity).session;
        SessionBootstrap bootstrap = mSession.getBootstrap();
        Project project = mSession.getProject();

        mClipManager = new TPClipManager(project);
        // The manager is configured before RecorderModel's constructor sets its maximum timeline
        // on it.
        mClipManager.setMaxClipCount();
        mRecorderModel = new RecorderModel(mTaopaiParams, mClipManager);

        mCameraClient = new CameraClient(activity, new Handler(), 0, new SessionHandlers(activity, Trackers.TRACKER));
        mCameraClient.setCallback(mCameraCallback);
        mCameraClient.setPictureCaptureObserver(mPictureObserver);
        // The camera opens on the model's facing, which starts as the back camera (1).
        mCameraClient.setFacing(mRecorderModel.getCameraLensFacing());

        mCompositor = bootstrap.createCameraCompositor(mSession);
        // Camera frames go into the compositor's surface texture input, and the compositor renders
        // into the preview SurfaceView; both links are in place before the camera starts.
        mCameraClient.addOutputTarget(mCompositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder());
        SurfaceView preview = view.findViewById(R.id.taopai_record_preview);
        mCompositor.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(preview.getHolder());

        mAudioCapture = bootstrap.createAudioCaptureDevice(mSession, new Handler());
        mRecorder = bootstrap.createRecorder(mSession);
        // The recorder takes its frames from the compositor rather than from the camera, and its
        // sound from the audio capture device.
        mRecorder.setVideoSource(mCompositor.getExtension(VideoOutputExtension.class));
        mRecorder.setAudioSource(mAudioCapture);
        // Recorder state changes come back through onRecorderStateChanged, which keeps the model's
        // record state in step with the recorder.
        mRecorder.setOnStateChangedCallback((recorder, state) -> onRecorderStateChanged(state));

        mModelCompat = new RecorderModelCompat(mRecorderModel, mCameraClient, mSession, mClipManager);
        mModelCompat.setRecorderModelOperation(this);
        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(new DefaultRecordSupply(mModelCompat, mCompositor, project));

        mEditorManager = new MediaEditorManager(mSession, project, compositorContext);
        mModuleManager = new CustomModuleManager(getChildFragmentManager());
        mModuleManager.initPlugin(activity, mEditorManager, mRecorderModel, mTaopaiParams, mSession);
        // Plugins are initialized with the manager before the session is created. The hub is
        // initialized only after the model and the session are set on the module manager, and
        // pageEnter follows it.
        mEditorSession = mEditorManager.createSession();
        mModuleManager.setRecordModle(mRecorderModel);
        mModuleManager.setMediaEditorSession(mEditorSession);
        mModuleManager.initHub();
        mModuleManager.pageEnter();
        mModelCompat.doApplyCaptureMode();
        // This listener is registered last, so only filter or beauty changes made after setup are
        // copied into the project.
        mRecorderModel.addOnPropertyChangedCallback(mModelChanged);

        // Camera and audio startup wait for this check. A denial is broadcast, and onResume
        // retries if the permissions are granted later.
        TpPermissionUtil.checkCamera(activity, this::afterCameraPermissionEnable, this::onCameraPermissionDenied);
    }

    /** A filter or beauty picked in the panel goes into the project, which the camera compositor renders. */
    private final Observable.OnPropertyChangedCallback mModelChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Project project = mSession.getProject();
            // Only the filter (9) and beauty (35) properties are handled here. The project is
            // updated first, so it already holds the new value when the compositor is told which
            // content changed.
            if (propertyId == 9) {
                ProjectCompat.setRecorderFilter(project, mRecorderModel.getFilterRes());
                mCompositor.getComposition().notifyContentChanged(project, Composition0.CONTENT_BIT_FILTER);
            } else if (propertyId == 35) {
                ProjectCompat.setBeautyDataOld(project, mRecorderModel.getBeautyData());
                mCompositor.getComposition().notifyContentChanged(project, Composition0.CONTENT_BIT_SKIN_BEAUTIFIER);
            }
        }
    };

    /** The camera and the microphone are granted: the camera opens and the audio device starts. */
    final void afterCameraPermissionEnable() {
        // Both the permission callback and onResume can reach this method, so the flag keeps the
        // setup to one run; it also returns when the fragment is detached.
        if (mCameraStarted || !isAdded()) {
            return;
        }
        mCameraStarted = true;
        mCameraClient.setPermissionGranted();
        mAudioCapture.setPermissionGranted(true);
        // Audio is captured as raw 16-bit mono PCM at 44100 Hz, the same sample rate and channel
        // count that startRecord gives the recorder.
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
        audioFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        // The device is configured and then realized, once per fragment because of the
        // mCameraStarted guard.
        mAudioCapture.configure(0, audioFormat);
        mAudioCapture.realize();
        // If permission arrives while the fragment is paused, the camera is left for onResume to
        // start.
        if (isResumed()) {
            mCameraClient.start();
        }
    }

    private void onCameraPermissionDenied() {
        if (getContext() != null) {
            // The broadcast is sent only while the fragment has a context.
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent(SocialRecordVideoHelper.BROADCAST_ACTION_RECORD_PERMISSION_CHANGE));
        }
    }

    private boolean isPermissionGranted(Context context) {
        // Both the camera and the microphone must be granted; onResume uses this to start when
        // permission was granted outside the first check.
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private final com.taobao.tixel.api.android.camera.CameraClient.Callback mCameraCallback =
            new com.taobao.tixel.api.android.camera.CameraClient.Callback() {
        @Override
        public void onOpen(com.taobao.tixel.api.android.camera.CameraClient cameraClient) {
            // Front-camera and flashlight support are known only once a camera is open, so they
            // are pushed into the model here, notifying 26 and 23 when they change.
            mRecorderModel.setHasFrontFacingCamera(cameraClient.hasFrontFacingCamera());
            mRecorderModel.setFlashLightEnable(cameraClient.hasFlashlight());
            mRecorderModel.setCameraState(CameraEditor.CAMERA_STATE_OPEN);
        }

        @Override
        public void onConfigure(com.taobao.tixel.api.android.camera.CameraClient cameraClient) {
            mRecorderModel.setCameraState(CameraEditor.CAMERA_STATE_CONFIGURE);
        }

        @Override
        public void onPreviewStart(com.taobao.tixel.api.android.camera.CameraClient cameraClient) {
            // Ready is set before the state notification, so listeners of property 33 at preview
            // start already see the recorder as ready.
            mRecorderModel.setRecorderReady(true);
            mRecorderModel.setCameraState(CameraEditor.CAMERA_STATE_PREVIEWSTART);
        }

        @Override
        public void onStop(com.taobao.tixel.api.android.camera.CameraClient cameraClient) {
            // Once the camera stops, the photo button refuses until the next preview start.
            mRecorderModel.setRecorderReady(false);
            mRecorderModel.setCameraState(CameraEditor.CAMERA_STATE_STOP);
        }

        @Override
        public void onError(com.taobao.tixel.api.android.camera.CameraClient cameraClient, int error, @NonNull Exception cause) {
            Log.e(TAG, "camera error " + error, cause);
            // The camera error code travels as an extra, and nothing is sent while detached.
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent(SocialRecordVideoHelper.BROADCAST_ACTION_OPEN_CAMERA_ERROR)
                                .putExtra(SocialRecordVideoHelper.TYPE_OPEN_CAMERA_ERROR_TYPE, error));
            }
        }
    };

    // ---------------- recording ----------------

    /** Record button: photo mode takes a picture; video mode starts or ends a segment. */
    @Override
    public void ontoggleRecorder() {
        // A picture needs a running preview; otherwise a toast is shown.
        if (mRecorderModel.isPicMode()) {
            if (mRecorderModel.isRecorderReady()) {
                mCameraClient.takePicture();
            } else {
                ToastUtil.toastShow(getContext(), R.string.taopai_camera_not_ready);
            }
            return;
        }
        // The recorder's own state decides: idle starts a segment, and any other state stops it.
        if (mRecorder.getState() == CompositionRecorder.STATE_IDLE) {
            startRecord();
        } else {
            mRecorder.stop();
        }
    }

    private void startRecord() {
        File dir = mSession.getProject().getProjectDir();
        // Without a project directory, clips go to the app's cache directory; mkdirs covers a
        // missing folder.
        if (dir == null) {
            dir = requireContext().getCacheDir();
        }
        dir.mkdirs();
        // The file name carries the current time in milliseconds, so each segment started later
        // gets its own file.
        mRecordingPath = new File(dir, "clip_" + System.currentTimeMillis() + ".mp4").getPath();

        ImageDescription preview = mCameraClient.getPreviewImageDescription();
        // A preview that is not yet described, with zero size, falls back to 720 by 1280.
        int width = preview.width > 0 ? preview.width : 720;
        int height = preview.height > 0 ? preview.height : 1280;
        // the project's canvas is the recorded clips' size, which the preview and the editor show
        ProjectCompat.setVideoSize(mSession.getProject(), width, height);
        RecorderCreateInfo info = new RecorderCreateInfo();
        info.path = mRecordingPath;
        info.audioSampleRate = 44100;
        info.audioChannels = 1;
        info.speed = mRecorderModel.getVideoSpeed();
        info.videoWidth = width;
        info.videoHeight = height;
        info.videoInputWidth = width;
        info.videoInputHeight = height;
        // The identity 3x3 matrix records frames without rotation or flip.
        info.videoTransform = new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
        // onRecordStart runs only on a running-state callback, so a failed start leaves the model
        // paused and only logs and toasts.
        try {
            mRecorder.start(info);
        } catch (Exception e) {
            Log.e(TAG, "start record", e);
            ToastUtil.toastShow(getContext(), R.string.taopai_recorder_open_fail);
        }
    }

    /**
     * Running: the segment's clip opens. Idle again: the segment's file is complete and joins the
     * clips; a pending completion goes on.
     */
    private void onRecorderStateChanged(int state) {
        if (state == CompositionRecorder.STATE_RUNNING) {
            // startRecord set mRecordingPath before the recorder started, so the clip opens on
            // this segment's file.
            mRecorderModel.onRecordStart(mRecordingPath);
        } else if (state == CompositionRecorder.STATE_IDLE && mRecorderModel.isRecording()) {
            // An idle report counts as a segment end only while the model says it is recording, so
            // an idle report without a running segment does nothing.
            mRecorderModel.onRecordStop();
            // A completion requested mid-segment resumes here, after the last clip has joined the
            // list.
            if (mCompletePending) {
                mCompletePending = false;
                onrecorderComplete();
            }
        }
    }

    /** Done: a running segment ends first; the clips then go to the preview page. */
    @Override
    public void onrecorderComplete() {
        // While recording, completion is deferred: the recorder is stopped, and
        // onRecorderStateChanged calls back here once it reports idle.
        if (mRecorderModel.isRecording()) {
            mCompletePending = true;
            mRecorder.stop();
            return;
        }
        // With no clips there is nothing to hand over, so the call is ignored.
        if (mClipManager.getClipList().isEmpty()) {
            return;
        }
        mModuleManager.recordComplete(null);
        HashMap<String, Object> map = new HashMap<>();
        map.put("class", "activity_preview");
        // The preview page opens through the editor session's plugin command, with
        // activity_preview as the target class.
        mEditorSession.runCommand("plugin_callactivity", map);
    }

    // ---------------- photo ----------------

    private final ImageCaptureObserver mPictureObserver = new ImageCaptureObserver() {
        @Override
        public void onImageConfigured(@NonNull ImageDescription description) {
        }

        @Override
        public void onImageCaptured(@NonNull TimedImage capture) {
            takeScreenShot(capture);
        }
    };

    /**
     * The picture is written as a JPEG (cut to the chosen ratio when its shape differs) and handed
     * to the image editor.
     */
    private void takeScreenShot(TimedImage<?> image) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // duplicate leaves the source buffer's position untouched, and the bytes are copied out
        // before the image is released.
        ByteBuffer data = ((ByteBuffer) image.get()).duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        image.release();

        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            int ratio = mRecorderModel.getVideoAspectRatioMode();
            // The bytes are decoded only when a crop is needed; otherwise the captured bytes are
            // written unchanged, without re-encoding.
            Bitmap bitmap = SocialRecordVideoHelper.isCropNeeded(image, ratio)
                    ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
            if (bitmap != null) {
                SocialRecordVideoHelper.getCropBitmap(bitmap.getWidth(), bitmap.getHeight(), ratio, bitmap)
                        .compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                out.write(bytes);
            }
        } catch (Exception e) {
            // A failure in writing, decoding or cropping lands here and returns before the image
            // editor opens.
            Log.e(TAG, "save picture", e);
            ToastUtil.toastShow(activity, R.string.taopai_recorder_capture_fail);
            return;
        }
        // The image editor gets the saved path under IMAGE_PATH, along with the same params the
        // page started with.
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_PATH", file.getPath());
        bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
        ((TPControllerGraph) TPControllerInstance.getInstance(activity))
                .nextTo("http://h5.m.taobao.com/taopai/imageedit.html", bundle, 132, "imageEdit");
    }

    // ---------------- lifecycle ----------------

    @Override
    public void onResume() {
        super.onResume();
        // The compositor resumes first, then the camera starts: again if it had started before, or
        // now if permission was granted while the page was away.
        mCompositor.onResume();
        if (mCameraStarted) {
            mCameraClient.start();
        } else if (isPermissionGranted(requireContext())) {
            afterCameraPermissionEnable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running segment is stopped on pause, and its clip is added when the recorder reports
        // idle.
        if (mRecorder.getState() != CompositionRecorder.STATE_IDLE) {
            mRecorder.stop();
        }
        mCameraClient.stop();
        // The order is the reverse of onResume: the camera stops, then the compositor pauses.
        mCompositor.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mModuleManager is set in onViewCreated, so a null value means setup never ran. Modules
        // and the editor manager are released first, then the recorder, the audio device and the
        // compositor.
        if (mModuleManager != null) {
            mModuleManager.destroy();
            mEditorManager.destroy();
            mRecorder.close();
            mAudioCapture.close();
            mCompositor.close();
        }
    }
}
