/*
 * Builds a project document with one clip and plays it through the compositing player. It checks
 * that wrapping the player in a video supply sets the compositor context's condition to VIDEO and
 * sets bit 512 of the player's shard mask. It then checks that a cut makes the player load the
 * project's new, shorter snapshot. Durations come from media info registered with
 * ShadowMediaPlayer under each snapshot path, so snapshotLasts runs before each point where the
 * player reads the project.
 */
package com.taobao.taopai.container.edit.comprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceView;

import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSupplyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Registers the project's next snapshot with the player shadow, for the given duration. */
    private static void snapshotLasts(DefaultProject project, int durationMs) {
        // blockingGet waits for the snapshot track; its path is the key under which the player
        // shadow will look up the media info.
        String path = project.getSnapshotVideoTrack().blockingGet().getPath();
        // MediaInfo takes the duration and then a preparation delay, here 0, so preparing finishes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void videoSupplyMarksTheEditPageAndACutReplaysTheJoinedProject() throws Exception {
        File clip = folder.newFile("a.mp4");
        // Gives the empty clip file one 64×64 AVC track with four sample bytes, so the extractor
        // shadow reads it as a video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[]{1, 2, 3, 4});
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        project.setProjectDir(folder.newFolder("project"));
        TrackGroup group = document.createNode(TrackGroup.class);
        document.getDocumentElement().appendChild(group);
        VideoTrack track = document.createNode(VideoTrack.class);
        track.setPath(clip.getAbsolutePath());
        // An out point of 4f pairs with the 4000 ms duration, so out points are in seconds.
        track.setOutPoint(4f);
        group.appendChild(track);
        snapshotLasts(project, 4000);

        DefaultCompositingPlayer player = new DefaultCompositingPlayer(
                new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setProject(project);
        // Idling runs the work the player posted to the main looper while loading the project,
        // before its duration is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, player.getDuration());

        CompositorContext context = new CompositorContext();
        context.setSupply(new DefaultVideoSupply(new CompositingPlayerWrap(player)));
        assertEquals(ProviderCondition.Condition.VIDEO, context.getCondition());
        // Only the bit with value 512 is checked; the other bits of the mask are ignored.
        assertNotEquals(0, player.getShardMask() & 512);

        // the cut shortens the clip; the supply tells the player, which joins and plays it again
        track.setOutPoint(2f);
        // The new out point of 2 seconds pairs with a 2000 ms snapshot, registered before videoCut
        // so it is in place when the player joins the project again.
        snapshotLasts(project, 2000);
        context.videoCut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, player.getDuration());
        // close releases the player at the end of the test.
        player.close();
    }
}
