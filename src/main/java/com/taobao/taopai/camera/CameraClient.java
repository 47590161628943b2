/*
 * Puts one of two camera back ends behind the public camera client interface: the constructor
 * chooses Camera2 or Camera1, and most methods simply forward to mCameraImpl. Back-end events
 * return through CallbackProxy, which substitutes this client as the camera argument, runs the
 * device-opened consumer and the user callback, and applies a video strategy's preview size on
 * open. A preview receiver registered in the constructor caches the preview description and drives
 * the first-frame listeners. takePicture and ProxyImageCaptureObserver share mStartTakePictureTime
 * to measure capture latency, which CameraStat reports along with preview timing and back-end
 * usage.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.camera.utils.ImageUtil;
import com.taobao.taopai.camera.utils.NV21ToBitmap;
import com.taobao.taopai.camera.v1.Camera1;
import com.taobao.taopai.camera.v2r1.Camera2;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;
import com.taobao.tixel.api.android.camera.CameraPreviewFrameListener;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.android.camera.VideoStrategy;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class CameraClient implements com.taobao.tixel.api.android.camera.CameraClient {

    /**
     * Assigned only in the constructor, which guarantees it is non-null afterwards; every
     * forwarding method relies on that.
     */
    private CameraImpl mCameraImpl;

    /**
     * Checked by start() before the back end is started; set by setPermissionGranted.
     */
    private boolean mPermissionGranted = true;

    /**
     * Process-wide cache of the back-end decision: -1 means not yet decided in this process, 1
     * means Camera2 and 2 means Camera1. The same encoding is persisted under is_camera2_enable,
     * where 0 means nothing has been stored yet.
     */
    static int sIsCamera2Enable = -1;

    Context mContext;

    private Callback callback;

    private final Consumer<? super CameraClient> onDeviceOpenedCallback;
    private CameraStat mCameraStat;
    private final Tracker tracker;

    boolean mIsFirstFrame = true;
    boolean mIsRecordStartFirstFrame = false;
    ArrayList mPreviewFrameListeners = new ArrayList();
    /**
     * Last description from onPreviewConfigure; its width, height and orientation are used to
     * convert the next flagged frame into a bitmap.
     */
    ImageDescription mPreviewImageDesc;
    /**
     * Read only in CallbackProxy.onOpen, so it must be set before the device opens to affect the
     * preview size.
     */
    private VideoStrategy videoStrategy;
    /**
     * Elapsed-realtime stamp from takePicture, subtracted in
     * ProxyImageCaptureObserver.onImageCaptured.
     */
    private long mStartTakePictureTime;
    /**
     * Listener handed to the back end. Each event is relayed to the user callback with this
     * client, not the back end, as the camera argument. Events that arrive while no callback is
     * set are dropped.
     */
    private final class CallbackProxy implements Callback {

        @Override
        public void onConfigure(com.taobao.tixel.api.android.camera.CameraClient camera) {
            if (null != callback) {
                callback.onConfigure(CameraClient.this);
            }
        }

        @Override
        public void onError(com.taobao.tixel.api.android.camera.CameraClient camera, int reason, Exception ex) {
            if (null != callback) {
                callback.onError(CameraClient.this, reason, ex);
            }
        }

        @Override
        public void onOpen(com.taobao.tixel.api.android.camera.CameraClient camera) {
            // The device-opened consumer from the constructor runs before the user's onOpen.
            if (null != onDeviceOpenedCallback) {
                onDeviceOpenedCallback.accept(CameraClient.this);
            }
            if (null != callback) {
                callback.onOpen(CameraClient.this);
            }

            // 设置了videoStrategy才触发
            StreamConfiguration streamConfiguration = getActiveStreamConfiguration();
            CameraCharacteristicSet characteristics = getActiveCameraCharacteristicSet();

            if (null != characteristics) {
                // The characteristic set's object is cast to the stream map so its SurfaceTexture
                // output sizes can be offered to the strategy.
                StreamConfigurationMapCompat streamConfigurationMapCompat = (StreamConfigurationMapCompat) characteristics.getObject();

                if (null != videoStrategy) {

                    int[][] outputSize = streamConfigurationMapCompat.getOutputSizes(SurfaceTexture.class);
                    if (null != outputSize) {
                        // The strategy is cast to DefaultVideoStrategy, which returns a {width,
                        // height} pair. A null size list or a null result leaves the stream
                        // configuration unchanged.
                        int[] h = ((DefaultVideoStrategy) videoStrategy).getPreviewSize(outputSize);
                        if (null != h) {
                            streamConfiguration.setPreviewSize(h);
                        }
                    }

                }

            }



        }

        @Override
        public void onPreviewStart(com.taobao.tixel.api.android.camera.CameraClient camera) {
            if (null != callback) {
                callback.onPreviewStart(CameraClient.this);
            }

            // Runs after the user callback; CameraStat reports only the first preview start per
            // instance.
            mCameraStat.statPreviewStart();
        }

        @Override
        public void onStop(com.taobao.tixel.api.android.camera.CameraClient camera) {
            if (null != callback) {
                callback.onStop(CameraClient.this);
            }
        }
    }

    /**
     * Wraps the caller's observer so that capture latency can be reported after each delivered
     * image.
     */
    private final class ProxyImageCaptureObserver extends ImageCaptureObserver {


        private ImageCaptureObserver mImageCaptureObserver;

        public ProxyImageCaptureObserver(ImageCaptureObserver observer) {
            mImageCaptureObserver = observer;
        }
        /**
         * Notifies when the image descriptor is known or it changes.
         *
         * @param description descriptor of the captured image
         */
        @Override
        public void onImageConfigured(@NonNull ImageDescription description) {
            mImageCaptureObserver.onImageConfigured(description);
        }

        /**
         * Notifies when the image is captured.
         *
         * @param capture the captured image
         */
        @Override
        public void onImageCaptured(@NonNull TimedImage capture) {
            mImageCaptureObserver.onImageCaptured(capture);

            // Latency is measured from the latest takePicture stamp and labelled by the back end's
            // class, after the wrapped observer has already received the image.
            if (null != mCameraStat) {
                //stat take picture time
                mCameraStat.statTakePicTime(mCameraImpl instanceof Camera1 ? "camera1" : "camera2", SystemClock.elapsedRealtime() - mStartTakePictureTime);
            }

        }
    }

    /**
     * Chooses the back end in this order: the caller's features word, then the degrade switch,
     * then the cached or persisted decision, and only when neither exists a probe of every
     * camera's hardware level. For example, features 0x10 leaves bit 0 clear, so Camera2 is tried
     * with updatePreviewSize true; if its constructor throws, Camera1 is built instead. Finally
     * usage is reported and the internal preview receiver is attached.
     */
    public CameraClient(final Context context, @NonNull final Handler handler, final int features, @Nullable final Consumer<? super CameraClient> onDeviceOpened) {
        mContext = context;

        tracker = Trackers.TRACKER;
        mCameraStat = new CameraStat(tracker);
        onDeviceOpenedCallback = onDeviceOpened;

        // bit 0 of features forces the legacy camera API
        boolean useLegacyCamera = 0 != (features & 1);

        if (!useLegacyCamera) {
            // The TpSdkOrangeHelper degrade switch can force Camera1 even when the caller did not.
            useLegacyCamera =  TpSdkOrangeHelper.isDegradeToCamera1();
        }
        if (!useLegacyCamera) {
            boolean useCamera2Api = true;
            // Only 1 or 2 pass this test; -1 falls through to the stored preference.
            if (sIsCamera2Enable > 0) {
                // result cached by an earlier check
                useCamera2Api = sIsCamera2Enable == 1;
            } else {
                final SharedPreferences sharedPreferences = mContext.getSharedPreferences("TaopaiSdk", Context.MODE_PRIVATE);

                // A stored 1 or 2 is an earlier decision and skips probing; the default 0 triggers
                // the probe below.
                int isCamera2 = sharedPreferences.getInt("is_camera2_enable", 0);
                if (isCamera2 <= 0) {
                    try {
                        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                        useCamera2Api = true;

                        // A single id at the LEGACY level disables Camera2 for all cameras; for
                        // example, one id at FULL and another at LEGACY still yields Camera1.
                        for (final String id : manager.getCameraIdList()) {
                            CameraCharacteristics cameraCharacteristics = com.alibaba.wireless.security.aopsdk.replace.android.hardware.camera2.CameraManager.getCameraCharacteristics(manager, id);
                            Integer hardwareLevelEntry = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                            // The Integer is unboxed for this comparison, so a missing level
                            // throws, and the catch below turns that into a Camera1 choice.
                            if (hardwareLevelEntry == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                                // camera2 useless
                                useCamera2Api = false;
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        // hardware level unknown, fall back to camera1
                        useCamera2Api = false;
                        Log.e("CameraClient","unable to read hardware level" , e);
                    }

                    // saved for next time
                    sIsCamera2Enable = useCamera2Api ? 1 : 2;
                    // Persisted off the calling thread with apply. The task reads the static field
                    // when it runs, so it writes whatever decision is cached at that moment.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Context applicationConext = context.getApplicationContext();
                            int isCamera2Enable = sIsCamera2Enable;
                            final SharedPreferences sharedPreferences = applicationConext.getSharedPreferences("TaopaiSdk", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("is_camera2_enable",isCamera2Enable);
                            editor.apply();
                        }
                    });
                } else {
                    useCamera2Api = isCamera2 == 1;
                }
            }

            if (useCamera2Api) {
                try {
                    CameraManager manager = (CameraManager) mContext.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                    // Bit 0x10 of features becomes Camera2's updatePreviewSize flag, while Camera1
                    // below receives the whole features word.
                    boolean updatePreviewSize = 0!=(features&0x10);
                    mCameraImpl = new Camera2(
                        manager,
                            new CallbackProxy(),
                            handler,
                            tracker,
                        updatePreviewSize);

                } catch (Throwable e) {
                    TLog.loge("CameraClient", "init camera 2 fail " + e.getMessage());
                    // assume we got degraded to Camera1
                    useLegacyCamera = true;
                }
            } else {
                useLegacyCamera = true;
            }
        }


        // Reached when Camera1 was forced, when the probe rejected Camera2, or when Camera2
        // construction threw, so mCameraImpl is set on every path past this point.
        if (useLegacyCamera) {
            mCameraImpl = new Camera1(new CallbackProxy(), handler,features);
        }

        mCameraStat.statUsage(mCameraImpl instanceof Camera2 ? "camera2" : "camera1");

        // Internal receiver registered at construction. It caches the preview description and, for
        // a frame flagged by mIsRecordStartFirstFrame, notifies the first-frame listeners.
        mCameraImpl.addCameraPreviewReceiver(new PreviewReceiver() {
            @Override
            public void onPreviewFrame(TimedImage<?> timedImage) {


                // Null frames are ignored and nothing is released for them.
                if (null == timedImage) {
                    return;
                }
                if (mIsFirstFrame) {
                    mIsFirstFrame = false;
                }
                // The flag is cleared before any work, so only one frame per setting is examined,
                // even when the conversion below fails.
                if (mIsRecordStartFirstFrame) {
                    mIsRecordStartFirstFrame = false;

                    // The do/while(false) lets each failed precondition break straight to the
                    // release below.
                    do {
                        // Skipped when no listener is registered or no description has arrived
                        // yet, since the buffer size and rotation come from that description.
                        if (mPreviewFrameListeners.isEmpty() || null == mPreviewImageDesc) {
                            break;
                        }

                        Bitmap bitmap = null;
                        if (timedImage.get() instanceof Image) {
                            bitmap = ImageUtil.imageToBitmap((Image) timedImage.get(), mPreviewImageDesc.orientation);
                        } else if (timedImage.get() instanceof ByteBuffer){
                            ByteBuffer buffer = (ByteBuffer) timedImage.get();
                            int orientation = mPreviewImageDesc.orientation;
                            int width = mPreviewImageDesc.width;
                            int height = mPreviewImageDesc.height;
                            try {
                                // buffer.array() needs a buffer with an accessible backing array.
                                // Any exception here is printed and leaves bitmap null.
                                Bitmap nv21Bitmap = new NV21ToBitmap(mContext).nv21ToBitmap(buffer.array(), width, height);
                                // rotate the decoded NV21 frame unless it is already upright
                                bitmap = orientation != 1
                                        ? Bitmap.createBitmap(nv21Bitmap, 0, 0, nv21Bitmap.getWidth(), nv21Bitmap.getHeight(),
                                                ImageUtil.getOptimizeDegreeMx(orientation, nv21Bitmap.getWidth(), nv21Bitmap.getHeight()), true)
                                        : nv21Bitmap;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Listeners are notified only when a bitmap was produced; a failed
                        // conversion silently skips notification for this frame.
                        if (null == bitmap) {
                            break;
                        }

                        Iterator iterator = mPreviewFrameListeners.iterator();
                        while (iterator.hasNext()) {
                            CameraPreviewFrameListener cameraPreviewFrameListener = (CameraPreviewFrameListener) iterator.next();
                            cameraPreviewFrameListener.onFirstFrame();
                        }

                    } while (false);
                }

                // Every non-null frame is released here, whether or not the listeners ran.
                timedImage.release();
            }

            @Override
            public void onPreviewConfigure(ImageDescription imageDescription) {
                // cache it.
                mPreviewImageDesc = imageDescription;
            }
        });
    }

    @Override
    public void start() {
        // Without the permission flag the call is silently ignored.
        if (mPermissionGranted) {
            mCameraImpl.start();
        }
    }

    @Override
    public void stop() {
        mCameraImpl.stop();
    }

    @Override
    public void setDisplayRotation(int rotation) {
        mCameraImpl.setDisplayRotation(rotation);
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return mCameraImpl.getActiveCameraCharacteristicSet();
    }

    @Nullable
    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return mCameraImpl.getActiveStreamConfiguration();
    }

    @Override
    public void setVideoStrategy(VideoStrategy videoStrategy) {
        // Stored here rather than forwarded, because CameraImpl throws on setVideoStrategy; it
        // takes effect at the next onOpen.
        this.videoStrategy = videoStrategy;
    }

    @Override
    public boolean isAutoFocusActive() {
        return mCameraImpl.isAutoFocusActive();
    }

    @Override
    public void autoFocus(float x, float y, AutoFocusCallback callback) {
        mCameraImpl.autoFocus(x, y, callback);

    }

    @Override
    public void takePicture() {
        // The stamp is taken before the request, so the reported latency covers the whole capture.
        mStartTakePictureTime = SystemClock.elapsedRealtime();
        mCameraImpl.takePicture();
    }

    @Override
    public boolean hasFlashlight() {
        CameraCharacteristicSet cameraCharacteristicSet = getActiveCameraCharacteristicSet();
        if (null != cameraCharacteristicSet) {
            // Flash availability comes from the active characteristic set; the result is false
            // when no set is available.
            return cameraCharacteristicSet.getBoolean();
        }
        return false;
    }

    @Override
    public void setFlashlight(boolean enabled) {
        mCameraImpl.setFlashlight(enabled);
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mCameraImpl.hasFrontFacingCamera();
    }

    @Override
    public void setFacing(int facing) {
        mCameraImpl.setFacing(facing);
    }

    @Override
    public void setPermissionGranted() {
        mPermissionGranted = true;
    }

    @Override
    public void setRecordingHint(boolean hint) {
        mCameraImpl.setRecordingHint(hint);
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        mCameraImpl.addOutputTarget(holder);
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver receiver) {
        mCameraImpl.addCameraPreviewReceiver(receiver);
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return mCameraImpl.getCaptureParameterSetAdapter();
    }

    @Override
    public void zoom(boolean zoomIn) {
        mCameraImpl.zoom(zoomIn);

    }

    /**
     * Not forwarded: CallbackProxy reads this field on every event, so it can be changed at any
     * time.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void addCameraPreviewFrameListener(CameraPreviewFrameListener listener) {
        // Kept here because CameraImpl ignores frame listeners; they are notified only from this
        // class's preview receiver.
        mPreviewFrameListeners.add(listener);
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        // Each call wraps the observer in a new proxy so capture timing is reported for it.
        mCameraImpl.setPictureCaptureObserver(new ProxyImageCaptureObserver(observer));
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return mCameraImpl.getPreviewImageDescription();
    }

    @Override
    public int getPreviewDisplayHeight() {
        // Orientations 5 to 8 swap width and height for display: a 1280x720 description at
        // orientation 6 gives height 1280, and at orientation 1 gives 720. The result is 0 when no
        // description exists.
        ImageDescription imageDescription = mCameraImpl.getPreviewImageDescription();
        int width = 0;
        if (null != imageDescription) {
            switch (imageDescription.orientation) {
                case 5:
                case 6:
                case 7:
                case 8:
                    width = imageDescription.width;
                    break;
                default:
                    width = imageDescription.height;
                    break;
            }
        }
        return width;
    }

    @Override
    public int getPreviewDisplayWidth() {
        // Mirror of getPreviewDisplayHeight: a 1280x720 description at orientation 6 gives width
        // 720.
        ImageDescription imageDescription = mCameraImpl.getPreviewImageDescription();
        int width = 0;
        if (null != imageDescription) {
            switch (imageDescription.orientation) {
                case 5:
                case 6:
                case 7:
                case 8:
                    width = imageDescription.height;
                    break;
                default:
                    width = imageDescription.width;
                    break;
            }
        }
        return width;
    }
}
