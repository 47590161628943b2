/*
 * Holds one editing project: a document, its root track group, a project directory with a cache
 * subdirectory, and encoding settings. It can store the document and root track in an Intent or
 * Bundle. getSnapshotVideoTrack flattens every video track of the document into segments sorted by
 * time. It returns a cached Single that yields one video track joined from those segments, stored
 * in a cache file named by an MD5 of the segments, so a later call with the same directory can
 * reuse the file. The snapshot fields are transient, so after deserialization the first call
 * builds a new job.
 */
package com.taobao.tixel.nle;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.task.JoinCallable;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.tixel.dom.DepthFirstPreorderNodeIterator;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class DefaultProject implements Project, Serializable {
    private final DefaultTixelDocument doc;
    private File dir;
    private File cacheDir;
    private DefaultTrackGroup rootTrack;
    private int audioSampleRate;
    private int videoEncodeQuality;
    private String cameraStatus = CAMERA_STATE_PREVIEW;

    /**
     * The three snapshot fields hold the last segment list and the track and job built for it, and
     * getSnapshotVideoTrack sets them together.
     */
    private transient VideoTrack snapshotVideoTrack;
    private transient Single<VideoTrack> snapshotVideoJob;
    private transient MediaSegment[] snapshotSegments;

    private static final String CAMERA_STATE_PREVIEW = "preview";
    private static final String CAMERA_STATE_EFFECT = "effect";

    /**
     * Stays -1 until notifyCameraState is first called.
     */
    private int mCameraState = -1;

    public void fillSessionData(Intent intent) {
        intent.putExtra("taopai_document", this.doc).putExtra("taopai_root_track", this.rootTrack);
    }

    public void fillSessionData(Bundle extras) {
        extras.putSerializable("taopai_document", this.doc);
        extras.putSerializable("taopai_root_track", this.rootTrack);
    }

    /**
     * A null document is replaced by a new empty one, so getDocument never returns null.
     */
    public DefaultProject(DefaultTixelDocument doc) {
        if (null == doc) {
            doc = new DefaultTixelDocument(null);
        }
        this.doc = doc;
    }

    @Override
    public int getAudioSampleRate() {
        return 48000;
    }

    @Override
    public TixelDocument getDocument() {
        return doc;
    }

    @Override
    public TrackGroup getRootTrack() {
        return rootTrack;
    }

    @Override
    public int getVideoEncodeQuality() {
        return videoEncodeQuality;
    }

    @Override
    public File getProjectDir() {
        return this.dir;
    }

    @Override
    public File getProjectCacheDir() {
        return this.cacheDir;
    }

    @Override
    public boolean hasProjectDir() {
        // Creates the directory as a side effect; false when no directory is set or it cannot be
        // made.
        return dir != null && (dir.mkdirs() || dir.isDirectory());
    }

    @Override
    public boolean setUpWorkspace() {
        // Needs a non-null directory from setProjectDir first, otherwise NullPointerException; the
        // mkdirs result is ignored because isDirectory also covers a directory that already
        // existed.
        dir.mkdirs();
        return dir.isDirectory();
    }

    @Override
    public String getProjectName() {
        // hashCode is not overridden here, so the name is per instance and not stable across
        // processes.
        return "" + hashCode();
    }

    @Override
    public int getHeight() {
        return getDocument().getHeight();
    }

    @Override
    public int getWidth() {
        return getDocument().getWidth();
    }

    @Override
    public void notifyCameraState(int cameraState) {
        mCameraState = cameraState;
    }

    @Override
    public int getCameraState() {
        return mCameraState;
    }

    @Override
    public void setProjectDir(File dir) {
        this.dir = dir;
        // For example, dir /x/p gives cacheDir /x/p/cache; a null dir clears both.
        this.cacheDir = dir != null ? new File(dir, PROJECT_CACHE_DIR) : null;
    }

    @Override
    public void setRootTrack(TrackGroup rootTrack) {
        // Accepts null or a DefaultTrackGroup; any other TrackGroup throws ClassCastException.
        this.rootTrack = (DefaultTrackGroup) rootTrack;
    }

    @Override
    public void setVideoEncodeQuality(int videoEncodeQuality) {
        this.videoEncodeQuality = videoEncodeQuality;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {

            // %02x writes each byte, negative ones too, as two lowercase hex digits, so a 16-byte
            // MD5 becomes 32 characters.
            result.append(String.format("%02x", aByte));

        }
        return result.toString();
    }

    private String computeMD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] messageDigest = digest.digest(s.getBytes());
            return bytesToHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

    }

    private String getProjectMD5(MediaSegment[] sequence) {
        // Joins path, start time, in point and out point of each segment in array order, so equal
        // sorted segments always give the same hash, which names the snapshot file.
        StringBuilder sb = new StringBuilder();
        for (MediaSegment seg : sequence) {
            sb.append(seg.path);
            sb.append(seg.startTime);
            sb.append(seg.inPoint);
            sb.append(seg.outPoint);
        }
        return computeMD5(sb.toString());
    }

    private String getSnapshotVideoPath(int index) {
        File dir = getProjectCacheDir();
        return new File(dir, SNAPSHOT_VIDEO_PREFIX + index + VIDEO_SUFFIX).getAbsolutePath();
    }

    private String getSnapshotVideoPath(String md5) {
        File dir = getProjectCacheDir();
        return new File(dir, SNAPSHOT_VIDEO_PREFIX + md5 + VIDEO_SUFFIX).getAbsolutePath();
    }

    static final String PROJECT_CACHE_DIR = "cache";
    static final String SNAPSHOT_VIDEO_PREFIX = "snapshot-video-";
    static final String VIDEO_SUFFIX = ".mp4";

    public Single<VideoTrack> getSnapshotVideoTrack() {
        // Walks the document tree depth first in preorder and makes a segment from each VideoTrack
        // it meets.
        TrackGroup track = getDocument().getDocumentElement();
        ArrayList<MediaSegment> segments = new ArrayList<>();
        DepthFirstPreorderNodeIterator it = new DepthFirstPreorderNodeIterator(track);
        TrackGroup trackGroup = null;
        while (it.hasNext()) {
            Node node = (Node) it.next();
            if (node instanceof VideoTrack) {
                VideoTrack videoTrack = (VideoTrack) node;
                MediaSegment out = toMediaSegment(videoTrack);
                segments.add(out);
                Node parent = videoTrack.getParentNode();
                if (parent instanceof TrackGroup) {
                    // Ends as the parent of the last visited video track that sits under a
                    // TrackGroup; that group's volume and mute apply to the snapshot.
                    trackGroup = (TrackGroup) parent;
                }
            }
        }
        MediaSegment[] sequence = segments.toArray(new MediaSegment[0]);
        // Sorts by in point, ascending; Arrays.sort on objects is stable, so equal in points keep
        // their traversal order.
        Arrays.sort(sequence, (o1, o2) -> {
            if (o1.inPoint > o2.inPoint) {
                return 1;
            }
            if (o1.inPoint < o2.inPoint) {
                return -1;
            }
            return 0;
        });
        // Defaults when no video track has a TrackGroup parent: full volume, not muted.
        float volume = 1.0F;
        boolean mute = false;
        if (trackGroup != null) {
            volume = trackGroup.getVolume();
        }
        if (trackGroup != null) {
            mute = trackGroup.isMute();
        }
        // same segments as the last snapshot: reuse the cached job
        if (Arrays.equals(this.snapshotSegments, sequence)) {
            // Arrays.equals compares element by element with MediaSegment.equals and is false
            // while snapshotSegments is still null; on a match only mute and volume are refreshed
            // on the track the cached job emits.
            this.snapshotVideoTrack.setMute(mute);
            this.snapshotVideoTrack.setVolume(volume);
            return this.snapshotVideoJob;
        }
        VideoTrack newVideoTrack = new DefaultVideoTrack();
        newVideoTrack.setMute(mute);
        newVideoTrack.setVolume(volume);
        this.snapshotVideoTrack = newVideoTrack;
        // The flatMap body runs only on subscription, and cache() runs it at most once, replaying
        // the same track or error to every later subscriber.
        this.snapshotVideoJob = Single.just(sequence)
                            .flatMap(out -> {
                                String md5 = getProjectMD5(out);

                                String snapshotVideoPath = getSnapshotVideoPath(md5);
                                File resultFile = new File(snapshotVideoPath);
                                // A file from an earlier join with the same hash is reused without
                                // encoding again.
                                if (resultFile.exists()) {
                                    newVideoTrack.setPath(snapshotVideoPath);
                                    return Single.just(newVideoTrack);
                                } else {
                                    // The join writes to a _temp file that is renamed afterwards,
                                    // so the final name appears only after a join has finished.
                                    String tempSnapshotVideoPath = getSnapshotVideoPath(md5 + "_temp");
                                    SequenceBuilder builder = new SequenceBuilder();
                                    builder.setAction(new JoinCallable(tempSnapshotVideoPath, builder));
                                    builder.append(out);
                                    return builder.toSingle().map(path -> {
                                        File tempResultFile = new File(path);
                                        tempResultFile.renameTo(resultFile);
                                        newVideoTrack.setPath(snapshotVideoPath);
                                        return newVideoTrack;
                                    });
                                }
                            })
                            .cache();
        // Stored after the job is built, so the next call with equal segments returns this same
        // job.
        this.snapshotSegments = sequence;
        return this.snapshotVideoJob;
    }
    private static MediaSegment toMediaSegment(VideoTrack track) {
        float startTime = track.getStartTime();
        float inPoint = track.getInPoint();
        float outPoint = track.getOutPoint();

        MediaSegment out = new MediaSegment();
        // Float seconds become microseconds, truncated: an in point of 2.5 gives 2500000.
        out.inPoint = (long) (inPoint * 1000000f);
        out.outPoint = (long) (outPoint * 1000000f);
        // startTime holds the in point minus the track's start time: in point 2.5 and start 1.0
        // give 1500000.
        out.startTime = (long) ((inPoint - startTime) * 1000000f);
        out.path = track.getPath();
        return out;
    }
}
