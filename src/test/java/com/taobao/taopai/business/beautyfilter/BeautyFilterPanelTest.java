/*
 * Robolectric tests of the record page's beauty and filter panel, run with shadows that fake the
 * device media codec, EGL, camera parameters and picture camera. openRecordPage registers a back
 * camera and grants camera and audio permissions, then launches the record URL. Each test taps a
 * record-page button, checks that the panel is showing and what it holds, and reads the effect
 * back from the session's project. Both tests close the page through pause, stop and destroy.
 */
package com.taobao.taopai.business.beautyfilter;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.media.ShadowDeviceMediaCodec;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.camera.ShadowCameraParameters;
import com.taobao.taopai.camera.ShadowPictureCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class,
        ShadowCameraParameters.class, ShadowPictureCamera.class})
public class BeautyFilterPanelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The record page, with a back camera and its permissions granted. */
    private ActivityController<? extends Activity> openRecordPage() {
        // ShadowCamera reports camera id 0 as a back-facing camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Both permissions are granted up front, so no permission request interrupts the launch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Start.launch("http://h5.m.taobao.com/taopai/socialrecord_refactor.html?scene=record&biz_scene=x");
    }

    /** The record page's filter panel lists the material filters and applies the picked one to the project. */
    @Test
    public void recordPageFilterPanelListsTheFiltersAndAppliesThePickedOne() throws Exception {
        ActivityController<? extends Activity> controller = openRecordPage();
        Activity page = controller.get();

        page.findViewById(R.id.taopai_record_filter).performClick();
        View panel = page.findViewById(R.id.taopai_record_beauty_filter_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = panel.findViewById(R.id.tp_beauty_filter_list);
        FilterBeautyAdapter adapter = (FilterBeautyAdapter) list.getAdapter();
        // The adapter is filled asynchronously, so the test waits for the three entries the
        // material list gives.
        waitFor(() -> adapter.getItemCount() == 3);
        // Position 1 is the Warm filter; the same position is clicked below.
        FilterRes1 warm = adapter.mFilterList.get(1);
        assertEquals("Warm", warm.name);
        // the material's zip is unpacked before a tap can apply it
        waitFor(() -> warm.status == 1 && warm.dir != null);

        // Measuring and laying out the list at 1080x200 makes the RecyclerView bind its items, so
        // position 1 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_imageview).performClick();
        // Idling the main looper runs the work the click posted before the project is read.
        shadowOf(Looper.getMainLooper()).idle();
        Project project = ((BaseActivity) page).session.getProject();
        // The picked filter is read back by name from the project; getRecorderFilter below carries
        // its lookup path.
        assertEquals("Warm", ProjectCompat.getRecordFilter(project).name);
        // the filter's colour lookup is the image that the material's config.json names
        String lookup = ProjectCompat.getRecorderFilter(project).getColorPalettePath();
        assertEquals(new File(warm.dir, "lookup.png").getAbsolutePath(), lookup);
        // Decoding the lookup shows the unpacked file is a real image, 8 pixels wide.
        assertEquals(8, BitmapFactory.decodeFile(lookup).getWidth());
        // Driving the page down to destroy releases it at the end of the test.
        controller.pause().stop().destroy();
    }

    /** The record page's beauty button opens the panel's beauty page, whose slider sets the project's skin smoothing. */
    @Test
    public void recordPageBeautyButtonOpensTheBeautyPageWhoseSliderSetsTheSmoothing() {
        ActivityController<? extends Activity> controller = openRecordPage();
        Activity page = controller.get();

        page.findViewById(R.id.taopai_record_beauty).performClick();
        View panel = page.findViewById(R.id.taopai_record_beauty_filter_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The beauty button opens page 1 of the panel's ViewPager.
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.tp_beauty_page)).getCurrentItem());
        SeekBar level = panel.findViewById(R.id.tp_beauty_level);
        // The listener is called directly with progress 70 and fromUser true, without a touch; 70
        // becomes 0.7 smoothing, progress divided by 100.
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 70, true);
        Project project = ((BaseActivity) page).session.getProject();
        // Attribute 1 of the skin beautifier track holds the level; the 0.001 tolerance absorbs
        // float error.
        assertEquals(0.7f, ProjectCompat.getSkinBeautifierTrack(project.getDocument()).getAttribute(1), 0.001f);
        controller.pause().stop().destroy();
    }
}
