/*
 * Robolectric tests that drive the record page end to end through its views, with shadow camera,
 * codec and EGL classes standing in for the hardware. @Before clears the workflow graph and
 * registers a back camera (id 0) and a front camera (id 1); each test then launches the page
 * through the record URL, and @After tears down whichever controller the test stored. Recording
 * taps move the LcRecordButton through its capture states. Completion, import and photo capture
 * are checked through the intent started next. The preview → editor chain is replayed by handing
 * each activity's result by hand to the activity that started it.
 */
package com.taobao.taopai.business.record.fragment;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.media.ShadowDeviceMediaCodec;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.widget.LcRecordButton;
import com.taobao.taopai.camera.ShadowCameraParameters;
import com.taobao.taopai.camera.ShadowPictureCamera;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class,
        ShadowCameraParameters.class, ShadowPictureCamera.class})
public class TPRecordActivityTest {

    // The record page's URL; the denied-permission test launches it directly so that it can skip
    // the permission grant in open().
    private static final String URL = "http://h5.m.taobao.com/taopai/socialrecord_refactor.html?scene=record&biz_scene=x";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void cameras() {
        // a fresh start: no workflow graph left by an earlier page
        TPControllerInstance.release();
        // Id 1, the front camera, is what the switch-camera test waits to see opened after a tap
        // on switch camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    // Set by open() or directly by a test. leave() dereferences it, so every test must assign it
    // before @After runs; any other controller a test launches must be destroyed by that test.
    private ActivityController<? extends Activity> controller;

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private Activity open() {
        // Granting both permissions before launch keeps the page off the denied path that
        // deniedCameraShowsThePermissionDialogWhoseDenyLeavesThePage exercises.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Start.launch(URL);
        Activity page = controller.get();
        assertTrue(page instanceof TPRecordActivity);
        return page;
    }

    private static int clips(Activity page) {
        // The number of recorded clips is read from the clip list's adapter.
        return ((RecyclerView) page.findViewById(R.id.taopai_record_clip_list)).getAdapter().getItemCount();
    }

    /** One tap starts a segment and the next ends it; the segment's file joins the clips. */
    private static void recordSegment(Activity page, int clipsAfter) throws InterruptedException {
        LcRecordButton record = page.findViewById(R.id.taopai_record_button);
        record.performClick();
        // Waiting for the in-progress state before the second tap makes sure that tap stops a
        // running segment rather than landing before recording has begun.
        waitFor(() -> record.getCurrentCaptureState() == LcRecordButton.CaptureState.CAPTURE_VIDEO_IN_PROGRESS);
        // 300 ms of real time gives the segment some length before it is stopped.
        Thread.sleep(300);
        record.performClick();
        // The clip is not yet in the list at the moment of the tap, so this polls until the count
        // reaches clipsAfter, e.g. 2 after the second segment.
        waitFor(() -> clips(page) == clipsAfter);
    }

    @Test
    public void recordsSegmentsDeletesTheLastAndCompletesToThePreviewPage() throws Exception {
        Activity page = open();
        recordSegment(page, 1);
        recordSegment(page, 2);

        page.findViewById(R.id.taopai_record_delete).performClick();
        // idle() runs the work the delete posted to the main looper before the count is read: two
        // segments minus the last one leaves 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clips(page));

        page.findViewById(R.id.taopai_record_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Completion is seen only as the next intent the application was asked to start; the
        // preview page is not launched here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/taopai/live_preview.html", next.getDataString());
    }

    /** A slow-motion segment reaches the preview at its clip's length, on a canvas of the recorded size. */
    @Test
    public void aSlowSegmentReachesThePreviewAtItsLengthOnTheRecordedCanvas() throws Exception {
        Activity page = open();
        TextView speed = page.findViewById(R.id.taopai_record_speed);
        // Each tap moves to the next speed. Tapping until the label reads 1/2x avoids depending on
        // the order of the speeds.
        while (!"1/2x".contentEquals(speed.getText())) {
            speed.performClick();
        }
        LcRecordButton record = page.findViewById(R.id.taopai_record_button);
        record.performClick();
        waitFor(() -> record.getCurrentCaptureState() == LcRecordButton.CaptureState.CAPTURE_VIDEO_IN_PROGRESS);
        // 2000 ms of clock time recorded at 1/2x becomes a 4 s clip, so the out point is checked
        // as 4 within 0.1.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 2000);
        record.performClick();
        waitFor(() -> clips(page) == 1);
        page.findViewById(R.id.taopai_record_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TixelDocument document = (TixelDocument) shadowOf(app).getNextStartedActivity().getSerializableExtra("taopai_document");
        // The first child of the video track group is the single recorded segment.
        Track clip = (Track) ProjectCompat.getVideoTrackGroup(document).getChildNodes().item(0);
        assertEquals(4f, clip.getOutPoint(), 0.1f);
        assertTrue(document.getWidth() > 0 && document.getHeight() > 0);
    }

    /** The preview's Done goes on to the editor with the clips; the editor's end comes back and ends the record page. */
    @Test
    public void previewDoneGoesOnToTheEditorWhoseEndReturnsThroughTheRecordPage() throws Exception {
        Activity page = open();
        recordSegment(page, 1);
        recordSegment(page, 2);
        page.findViewById(R.id.taopai_record_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toPreview = shadowOf(app).getNextStartedActivity();
        // The preview is launched from a copy of the intent the record page started, because
        // Robolectric only records that intent and does not open the page.
        ActivityController<? extends Activity> preview = Start.launch(new Intent(toPreview));
        // btn_exit is the preview's Done. It starts the editor with a document that holds both
        // segments as separate tracks.
        preview.get().findViewById(R.id.btn_exit).performClick();
        Intent toEditor = shadowOf(app).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/taopai/social_preview.html", toEditor.getDataString());
        TixelDocument document = (TixelDocument) toEditor.getSerializableExtra("taopai_document");
        assertEquals(2, ProjectCompat.getVideoTrackGroup(document).getChildNodes().getLength());

        ActivityController<? extends Activity> editor = Start.launch(new Intent(toEditor));
        editor.get().findViewById(R.id.btn_preview_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.get().isFinishing());
        // Robolectric does not pass results between separately launched controllers, so each
        // result is handed back by hand. The editor's result goes to the preview first, then the
        // preview's result goes to the record page, and each isFinishing check follows the result
        // it depends on.
        shadowOf(preview.get()).receiveResult(toEditor, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        assertTrue(preview.get().isFinishing());
        shadowOf(page).receiveResult(toPreview, shadowOf(preview.get()).getResultCode(), shadowOf(preview.get()).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // These two controllers are not the one stored in the field, so @After would not destroy
        // them.
        editor.pause().stop().destroy();
        preview.pause().stop().destroy();
    }

    /** Without the camera the page shows the permission dialog, which back keeps; denying it leaves the page. */
    @Test
    public void deniedCameraShowsThePermissionDialogWhoseDenyLeavesThePage() {
        // No permissions are granted here, so the page goes through its permission request
        // fragment tagged tp_permission.
        controller = Start.launch(URL);
        Activity page = controller.get();
        Fragment request = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("tp_permission");
        // The fragment receives request code 1 with both camera and audio denied.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is identified by its simple class name only.
        assertEquals("PermissionDialog", dialog.getClass().getSimpleName());
        assertTrue(dialog.isShowing());
        // back does not close it: only its buttons do
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The deny button is found by its exact localized label within the dialog's own view tree.
        findByText(dialog.getWindow().getDecorView(), app.getString(R.string.taopai_permission_dialog_deny)).performClick();
        assertEquals(app.getString(R.string.taopai_recorder_camera_permission_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    // Depth-first search of the view tree that returns the first TextView whose whole text equals
    // text, or null when none matches. Unlike findViewsWithText, it requires an exact,
    // case-sensitive match.
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesRatioSpeedFlashFacingModeAndSelfTimer() throws Exception {
        Activity page = open();
        TextView ratio = page.findViewById(R.id.taopai_record_ratio);
        // The page opens at 9:16, and one tap moves it on to 3:4.
        assertEquals("9:16", ratio.getText().toString());
        ratio.performClick();
        assertEquals("3:4", ratio.getText().toString());

        TextView speed = page.findViewById(R.id.taopai_record_speed);
        speed.performClick();
        // One tap from the starting speed gives 2x.
        assertEquals("2x", speed.getText().toString());

        View flash = page.findViewById(R.id.taopai_record_flash);
        flash.performClick();
        assertTrue(flash.isActivated());

        page.findViewById(R.id.taopai_record_switch_camera).performClick();
        // Opening the front camera is awaited rather than assumed to happen within the click.
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 1);
        // each camera opened is reported once to the tracker, which marks it sent
        waitFor(() -> app.getSharedPreferences("tixel-device-report", 0).contains("CAMERA1_1"));

        LcRecordButton record = page.findViewById(R.id.taopai_record_button);
        page.findViewById(R.id.taopai_record_mode_pic).performClick();
        assertEquals(LcRecordButton.CaptureState.READY_TO_CAPTURE_STILL_IMAGE, record.getCurrentCaptureState());
        // video mode waits for the camera's preview after the switch
        waitFor(() -> page.findViewById(R.id.taopai_record_mode_video).performClick()
                && record.getCurrentCaptureState() == LcRecordButton.CaptureState.READY_TO_CAPTURE_VIDEO);

        View timer = page.findViewById(R.id.taopai_recorder_self_timer_text);
        // With the self-timer activated, a record tap starts the countdown instead of recording.
        timer.performClick();
        assertTrue(timer.isActivated());
        record.performClick();
        TextView countdown = page.findViewById(R.id.taopai_record_self_timer_countdown_text);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown shows 3 while the button stays ready, so no recording has begun yet.
        assertEquals("3", countdown.getText().toString());
        assertEquals(LcRecordButton.CaptureState.READY_TO_CAPTURE_VIDEO, record.getCurrentCaptureState());
        // Four seconds of looper time let the three countdown steps run out. Only after that does
        // recording start and the countdown text go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> record.getCurrentCaptureState() == LcRecordButton.CaptureState.CAPTURE_VIDEO_IN_PROGRESS);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void photoModeCapturesAPictureForTheImageEditor() throws Exception {
        Activity page = open();
        page.findViewById(R.id.taopai_record_mode_pic).performClick();
        // the shutter answers once the camera previews
        Intent[] next = new Intent[1];
        // Taps the shutter up to 10 times. After each tap it polls for up to 1 s of real time,
        // idling the main looper and sleeping 10 ms between checks, and it stops as soon as a
        // started intent appears, so the whole wait is at most about 10 s.
        for (int i = 0; i < 10 && next[0] == null; i++) {
            page.findViewById(R.id.taopai_record_button).performClick();
            for (long end = System.currentTimeMillis() + 1000; next[0] == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                next[0] = shadowOf(app).getNextStartedActivity();
            }
        }
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", next[0].getDataString());
        // The path handed to the image editor must name a non-empty file, so the picture was
        // actually written.
        assertTrue(new File(next[0].getStringExtra("IMAGE_PATH")).length() > 0);
    }

    /** A page paused right after it resumes takes no key focus while paused, and takes it again once resumed. */
    @Test
    public void aPageThatIsPausedRightAfterItResumesTakesNoKeyFocus() {
        Activity page = open();
        // The view checked is the parent of the top function layout.
        View hub = (View) page.findViewById(R.id.taopai_recorder_video_topfunction_layout).getParent();
        // The page is paused, resumed and paused again in one go, so the resume is followed at
        // once by another pause.
        controller.pause().resume().pause();
        // 300 ms of looper time lets any delayed work posted around the resume run before
        // focusability is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(hub.isFocusableInTouchMode());

        // After a real resume, the same 300 ms wait leaves the view focusable in touch mode again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(hub.isFocusableInTouchMode());
    }

    /** Import opens the video picker in video mode and the image gallery in photo mode. */
    @Test
    public void importOpensTheVideoPickerOrTheImageGallery() {
        Activity page = open();
        page.findViewById(R.id.taopai_record_import).performClick();
        // Before any mode switch, import starts the video picker.
        assertEquals("http://h5.m.taobao.com/taopai/select.html", shadowOf(app).getNextStartedActivity().getDataString());

        // After switching to photo mode, the same import button starts the image gallery instead.
        page.findViewById(R.id.taopai_record_mode_pic).performClick();
        page.findViewById(R.id.taopai_record_import).performClick();
        assertEquals("http://h5.m.taobao.com/taopai/image_gallery.html", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
