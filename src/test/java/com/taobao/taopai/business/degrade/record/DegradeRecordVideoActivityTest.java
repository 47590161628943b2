/*
 * Robolectric tests for the fallback recorder page, launched by URL with a media_type, that drive
 * its buttons and check the edit page it opens next. The @Before step grants camera and audio
 * permissions and registers back camera 0 with a QUALITY_HIGH camcorder profile, and each launch
 * runs against that setup. After a tap, nextPage runs the main looper and skips started intents
 * that carry no data, which leaves the edit page's intent for the assertions.
 */
package com.taobao.taopai.business.degrade.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DegradeRecordVideoActivityTest {

    /**
     * The Robolectric application; its shadow grants permissions and records the activities the
     * page starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void camera() {
        // Granted before any test launches the page, so its permission checks find both already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back; the flash test adds a front camera as id 1, so the rotate button
        // has a second camera to switch to.
        ShadowCamera.addCameraInfo(0, back);
        // Registers a QUALITY_HIGH profile for camera 0 in the shadow, so a lookup of that profile
        // for the back camera finds one when the recorder configures video.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
            ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_HIGH, 2, 2, 4000000, 30, 1280, 720, 3, 128000, 44100, 1));
    }

    /** The next page that the recorder started, past the permission requests. */
    private Intent nextPage() {
        // Runs the work posted to the main thread first, so starts queued by the click are
        // recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Started intents with no data uri are passed over; the loop stops at the first one with
        // data, or at null once the queue is empty.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getData() == null) {
            // the page's permission requests
        }
        return next;
    }

    @Test
    public void photoIsTakenAndHandedToTheImageEditPage() {
        // With media_type=photo, a single tap on the record button is expected to lead straight to
        // the image edit page.
        Activity page = Start.launch("http://h5.app.example/media/degraderecord.html?media_type=photo").get();
        assertTrue(page instanceof DegradeRecordVideoActivity);
        page.findViewById(R.id.btn_record).performClick();

        Intent edit = nextPage();
        assertEquals("http://h5.m.taobao.com/taopai/degradeimageedit.html", edit.getDataString());
        // A non-empty file at IMAGE_PATH shows that the capture was written out before the page
        // moved on.
        assertTrue(new File(edit.getStringExtra("IMAGE_PATH")).length() > 0);
    }

    /** The flash serves the back camera only: switching to the front disables it, and back enables it again. */
    @Test
    public void switchingToTheFrontCameraDisablesTheFlash() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Activity page = Start.launch("http://h5.app.example/media/degraderecord.html?media_type=video").get();
        View flash = page.findViewById(R.id.btn_toggle_flash);
        assertTrue(flash.isEnabled());
        page.findViewById(R.id.taopai_record_video_camera_rotate_img).performClick();
        // The shadow reports camera 1, the front camera added above, as the last one opened after
        // the first tap.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(flash.isEnabled());
        // A second tap returns to the back camera, and the flash is enabled again.
        page.findViewById(R.id.taopai_record_video_camera_rotate_img).performClick();
        assertTrue(flash.isEnabled());
    }

    @Test
    public void videoIsRecordedUntilTappedAgainAndHandedToTheVideoEditPage() throws Exception {
        Activity page = Start.launch("http://h5.app.example/media/degraderecord.html?media_type=video").get();
        View record = page.findViewById(R.id.btn_record);
        record.performClick();
        // The timer shows while a recording runs; the last assertion checks that it is hidden once
        // the recording stops.
        assertEquals(View.VISIBLE, page.findViewById(R.id.record_time).getVisibility());
        // Sleeps a little over a second on the real clock, so the recording has some length before
        // the second tap ends it.
        Thread.sleep(1100);
        record.performClick();

        Intent edit = nextPage();
        assertEquals("http://h5.m.taobao.com/taopai/degradevideoedit.html", edit.getDataString());
        assertTrue(edit.getStringExtra("VIDEO_PATH").endsWith(".mp4"));
        assertEquals(View.GONE, page.findViewById(R.id.record_time).getVisibility());
    }
}
