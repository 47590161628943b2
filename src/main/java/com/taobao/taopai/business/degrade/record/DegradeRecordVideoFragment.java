/*
 * A fallback camera screen that either takes a still photo or records a video through a
 * CameraView, then hands the result to an edit page through TPControllerManager. The mediaType in
 * TaopaiParams picks the starting mode and whether the mode selector is shown. In photo mode a
 * shutter tap leads to onPictureTaken, which rotates, mirrors and saves a JPEG before routing on.
 * In video mode a tap toggles setRecordState, which drives a MediaRecorder bound to the camera
 * plus a once-per-second timer label. The import button shows a thumbnail of the first album image
 * or local video, loaded asynchronously and cached per mode.
 */
package com.taobao.taopai.business.degrade.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.AlbumCursorHelper;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TpPathHelper;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.taopai2.album.TpMessageGeneralDialog;
import com.taobao.taopai2.album.bean.MediaBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the mode selector's listener, the click handler for the import, camera-flip, flash and
 * back buttons, and the MediaRecorder info listener that ends a recording when its maximum
 * duration is reached.
 */
public class DegradeRecordVideoFragment extends Fragment implements RecordModeSelector.ModeSelectorListener, View.OnClickListener, MediaRecorder.OnInfoListener {
    /**
     * Import entry; it is hidden while a recording runs and shown again by stopRecord.
     */
    private View               viewImported;

    private AlbumCursorHelper  mAlbumCursorHelper;
    private CameraView         mCameraView;
    private CheckedTextView    mRecordImg;
    private TextView           mRecordTimeTv;
    /**
     * Absolute path of the cache directory created in onViewCreated; each new recording gets its
     * output file here.
     */
    private String             mVideoDir;
    private RecordModeSelector mModeSelector;
    /**
     * Last state stored by setRecordState: null at first, then "record_cap_start",
     * "record_cap_complate" or "record_cap_cancel". A failed start leaves the previous value in
     * place.
     */
    private String             mRecordState;
    /**
     * Set when a recording starts. stopRecord nulls it when MediaRecorder.stop throws, which makes
     * completion show an error instead of opening the editor.
     */
    private String             mVideoPath;
    public TaopaiParams mTaopaiParams;
    private int                mCurDuration;//当前录制时长,以seconds为单位
    private int                mMaxDuration;//配制的最大录制时长,以seconds为单位

    /**
     * Current mode. The async thumbnail callbacks compare against it so that a late result does
     * not overwrite the icon of the other mode.
     */
    String mCurMode = MODE_PIC;
    private static final String MODE_PIC = "record_mode_pic";
    private static final String MODE_VIDEO = "record_mode_video";
    private LocalVideoScanner  mVideoScanner;

    private ImageView           mFlashImageView;
    private ImageView           mFrontImageView;

    /**
     * Shows elapsed and maximum time as mm:ss, then adds one second and reschedules itself 1000 ms
     * later until stopRecord removes it. Example: mCurDuration 75 and mMaxDuration 90 show "01:15
     * / 01:30". The first run shows 00:00, so the count equals the number of ticks that have run.
     */
    private Runnable            mUpdateRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mRecordTimeTv.setText(String.format(Locale.ROOT,"%02d:%02d / %02d:%02d",mCurDuration / 60, mCurDuration % 60,mMaxDuration / 60,mMaxDuration%60));
            mCurDuration++;
            mRecordTimeTv.postDelayed(mUpdateRecordTimeRunnable, 1000);
        }
    };
    /**
     * Non-null only between a successful start and stopRecord; it is bound to mCameraView for that
     * span.
     */
    private MediaRecorder      mRecorder;
    /**
     * Cached thumbnail URI of the first album image; once set, photo mode reuses it without a new
     * query.
     */
    Uri                        mImagePathFromGallery;
    /**
     * Cached thumbnail URI of the first scanned local video, reused the same way in video mode.
     */
    private Uri                mVideoThumbnailUri;
    private ImageView          viewImportedIcon;

    private String getMediaType() {
        return mTaopaiParams.mediaType;
    }

    /**
     * Any value other than MODE_VIDEO falls through to the photo permission check.
     */
    private void checkPermissions(String msg) {
        if (msg.equals(MODE_VIDEO)) {
            PermissionUtil.checkTaoPaiVideoPermissions(getActivity());
        } else {
            PermissionUtil.checkTaoPaiPicPermissions(getActivity());
        }
    }

    /**
     * In single mode the selector is neither initialized nor made visible, so the user cannot
     * switch modes.
     */
    private void initMode(String mode, boolean singleMode) {
        updateMode(mode);
        if (!singleMode) {
            mModeSelector.init(this, mode, false);
            mModeSelector.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Ignores a repeat of the current state. Start creates an output file and a fresh recorder
     * bound to the camera, then switches the UI to recording. Complete stops the recorder and
     * routes to the video editor. Cancel only stops.
     */
    private void setRecordState(String state) {
        if (state.equals(mRecordState)) {
            return;
        }
        if ("record_cap_start".equals(state)) {
            try {
                mVideoPath = TPFileUtils.getOutputFile(mVideoDir);
                mRecorder = new MediaRecorder();
                mCameraView.bindRecorder(mRecorder);
                mRecorder.setOutputFile(mVideoPath);
                mCurDuration = 0;
                mMaxDuration = mTaopaiParams.getMaxDurationS();
                // A maximum of zero or less sets no limit. Seconds become milliseconds, so 15
                // becomes 15000.
                if (mMaxDuration > 0) {
                    mRecorder.setMaxDuration(mMaxDuration*1000);//setMaxDuration的单位是毫秒
                }
                // onInfo turns the recorder's max-duration event into the same completion path as
                // a second tap.
                mRecorder.setOnInfoListener(this);
                mRecorder.prepare();
                mRecorder.start();
                mRecordImg.setChecked(true);
                // post runs the timer right away, so the label starts at 00:00 before becoming
                // visible.
                mRecordTimeTv.post(mUpdateRecordTimeRunnable);
                mRecordTimeTv.setVisibility(View.VISIBLE);
                viewImported.setVisibility(View.GONE);
                mFlashImageView.setVisibility(View.GONE);
                mFrontImageView.setVisibility(View.GONE);
                mModeSelector.setVisibility(View.GONE);
            } catch (Exception e) {
                TLog.loge("Taopai", "TpLog", "degrade record video, start record error = " + e.getMessage());
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                mCameraView.bindRecorder(null);
                ToastUtil.toastShow(getContext(), getString(R.string.taopai_camera_error));
                return;
            }
        } else if ("record_cap_complate".equals(state)) {
            // stopRecord runs first because it may null mVideoPath, which the check below depends
            // on.
            stopRecord();
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putString("VIDEO_PATH", mVideoPath);
            // The duration passed on is the timer's tick count in seconds, not a value read from
            // the recorder.
            bundle.putInt("duration", mCurDuration);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager  controllerManager = TPControllerManager.getInstance(getActivity());
            if (mVideoPath != null) {
                controllerManager.nextTo("http://h5.m.taobao.com/taopai/degradevideoedit.html", bundle);
            } else {
                ToastUtil.toastShow(getContext(), getString(R.string.taopai_camera_error));
            }
        } else if ("record_cap_cancel".equals(state)) {
            // Stops without opening any page, for example when onPause interrupts a recording.
            stopRecord();
        }
        mRecordState = state;
    }

    /**
     * Restores the idle UI and stops the timer before stopping the recorder. If stop throws, the
     * output is marked unusable by nulling mVideoPath. The finally block still releases and
     * unbinds the recorder. The outer catch swallows any other exception, so this method never
     * throws.
     */
    private void stopRecord() {
        try {
            mRecordImg.setChecked(false);
            mRecordTimeTv.setVisibility(View.GONE);
            mRecordTimeTv.removeCallbacks(mUpdateRecordTimeRunnable);
            viewImported.setVisibility(View.VISIBLE);
            mFlashImageView.setVisibility(View.VISIBLE);
            mFrontImageView.setVisibility(View.VISIBLE);
            mModeSelector.setVisibility(View.VISIBLE);
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                mVideoPath = null;
            } finally {
                mRecorder.release();
                mRecorder = null;
                mCameraView.bindRecorder(null);
            }
        } catch (Exception e) {
            //TODO 需要合理的处理?
        }
    }

    /**
     * Returns at once when the fragment has no context. A null URI shows the placeholder resource
     * taken from 30dp thumbnail options; otherwise the URI itself is loaded.
     */
    final void updateImportedIcon(@Nullable Uri uri) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (viewImportedIcon != null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.asThembnail();
            builder.override(ScreenUtils.dpToPx(context, 30), ScreenUtils.dpToPx(context, 30));
            ImageOptions options = new ImageOptions(builder);
            if (uri != null) {
                ImageSupport.setImageUri(viewImportedIcon, uri);
            } else {
                ImageSupport.setImageResource(viewImportedIcon, options.placeholderResId);
            }
        }

    }




    /**
     * Stores the mode and marks the record button as activated only for photo mode. The import
     * icon then comes from the cached URI for that mode if there is one. Without it, a missing
     * storage-read permission shows the placeholder, and otherwise an async load starts.
     */
    private void updateMode(String mode) {
        mCurMode = mode;
        if (MODE_PIC.equals(mode)) {
            mRecordImg.setActivated(true);
        } else {
            mRecordImg.setActivated(false);
        }

        if (mode.equals(MODE_PIC)) {
            if (mImagePathFromGallery == null) {
                boolean hasPermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    updateImportedIcon(null);
                } else {
                    // The context is cast to FragmentActivity, which the loader helper needs.
                    mAlbumCursorHelper = new AlbumCursorHelper((FragmentActivity) getContext(), new AlbumCursorHelper.LoaderCallback() {
                        @Override
                        public void onLoadFinished(List<MediaBean> allMedia) {
                            // Only the first returned item is used; an empty or null list leaves
                            // the icon unchanged.
                            if (allMedia != null && allMedia.size() > 0) {
                                MediaBean mediaBean = allMedia.get(0);
                                long originId = mediaBean.getId();
                                // thumbnail uri of the newest album image
                                mImagePathFromGallery = new Uri.Builder().scheme("taopai-thumb").appendPath("2")
                                    .appendPath("" + originId).appendQueryParameter("kind", "1").build();
                                // The mode may have changed while the loader ran; the URI is
                                // cached either way for later use.
                                if (mCurMode.equals(MODE_PIC)){
                                    updateImportedIcon(mImagePathFromGallery);
                                }
                            }

                        }

                        @Override
                        public void onLoaderReset() {
                            if (mCurMode.equals(MODE_PIC)) {
                                updateImportedIcon(null);
                            }

                        }
                    });
                    // The size limit must be set before start, which begins loading with no extra
                    // arguments.
                    mAlbumCursorHelper.setMaxImageSize();
                    mAlbumCursorHelper.start(null);
                }
            } else {
                updateImportedIcon(mImagePathFromGallery);
            }
        } else if (mode.equals(MODE_VIDEO)) {
            if (mVideoThumbnailUri == null){
                boolean hasPermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    updateImportedIcon(null);
                } else {
                    // LocalVideoScanner runs as an AsyncTask; onPostExecute runs on the main
                    // thread, so the icon can be set directly.
                    mVideoScanner = new LocalVideoScanner(getContext()) {
                        @Override
                        protected void onPostExecute(List<VideoInfo> result) {
                            super.onPostExecute(result);
                            // No result in video mode shows the placeholder, and no URI is cached,
                            // so the next switch to video scans again.
                            if (null == result || result.isEmpty()) {
                                if (mCurMode.equals(MODE_VIDEO)) {
                                    updateImportedIcon(null);
                                }
                                return;
                            }
                            VideoInfo videoInfo = result.get(0);
                            mVideoThumbnailUri = ImageSupport.getVideoThumbnailUri(videoInfo.videoId);
                            if (mCurMode.equals(MODE_VIDEO)) {
                                updateImportedIcon(mVideoThumbnailUri);
                            }
                        }

                        @Override
                        protected void onProgressUpdate(VideoInfo... values) {
                        }
                    };
                    // The minimum import duration is configured in seconds; the scanner takes
                    // milliseconds, so 3 becomes 3000.
                    int minDuration = mTaopaiParams.getVideoImportMinDurationS();
                    mVideoScanner.setLimit();
                    mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minDuration));
                    // The thread pool executor lets this scan run without waiting behind other
                    // AsyncTasks on the serial executor.
                    mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else{
                updateImportedIcon(mVideoThumbnailUri);
            }

        } else {
            updateImportedIcon(null);
        }
    }

    /**
     * For request 258 the activity finishes only on RESULT_OK. Any other request forwards its data
     * as RESULT_OK and finishes, whatever resultCode was returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 258) {
            if (Activity.RESULT_OK == resultCode) {
                getActivity().finish();
            }
        } else {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_add_local_video) {
            // The import tap is logged with the common tracking fields before navigation.
            TPUTUtil.commit("Page_VideoRecording",
                "Button",
                "VideoRecording_Import",
                SocialRecordTracker.statCommon(mTaopaiParams));
            // Photo mode opens the image gallery page; video mode opens the video selection page,
            // marked as coming from the record page.
            if (mCurMode.equals(MODE_PIC)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
                TPControllerManager controllerManager = TPControllerManager.getInstance(getActivity());
                controllerManager.nextTo("http://h5.m.taobao.com/taopai/image_gallery.html",bundle);
                getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_record_page", true);
                bundle.putSerializable("taopai_enter_param", mTaopaiParams);
                TPControllerManager  controllerManager = TPControllerManager.getInstance(getActivity());
                controllerManager.nextTo("http://h5.m.taobao.com/taopai/select.html", bundle);
                getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            }

        } else if (v.getId() == R.id.taopai_record_video_camera_rotate_img) {
            // Facing toggles between 0 and 1: 0 becomes 1 and 1 becomes 0.
            mCameraView.setFacing(1 - mCameraView.getFacing());
        } else if (v.getId() == R.id.btn_toggle_flash) {
            // The flash icon's selected state holds the toggle; the camera is then set to match
            // it.
            boolean newStatus = !mFlashImageView.isSelected();
            mFlashImageView.setSelected(newStatus);
            // 2: torch, 0: off
            mCameraView.setFlash(newStatus ? 2 : 0);
        } else if (v.getId() == R.id.btn_back) {
            processBack();
        }

    }


    /**
     * Cancels an in-progress recording before the camera stops, since the recorder is bound to the
     * camera view.
     */
    @Override
    public void onPause() {
        if ("record_cap_start".equals(mRecordState)) {
            setRecordState("record_cap_cancel");
        }
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.start();
    }

    /**
     * Creates the video directory, reads TaopaiParams, keeps the screen on, wires views and
     * listeners, then chooses the starting mode. Params must be read before initMode, whose video
     * branch reads the import minimum duration.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        File dir = DirectoryLayout.getProcessCacheDirByType(getContext(), "video");
        dir.mkdirs();
        mVideoDir = dir.getAbsolutePath();
        // If the directory cannot be created, a toast is shown and the activity finishes, but
        // setup below still continues.
        if (!TPFileUtils.isDirExist(mVideoDir)) {
            ToastUtil.toastShow(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCameraView = view.findViewById(R.id.camera);
        mCameraView.addCallback(mCallback);


        mRecordImg = (CheckedTextView)view.findViewById(R.id.btn_record);
        mRecordImg.setOnClickListener(recordOnClickListener);
        mModeSelector = (RecordModeSelector)view.findViewById(R.id.mode_selector);
        viewImported = view.findViewById(R.id.v_add_local_video);
        viewImported.setOnClickListener(this);
        viewImportedIcon = (ImageView)view.findViewById(R.id.v_add_local_video_icon);

        mFlashImageView = view.findViewById(R.id.btn_toggle_flash);
        mFlashImageView.setOnClickListener(this);
        mFrontImageView = view.findViewById(R.id.taopai_record_video_camera_rotate_img);
        mFrontImageView.setOnClickListener(this);
        mRecordTimeTv = (TextView) view.findViewById(R.id.record_time);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        View overlay = view.findViewById(R.id.camera_overlay);
        // The overlay binding is not kept; it ties the overlay view to the camera for the view's
        // lifetime.
        new DegradeCameraOverlayBinding(overlay, mCameraView);

        // Mapping: null, an exact "video" or any unmatched value starts single video mode. An
        // exact "photo" starts single photo mode. A longer value starting with "photo" or "video"
        // starts that mode with the selector shown.
        String mediaType = getMediaType();
        if (mediaType == null) {
            initMode(MODE_VIDEO, true);
            checkPermissions(MODE_VIDEO);
        } else if ("photo".equals(mediaType)) {
            initMode(MODE_PIC, true);
            checkPermissions(MODE_PIC);
        } else if ("video".equals(getMediaType())) {
            initMode(MODE_VIDEO, true);
            checkPermissions(MODE_VIDEO);
        } else if (getMediaType().startsWith("photo")) {
            initMode(MODE_PIC, false);
            // Mixed mode checks the video permission set even though it starts in photo mode.
            checkPermissions(MODE_VIDEO);
        } else if (getMediaType().startsWith("video")) {
            initMode(MODE_VIDEO, false);
            checkPermissions(MODE_VIDEO);
        } else {
            initMode(MODE_VIDEO, true);
            checkPermissions(MODE_VIDEO);
        }

    }


    /**
     * 返回事件处理
     */
    public void processBack() {

        // Builds a two-button confirm dialog. Only the button with buttonType 3 finishes the
        // activity; the cancel button's type 2 triggers nothing in the callback.
        TpMessageGeneralDialog.DialogButtonItem itemCancel = new TpMessageGeneralDialog.DialogButtonItem();
        itemCancel.buttonType = 2;
        itemCancel.showText = getResources().getString(R.string.taopai_cancel);
        itemCancel.isSelected = false;

        TpMessageGeneralDialog.DialogButtonItem itemConfirm = new TpMessageGeneralDialog.DialogButtonItem();
        itemConfirm.buttonType = 3;
        itemConfirm.showText = getResources().getString(R.string.taopai_recorder_dlg_record_quit_confirm);
        itemConfirm.isSelected = true;

        ArrayList<TpMessageGeneralDialog.DialogButtonItem> items = new ArrayList<TpMessageGeneralDialog.DialogButtonItem>();
        items.add(itemCancel);
        items.add(itemConfirm);

        final TpMessageGeneralDialog dialog;
        TpMessageGeneralDialog.DialogCallback callback = new TpMessageGeneralDialog.DialogCallback() {
            @Override
            public void onBtnClick(TpMessageGeneralDialog.DialogButtonItem which) {

                if (which.buttonType == 3) {
                    // The activity is checked for null, since the fragment may have been detached
                    // by the time the button is clicked.
                    if (DegradeRecordVideoFragment.this.getActivity() != null) {
                        DegradeRecordVideoFragment.this.getActivity().finish();
                    }
                }
            }

        };
        // Photo mode and video mode each show their own quit message.
        if ("record_mode_pic".equals(mCurMode)){
            dialog = new TpMessageGeneralDialog(getContext(), getContext().getString(R.string.taopai_recorder_dlg_record_quit_image_message), "", items, callback);
        } else {
            dialog = new TpMessageGeneralDialog(getContext(), getContext().getString(R.string.taopai_recorder_dlg_record_quit_message), "", items, callback);
        }
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.taopai_degrade_recorder_video_fragment, container, false);
    }



    /**
     * Camera events: the flash button is synced on open, and still captures are processed into a
     * file and routed to the image editor.
     */
    private CameraView.Callback mCallback = new CameraView.Callback(){
        @Override
        public void onCameraOpened() {
            // The flash icon shows selected only when the camera flash is 2. It is enabled only
            // when facing is 0 and disabled for the other facing.
            mFlashImageView.setSelected(mCameraView.getFlash() == 2);
            if (mCameraView.getFacing() == 0){
                mFlashImageView.setEnabled(true);
            }else{
                mFlashImageView.setEnabled(false);
            }
        }

        @Override
        public void onCameraClosed() {
        }

        // Reads the EXIF orientation from the JPEG bytes and maps it to 90, 180 or 270 degrees.
        // Any other value, including undefined or a flip, leaves 0. The decoded bitmap is rotated,
        // mirrored for non-zero facing, saved and sent to the image editor.
        @Override
        public void onPictureTaken(byte[] data) {
            try {
                int rotation = 0;
                InputStream in = new ByteArrayInputStream(data);
                ExifInterface exifInterface = new ExifInterface(in);
                int attrOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (attrOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A failed decode only shows an error; the toast is posted through UIPoster so it
                // runs on the UI thread.
                if (bitmap == null) {
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toastShow(getContext(), getString(R.string.taopai_camera_error));
                        }
                    });
                    return;
                }
                Matrix m = new Matrix();
                m.setRotate(rotation);
                // postScale applies the mirror after the rotation, flipping the already-rotated
                // image horizontally when the facing is not 0.
                m.postScale(mCameraView.getFacing() == 0 ? 1.0f : -1.0f, 1.0f);// 防止图片翻转
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // currentTimeMillis and hashCode are added as numbers before ".jpg" is appended,
                // so millis 1000 and hash 5 give "1005.jpg".
                String tempImagePath = TpPathHelper.getImageFilePath(getContext(), System.currentTimeMillis() + DegradeRecordVideoFragment.this.hashCode() + ".jpg");
                // Saved at JPEG quality 90.
                BitmapLoadUtils.saveBitmapToFile(bitmap, tempImagePath, 90);
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_record_page", true);
                bundle.putString("IMAGE_PATH", tempImagePath);
                bundle.putSerializable("pissaro_taopai_param", mTaopaiParams);
                TPControllerManager controllerManager = TPControllerManager.getInstance(getActivity());
                controllerManager.nextTo("http://h5.m.taobao.com/taopai/degradeimageedit.html", bundle);
            } catch (IOException e) {
                // Covers IOException from reading EXIF or saving the file; a toast is shown and no
                // page is opened.
                TLog.loge("Taopai", "TpLog", "degrade record video, picture save error = " + e.getMessage());
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShow(getContext(), getString(R.string.taopai_camera_error));
                    }
                });
            }
        }
    };




    /**
     * Work is done only in onSingleClick; onFastClick is left empty.
     */
    private final CustomClickListener recordOnClickListener = new CustomClickListener() {

        @Override
        protected void onSingleClick() {
            if (MODE_PIC.equals(mCurMode)) {
                try{
                    // takePicture throws IllegalStateException when the camera cannot capture; the
                    // user then gets a "not ready" toast.
                    mCameraView.takePicture();
                } catch (IllegalStateException e){
                    TLog.loge("Taopai", "TpLog", "degrade record video, takePicture error = "+e.getMessage());
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toastShow(getContext(), getString(R.string.taopai_camera_not_ready));
                        }
                    });
                }
            } else {
                // Any state other than a running recording, including null, cancel or complete,
                // makes the tap start a new recording.
                if ("record_cap_start".equals(mRecordState)) {
                    setRecordState("record_cap_complate");
                } else {
                    setRecordState("record_cap_start");
                }
            }
        }

        @Override
        protected void onFastClick() {
        }
    };


    @Override
    public void onModeSelected(String mode) {
        updateMode(mode);
    }

    /**
     * Only the max-duration event is handled; it completes the recording the same way a second tap
     * does.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            setRecordState("record_cap_complate");
        }
    }
}
