/*
 * Drives the music trim dialog hosted in a Robolectric AppCompatActivity. The test gives it a
 * 20000 ms track and entry parameters with max_duration=10, collects every MusicInfo the dialog
 * saves through its registered listener, and runs the main looper after showing it. It then lays
 * the seek line out 200 px wide, drags it with synthetic touch events, confirms, and checks the
 * last saved range and that the dialog was removed.
 */
package com.taobao.taopai.business.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.MusicPages;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TPMusicDialogFragmentTest {

    /**
     * Sends one down, one move and one up, all at y = 10 and with one timestamp, so the line sees
     * a single jump from fromX to toX rather than a gradual drag.
     */
    private static void drag(SeekLineLayout line, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * The chosen music is saved whole at once; a trim keeps at most the maximum duration and at
     * least the minimum range, and "Done" saves it.
     */
    @Test
    public void trimsPreviewsAndSavesTheMusic() {
        MusicPages.setUpPlayer();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat widgets need an AppCompat theme, and it has to be set before setup() runs
        // onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity host = controller.setup().get();
        MusicInfo music = new MusicInfo();
        music.musicId = "m1";
        music.name = "Morning Tone";
        music.duration = 20000;
        music.filePath = "/music/morning.wav";
        Bundle args = new Bundle();
        args.putSerializable("music_info", music);
        // max_duration=10 is what caps the range at 10000 ms in the checks below.
        args.putSerializable("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?max_duration=10")));
        TPMusicDialogFragment dialog = new TPMusicDialogFragment();
        dialog.setArguments(args);
        List<MusicInfo> saved = new ArrayList<>();
        // Every save lands here: the first entry is the whole-track save made on show, and the
        // last is the one made by Done.
        dialog.registerTpMusicFragment(saved::add);
        dialog.show(host.getSupportFragmentManager(), "music");
        // Runs the posted fragment transaction, so the view exists and the first save has
        // happened.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Current music: Morning Tone",
                ((TextView) dialog.getView().findViewById(R.id.fragment_dealmusic_title)).getText().toString());
        assertEquals(0, saved.get(0).musicAttr.in);
        assertEquals(20000, saved.get(0).musicAttr.out);
        SeekLineLayout line = dialog.getView().findViewById(R.id.music_edit_seeklinelayout);
        // Gives the line a 200 x 40 px size, so the drags' x positions and y = 10 fall on a
        // laid-out view.
        line.layout(0, 0, 200, 40);
        // the range starts as the first 10 s; the right handle can't pass 10 s nor come within 3 s of the left
        assertEquals(10000, line.getRightProgress());
        drag(line, 100, 190);
        assertEquals(10000, line.getRightProgress());
        // Dragging to x = 10 would leave almost no range, so the right progress stops at the 3000
        // ms minimum.
        drag(line, 100, 10);
        assertEquals(3000, line.getRightProgress());

        dialog.getView().findViewById(R.id.fragment_dealmusic_confim_textview).performClick();
        // Lets the confirm's save and the dismissal run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        MusicInfo trimmed = saved.get(saved.size() - 1);
        assertEquals(0, trimmed.musicAttr.in);
        assertEquals(3000, trimmed.musicAttr.out);
        assertFalse(dialog.isAdded());
    }
}
