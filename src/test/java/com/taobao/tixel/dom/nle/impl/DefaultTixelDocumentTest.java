/*
 * Tests DefaultTixelDocument as a node factory and tree. It creates each listed track type, sets
 * and reads properties, and walks the tree in depth-first preorder. It also round-trips the whole
 * document through Java serialization. Further tests cover node types the document refuses, track
 * ids that can only be set once, child edits, adoption, and how a filter track reads its content
 * folder. Each test builds its own document with a null argument.
 */
package com.taobao.tixel.dom.nle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.taobao.tixel.dom.DepthFirstPreorderNodeIterator;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.dom.value.UnitFloat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultTixelDocumentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The order matters: index 1 is read as the VideoTrack and index 3 as the ImageTrack, and the
     * length is the expected child count of the group.
     */
    private static final Class<?>[] TYPES = {
        TrackGroup.class, VideoTrack.class, AudioTrack.class, ImageTrack.class, TextTrack.class,
        StickerTrack.class, PasterTrack.class, FilterTrack.class, EffectTrack.class, DrawingTrack.class,
        AnimationTrack.class, SkinBeautifierTrack.class, FaceShaperTrack.class,
    };

    @Test
    @SuppressWarnings("unchecked")
    public void buildsWalksAndSerializesADocument() throws Exception {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        TrackGroup root = document.getDocumentElement();
        TrackGroup group = document.createNode(TrackGroup.class);
        root.appendChild(group);
        List<Node> created = new ArrayList<>();
        for (Class<?> type : TYPES) {
            // The raw class is cast so one loop can create every type; isInstance then checks that
            // the requested type came back.
            Node node = document.createNode((Class<Node>) type);
            assertTrue(type.isInstance(node));
            group.appendChild(node);
            created.add(node);
        }

        VideoTrack video = (VideoTrack) created.get(1);
        video.setPath("/clip.mp4");
        // inPoint is set through the generic property setter, and the copy reads it back through
        // getInPoint.
        video.setFloatProperty(PropertyId.inPoint, 1.5f);
        ImageTrack image = (ImageTrack) created.get(3);
        image.setFloatProperty(PropertyId.positionX, 40f);
        UnitFloat holder = new UnitFloat();
        // getProperty fills the holder and returns true for a property that was set.
        assertTrue(image.getProperty(PropertyId.positionX, holder));
        assertEquals(40f, holder.value, 0f);

        // preorder: root, group, then the tracks in order
        DepthFirstPreorderNodeIterator it = new DepthFirstPreorderNodeIterator(root);
        assertSame(root, it.next());
        assertSame(group, it.next());
        for (Node node : created) {
            assertSame(node, it.next());
        }
        // After the last track the iterator must be exhausted.
        assertTrue(!it.hasNext());
        assertEquals(TYPES.length, group.getChildNodes().getLength());
        // The ids are reached through the implementation classes; two nodes of one document must
        // not share an id.
        assertNotEquals(((DefaultVideoTrack) video).getId(), ((DefaultTrackGroup) group).getId());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are read, so all of the document has been written
        // out.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(document);
        }
        DefaultTixelDocument copy = (DefaultTixelDocument) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Root, then its first child (the group), then item 1 of the group, which is the video
        // track.
        VideoTrack copiedVideo = (VideoTrack) copy.getDocumentElement().getFirstChild().getChildNodes().item(1);
        assertEquals("/clip.mp4", copiedVideo.getPath());
        assertEquals(1.5f, copiedVideo.getInPoint(), 0f);
    }

    @Test
    public void rejectsNodesItCannotMake() {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        // The bare Node interface is not a type the document can make, so IllegalArgumentException
        // is thrown.
        assertThrows(IllegalArgumentException.class, () -> document.createNode(Node.class));
    }

    @Test
    public void trackIdIsSetOnce() {
        DefaultVideoTrack track = new DefaultTixelDocument(null).createNode(DefaultVideoTrack.class);
        // The created track already has its id, so a second initialize throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> track.initialize(7));
    }

    @Test
    public void treeEditsKeepTheLinks() {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        TrackGroup root = document.getDocumentElement();
        VideoTrack a = document.createNode(VideoTrack.class);
        VideoTrack b = document.createNode(VideoTrack.class);
        VideoTrack c = document.createNode(VideoTrack.class);
        root.appendChild(a);
        root.appendChild(c);
        // The order is now a, b, c.
        root.insertBefore(b, c);
        assertSame(b, a.getNextSibling());
        // a is already a child of root, so inserting it again is refused.
        assertThrows(IllegalArgumentException.class, () -> root.insertBefore(a, c));

        // The new audio track takes b's place: b loses its parent and the count stays at 3.
        root.replaceChild(document.createNode(AudioTrack.class), b);
        assertNull(b.getParentNode());
        assertEquals(3, root.getChildNodes().getLength());

        root.removeChild(c);
        // c is no longer a child, so a second removal throws.
        assertThrows(IllegalArgumentException.class, () -> root.removeChild(c));
        assertEquals(2, root.getChildNodes().getLength());

        // adopting detaches the node from its old parent
        document.adoptNode(a);
        assertNull(a.getParentNode());
        assertEquals(1, root.getChildNodes().getLength());
    }

    @Test
    public void filterTrackReadsItsMaterialDirectory() throws Exception {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        FilterTrack track = document.createNode(FilterTrack.class);

        File zipFormat = folder.newFolder("zip");
        // The config names the table "lut.png", which leads to material format 1 and a palette
        // path resolved inside the folder; the png file itself is never created.
        Files.write(new File(zipFormat, "config.json").toPath(),
            "{\"title\":\"warm\",\"table\":\"lut.png\"}".getBytes(StandardCharsets.UTF_8));
        track.setContentDir(zipFormat);
        assertEquals(1, track.getMaterialFormat());
        assertEquals(new File(zipFormat, "lut.png").getAbsolutePath(), track.getColorPalettePath());

        // a directory with no config is used as the palette itself
        File plain = folder.newFolder("plain");
        // The same track is given a new folder, and without a config the folder's own path becomes
        // the palette path.
        track.setContentDir(plain);
        assertEquals(plain.getAbsolutePath(), track.getColorPalettePath());
    }
}
