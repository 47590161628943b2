/*
 * Launches the media preview page with a photo and a video and drives it under Robolectric. The
 * item list goes in as JSON under "PREVIEW_ALL", the start index 1 under "PREVIEW_POSITION", and
 * TaopaiParams parsed from the page URL. The test checks that the pager opens on the video, that
 * tapping its thumbnail starts playback and hides the thumbnail, and that tapping the player
 * pauses it. Back must finish the activity with RESULT_CANCELED and hand the position back in the
 * result intent.
 */
package com.taobao.taopai2.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.album.bean.MediaVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    /**
     * Start builds the intent from this URL, and TaopaiParams are parsed from it too.
     */
    private static final String URL = "http://h5.m.taobao.com/taopai/media_preview.html";

    @Test
    public void pagesToTheItemPlaysAndPausesItsVideoAndReturnsThePosition() throws Exception {
        // The MediaStoreImages install must come first; add then writes a 40x30 image under a
        // Camera folder.
        MediaStoreImages.install();
        File image = MediaStoreImages.add("Camera", 40, 30);
        MediaBean photo = new MediaBean();
        photo.setId(1);
        photo.setPath(image.getPath());
        // Using the MediaVideo subtype makes the second item a video. Its cover is the image's
        // file URI and its size is 1280x720.
        MediaBean video = new MediaVideo();
        video.setId(2);
        video.setPath(new File(image.getParentFile(), "VID_2.mp4").getPath());
        video.setCoverUri(image.toURI().toString());
        video.setWidth(1280);
        video.setHeight(720);
        Activity activity = Start.launch(Start.intent(URL)
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(URL)))
                .putExtra("PREVIEW_ALL", JSON.toJSONString(Arrays.asList(photo, video)))
                .putExtra("PREVIEW_POSITION", 1)).get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        View page = null;
        // The pager can hold several pages at once. The page whose video container is visible is
        // taken as the video page, and if several match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.gallery_video_container).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        // The first child of the video container is the VideoView, and its shadow records the path
        // and play state.
        VideoView player = (VideoView) ((ViewGroup) page.findViewById(R.id.gallery_video_container)).getChildAt(0);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        // Tapping the thumbnail must start playback and hide the thumbnail.
        page.findViewById(R.id.gallery_video_thumbnail).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals(View.GONE, page.findViewById(R.id.gallery_video_thumbnail).getVisibility());
        // Tapping the player while it plays must pause it and show the play icon again.
        player.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_video_play_icon).getVisibility());

        // Back finishes with RESULT_CANCELED but still returns the current position, 1, under
        // "PREVIEW_POSITION".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("PREVIEW_POSITION", -1));
    }
}
