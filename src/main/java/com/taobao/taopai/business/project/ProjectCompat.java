/*
 * Keeps a project's editing state inside its Tixel document tree and exposes it through static
 * helpers. Most getters find a track under the document element by name or by type and create and
 * append it when it is missing, so even reads can change the document. Project-wide settings live
 * in a Metadata1 attached to the document, and per-track data lives in a TrackMetadata1 attached
 * to each track; both are attached on first access. Video clips sit end to end in the video group,
 * and every reorder, removal or trim re-runs sequenceVideoTrackList so the clip times and the
 * document duration agree.
 */
package com.taobao.taopai.business.project;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.json.Metadata1;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.util.FileUtil;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state of its own; every method works on the document of the Project or TixelDocument
 * passed in.
 */
public final
class ProjectCompat
{
    /**
     * Audio type codes for TrackMetadata1.audioType; setAudioTrack(Project, TrackMetadata1) writes
     * SIMPLE_MUSIC.
     */
    public static final int SIMPLE_MUSIC = 0;
    public static final int EFFECT_MUSIC = 1;           // 特效音乐
    public static final int NONE_MUSIC = -1;            // 静音

    /**
     * Group and track names are matched against direct children of the document element by
     * getChildTrackByName, which returns the first child with that name, so each name should
     * appear at most once there.
     */
    public static final String VIDEO_TRACK_GROUP_NAME = "video-group";

    public static final String IMAGE_TRACK_GROUP_NAME = "image-group";

    public static final String TEXT_TRACK_GROUP_NAME = "text-group";

    public static final String STICKER_TRACK_GROUP_NAME = "sticker-group";

    public static final String ANIMATION_TRACK_GROUP_NAME = "animation-group";

    public static final String EFFECT_TRACK_GROUP_NAME = "effect-group";

    public static final String EFFECT_OVERLAY_TRACK_GROUP_NAME = "effect-overlay-group";

    public static final String RECORDER_FILTER_TRACK_NAME = "recorder-filter";

    public static final String EDITOR_FILTER_TRACK_NAME = "editor-filter";

    public static final String EFFECT_HISTORY_TRACK_GROUP_NAME = "effect-history-group";

    public static final String BACKGROUND_IMAGE_NAME = "background-image";

    /**
     * SHARD_MASK_RECORDER_FILTER, SHARD_MASK_RECORDER_STICKER, SHARD_MASK_FACE_SHAPER,
     * SHARD_MASK_SKIN_BEAUTIFIER and SHARD_BIT_RECORDER_ONLY all hold bit 17, so changing one of
     * them does not change the others.
     */
    public static final int SHARD_MASK_RECORDER_FILTER = 0x1 << 17;

    public static final int SHARD_MASK_RECORDER_STICKER = 0x1 << 17;

    public static final int SHARD_MASK_FACE_SHAPER = 0x1 << 17;

    public static final int SHARD_MASK_EDITOR_SIDE_BLUR = 0x1 << 20;

    public static final int SHARD_MASK_TEXT    = 0x1 << 16;

    public static final int SHARD_MASK_EFFECT = 0x1 << 18;

    public static final int SHARD_MASK_PENDING_EFFECT = 0x1 << 19;

    public static final int SHARD_MASK_SKIN_BEAUTIFIER = SHARD_MASK_FACE_SHAPER;

    public static final int SHARD_BIT_RECORDER_ONLY = 0x1 << 17;

    public static final int SHARD_BIT_TEXT = 0x1 << 16;

    public static final int SHARD_BIT_EFFECT = 0x1 << 18;

    public static final int SHARD_BIT_PENDING_EFFECT = 0x01 << 19;

    public static final int SHARD_BIT_SIDE_BLUR = 0x1 << 20;

    /**
     * Each player mode is the complement of the listed bits: PLAYER_MODE_EDIT has every bit set
     * except 16 and 17, so ANDing it with a track mask of 1 << 17 gives 0, while 1 << 18 passes
     * through unchanged.
     */
    public static final int PLAYER_MODE_EDIT =  ~( SHARD_BIT_RECORDER_ONLY | SHARD_BIT_TEXT );

    /**
     * PREVIEW, IMAGE_EDIT and EXPORT all equal ~(1 << 17) and differ from EDIT only in keeping bit
     * 16.
     */
    public static final int PLAYER_MODE_PREVIEW = ~ ( SHARD_BIT_RECORDER_ONLY );

    public static final int PLAYER_MODE_IMAGE_EDIT = ~( SHARD_BIT_RECORDER_ONLY );

    public static final int PLAYER_MODE_EXPORT = ~ ( SHARD_BIT_RECORDER_ONLY );

    /**
     * Clears bits 16, 17 and 18, so a mask of 1 << 18 ANDs to 0 here but not under
     * PLAYER_MODE_EDIT.
     */
    public static final int PLAYER_MODE_EDIT_EFFECT = ~ ( SHARD_BIT_RECORDER_ONLY | SHARD_BIT_EFFECT | SHARD_BIT_TEXT ); // 效果添加

    @Nullable
    public static
    Track getChildTrackByName(@NonNull Track node, @NonNull String trackName)
    {
        // Searches direct children only and casts each one to Track, so a child that is not a
        // Track throws ClassCastException. trackName is the receiver of equals, so a child with a
        // null name is simply skipped.
        for (Node node2 : node.getChildNodes()) {
            Track track = (Track)node2;
            String trackName2 = track.getName();
            if (trackName.equals(trackName2)) {
                return track;
            }
        }
        return null;
    }

    private static
    void setNamedChild(TrackGroup node, String name, @Nullable Track track)
    {
        // Only the first child with this name is removed. The replacement is appended at the end
        // of the child list, not put in the old track's place, and a null track just removes the
        // old one.
        Track oldTrack = getChildTrackByName(node, name);
        if (null != oldTrack) {
            node.removeChild(oldTrack);
        }
        if (null != track) {
            track.setName(name);
            node.appendChild(track);
        }
    }

    @NonNull
    private static
    Metadata1 getMetadata(Project project)
    {
        // Any metadata on the document that is not a Metadata1 is replaced by a fresh Metadata1
        // with default values, and the old object is dropped.
        TixelDocument document = project.getDocument();
        Metadata metadata = document.getMetadata();
        if (metadata instanceof Metadata1) {
            return (Metadata1) metadata;
        } else {
            metadata = new Metadata1();
            document.setMetadata(metadata);
            return (Metadata1) metadata;
        }
    }

    public static
    void setRatio(Project project, int ratio)
    {
        // Writes the value to the ration field, which getAspectRatioMode reads back.
        getMetadata(project).ration = ratio;
    }

    @Deprecated
    public static
    int getAspectRatioMode(Project project)
    {
        return getMetadata(project).ration;
    }

    public static
    void setFromLocalToPublish(Project project){
        getMetadata(project).fromLocalToPublish = true;
    }

    @Deprecated
    public static
    void setCutDelete(Project project)
    {
        getMetadata(project).cutDelete = true;
    }

    public static
    boolean getCutDelete(Project project)
    {
        return getMetadata(project).cutDelete;
    }

    public static
    void setVideoSpeedLevel(Project project, int value)
    {
        getMetadata(project).speedLevel = value;
    }

    public static
    int getVideoSpeedLevel(Project project)
    {
        return getMetadata(project).speedLevel;
    }

    public static
    void setImportVideoEdited(Project project, boolean enabled)
    {
        getMetadata(project).isImportVideoEdited = enabled;
    }

    public static
    boolean isImportVideoEdited(Project project)
    {
        return getMetadata(project).isImportVideoEdited;
    }
    public static
    void setMergeByOriginalVideo(Project project, boolean enabled)
    {
        getMetadata(project).isMergeByOriginalVideo = enabled;
    }

    public static
    boolean isMergeByOriginalVideo(Project project)
    {
        return getMetadata(project).isMergeByOriginalVideo;
    }

    public static
    void setOrgVideoId(Project project, long id)
    {
        getMetadata(project).videoId = id;
    }

    public static
    long getOrgVideoId(Project project)
    {
        return getMetadata(project).videoId;
    }

    public static
    void setOrgVideoPath(Project project, String path)
    {
        getMetadata(project).orgVideoPath = path;
    }

    public static
    String getOrgVideoPath(Project project)
    {
        return getMetadata(project).orgVideoPath;
    }

    public static
    void setVideoSize(Project project, int width, int height)
    {
        // The canvas size set here is read by getAspectRatio and by addClip.
        TixelDocument document = project.getDocument();
        document.setCanvasSize(width, height);
    }

    public static
    float getAspectRatio(Project project)
    {
        TixelDocument document = project.getDocument();
        int width = document.getWidth();
        int height = document.getHeight();
        // Float division: a 720 by 1280 canvas gives 0.5625. A height of 0 gives Infinity or NaN
        // instead of throwing.
        return width / (float) height;
    }

    @NonNull
    public static
    TrackGroup getVideoTrackGroup(Project project)
    {
        return getVideoTrackGroup(project.getDocument());
    }

    public static
    TrackGroup getVideoTrackGroup(TixelDocument document)
    {
        // Creates and attaches the group on first use, so the project getters and even isNotEdited
        // add an empty video group to a document that has none.
        TrackGroup documentElement = document.getDocumentElement();
        TrackGroup trackGroup = (TrackGroup) getChildTrackByName(documentElement, VIDEO_TRACK_GROUP_NAME);
        if (null == trackGroup) {
            trackGroup = document.createNode(TrackGroup.class);
            trackGroup.setName(VIDEO_TRACK_GROUP_NAME);
            setNamedChild(documentElement, VIDEO_TRACK_GROUP_NAME, trackGroup);
        }
        return trackGroup;
    }

    public static
    void reset(Project project)
    {
        TrackGroup trackList = getVideoTrackGroup(project);
        // Deletes each clip's file from disk before clearing the list, and ignores the result of
        // delete. Each child is cast to VideoTrack, so any other node type in the group throws.
        for (Node node : trackList.getChildNodes()) {
            VideoTrack videoTrack = (VideoTrack) node;
            new File(videoTrack.getPath()).delete();
        }
        clearVideoTrackList(project);
    }

    public static
    void clearVideoTrackList(Project project)
    {
        TixelDocument document = project.getDocument();
        TrackGroup trackGroup = getVideoTrackGroup(document);
        // Removes children one at a time through getFirstChild instead of iterating the live child
        // list while it changes.
        while (trackGroup.hasChildNodes()) {
            Node node = trackGroup.getFirstChild();
            trackGroup.removeChild(node);
        }
        // A zero duration makes the next appendVideoTrack start its clip at time 0.
        document.setDuration(0);
    }

    public static
    void removeVideoTrackByIndex(Project project, int index)
    {
        TixelDocument document = project.getDocument();
        TrackGroup trackGroup = getVideoTrackGroup(document);
        Node node = trackGroup.getChildNodes().item(index);
        // When item gives null for the index, nothing changes. Otherwise the remaining clips are
        // re-laid from the first one, which closes the gap and recomputes the document duration.
        if (null != node) {
            trackGroup.removeChild(node);
            sequenceVideoTrackList(document, trackGroup, null);
        }
    }

    public static
    void addClip(Project project, int rawIndex, String path, long durationUs)
    {
        TixelDocument document = project.getDocument();
        // The canvas size is read before the clip is created and is stored on the track under
        // integer properties 39 and 40.
        int width = document.getWidth();
        int height = document.getHeight();

        document = project.getDocument();
        VideoTrack videoTrack = document.createNode(VideoTrack.class);
        TrackGroup trackGroup = getVideoTrackGroup(document);
        // The track is appended to the group before appendVideoTrack computes its times, so it
        // becomes the last clip.
        trackGroup.appendChild(videoTrack);
        videoTrack.setIntegerProperty(39, width);
        videoTrack.setIntegerProperty(40, height);
        setPath(videoTrack, path, durationUs);

        // Example: with a document duration of 3 s and durationUs 2,000,000, setPath stores 2.0 s,
        // and the clip gets in point 3, out point 5, start time 3; the document duration becomes
        // 5.
        appendVideoTrack(project, videoTrack);
        TrackMetadata1 metadata = getMetadata(videoTrack);
        metadata.rawIndex = rawIndex;
    }

    public static
    VideoTrack addVideoTrack(Project project, String path)
    {
        TixelDocument document = project.getDocument();
        TrackGroup trackGroup = getVideoTrackGroup(project.getDocument());
        VideoTrack videoTrack = document.createNode(VideoTrack.class);
        // If reading the duration fails, the exception is swallowed and the clip is stored with
        // zero length.
        long durationMillis = 0;
        try {
            durationMillis = MediaMetadataSupport.getDurationMillis(path);
        } catch (Exception e) {
        }
        // Example: 1500 ms becomes 1,500,000 us, setPath stores 1.5 s, and the out point is set to
        // 1.5.
        setPath(videoTrack, path, TimeUnit.MILLISECONDS.toMicros(durationMillis));
        float duration = getMetadata(videoTrack).duration;
        // Unlike addClip, the clip is always placed at time 0 and the document duration is left as
        // it is; a later sequenceVideoTrackList is needed to line it up after earlier clips.
        videoTrack.setStartTime(0);
        videoTrack.setInPoint(0);
        videoTrack.setOutPoint(duration + 0);
        trackGroup.appendChild(videoTrack);
        return videoTrack;
    }

    @Nullable
    private static
    <T extends Track> T getDirectChildTrackByType(@NonNull Track parent, Class<T> type)
    {
        // Returns the first direct child that is an instance of the type, subclasses included;
        // grandchildren are not searched.
        for (Node child : parent.getChildNodes()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    public static
    boolean isDirectExport(Project project, long fileSize)
    {

        String path = getOrgVideoPath(project);
        // An empty path counts as length 0, which fails the next test.
        long length = (TextUtils.isEmpty(path) ? 0 : FileUtil.getFileSize(path));

        //加入文件大小可取与否的判断
        if(length<=0){
            return false;
        }

        // The original file must be strictly smaller than fileSize: with a limit of 10,000,000, a
        // length of 8,000,000 continues and 10,000,000 returns false.
        if(length>=fileSize){
            return false;
        }

        //配乐
        AudioTrack trackList = getAudioTrack(project);
        if (!isEmpty(trackList)) {
            return false;
        }

        //编辑过 false不可以直接发
        return isNotEdited(project);
    }

    public static boolean isEmpty(@Nullable AudioTrack audioTrack) {
        // A track counts as empty when it is null or its path is null or empty, which is the state
        // clearAudioTrack leaves behind.
        return (null == audioTrack || TextUtils.isEmpty(audioTrack.getPath()));
    }

    public static boolean isNotEdited(Project project2) {
        TixelDocument document = project2.getDocument();

        TrackGroup videoRootClip = getVideoTrackGroup(document);

        // More than one clip counts as edited. Zero clips skip the per-clip checks below.
        if (videoRootClip.getChildNodes().getLength() > 1) {
            return false;
        }
        VideoTrack orgVideoClip = (VideoTrack) videoRootClip.getFirstChild();
        if (orgVideoClip != null) {
            TrackMetadata1 metadata = getMetadata(orgVideoClip);
            //裁剪过
            if(metadata.clipped){
                return false;
            }

            // The gap between in point and start time, in microseconds and truncated to long, is
            // non-zero when the clip starts partway into its source. appendVideoTrack leaves the
            // gap at 0; after setVideoTimeRange with begin 2, start time is -2 and in point 0, so
            // the gap is 2,000,000 and the clip counts as edited. Gaps below 1 us truncate to 0.
            if (0 != (long) ((orgVideoClip.getInPoint() - orgVideoClip.getStartTime()) * 1000000f)) {
                return false;
            }
        }

        //是否静音 false不可以直接发
        boolean videoMute = getVideoTrackGroup(project2).isMute();
        if (videoMute) {
            return false;
        }

        //配乐
        AudioTrack trackList = getAudioTrack(document);
        if (!isEmpty(trackList)) {
            return false;
        }

        //贴纸
        StickerTrack stickerTrack = findByType(document.getDocumentElement(), StickerTrack.class);
        if (stickerTrack != null) {
            return false;
        }

        //动效
        TrackGroup animationTrack = (TrackGroup) getChildTrackByName(document.getDocumentElement(), ANIMATION_TRACK_GROUP_NAME);
        if (animationTrack != null) {
            return false;
        }

        //图层
        TrackGroup effectTrack = (TrackGroup) getChildTrackByName(document.getDocumentElement(), EFFECT_TRACK_GROUP_NAME);
        if (effectTrack != null && effectTrack.hasChildNodes()) {
            return false;
        }

        //文字
        TrackGroup textTrackGroup = getTextTrackGroup(document);
        if (textTrackGroup.hasChildNodes()) {
            return false;
        }

        FilterTrack editorFilterTrack = getEditorFilter(document);
        String colorPalettePath = editorFilterTrack == null ? null : editorFilterTrack.getColorPalettePath();
        // 滤镜
        if (!TextUtils.isEmpty(colorPalettePath)) {
            return false;
        }

        return true;
    }

    public static
    float getPrimaryTrackAudioVolume(Project project)
    {
        TrackGroup trackList = getVideoTrackGroup(project);
        return trackList.getVolume();
    }

    public static
    void setSkinBeautifierEnable(Project project)
    {
        TixelDocument document = project.getDocument();
        // getSkinBeautifierTrack creates the track with this mask when missing; an existing track
        // has its mask rewritten.
        SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(document);
        skinBeautifierTrack.setShardMask(SHARD_MASK_SKIN_BEAUTIFIER);
    }

    public static
    void setBeautyDataOld(Project project, BeautyData beautyData)
    {
        if (null == beautyData) {
            return;
        }
        TixelDocument document = project.getDocument();
        SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(document);
        //将0-100数值转换成0-1浮点，滑竿最大值为100，配置的SDK值所以除100
        skinBeautifierTrack.setAttribute(1, (float) beautyData.getSmoothSkin() / 100);
        skinBeautifierTrack.setAttribute(0, (float) beautyData.getSkinWhitening() / 100);

    }

    @NonNull
    public static
    SkinBeautifierTrack getSkinBeautifierTrack(@NonNull TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        // Found by type, not by name, so the first SkinBeautifierTrack among the direct children
        // is the one used.
        SkinBeautifierTrack skinBeautifierTrack = getDirectChildTrackByType(documentElement, SkinBeautifierTrack.class);
        if (null == skinBeautifierTrack) {
            skinBeautifierTrack = document.createNode(SkinBeautifierTrack.class);
            skinBeautifierTrack.setShardMask(SHARD_MASK_SKIN_BEAUTIFIER);
            documentElement.appendChild(skinBeautifierTrack);
        }
        return skinBeautifierTrack;
    }

    public static
    void setFaceShaperEnable(Project project)
    {
        TixelDocument document = project.getDocument();
        FaceShaperTrack faceShaperTrack = getFaceShaperTrack(document);
        faceShaperTrack.setShardMask(SHARD_MASK_FACE_SHAPER);
    }

    @NonNull
    public static
    FaceShaperTrack getFaceShaperTrack(@NonNull TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        FaceShaperTrack faceShaperTrack = getDirectChildTrackByType(documentElement, FaceShaperTrack.class);
        if (null == faceShaperTrack) {
            faceShaperTrack = document.createNode(FaceShaperTrack.class);
            faceShaperTrack.setShardMask(SHARD_MASK_FACE_SHAPER);
            documentElement.appendChild(faceShaperTrack);
        }
        return faceShaperTrack;
    }

    public static
    void setShapeData(Project project, ShapeData shapeData)
    {
        if (null == shapeData) {
            return;
        }
        TixelDocument document = project.getDocument();
        FaceShaperTrack shaperTrack = getFaceShaperTrack(document);

        Map<Integer, Float> configValues = shapeData.getConfigValues();
        if (null == configValues) {
            // When the ShapeData carries no values, the values from
            // TpSdkOrangeHelper.getShapeParamsConfig are stored instead.
            configValues = TpSdkOrangeHelper.getShapeParamsConfig();
        }
        shaperTrack.setConfigValues(configValues);
    }

    public static
    ShapeData getShapeData(Project project)
    {
            TixelDocument document = project.getDocument();
            TrackGroup documentElement = document.getDocumentElement();
            // Unlike getFaceShaperTrack, this only looks up the track and returns null when none
            // exists, without changing the document.
            FaceShaperTrack shaperTrack = getDirectChildTrackByType(documentElement, FaceShaperTrack.class);
            if (null == shaperTrack) {
                return null;
            }
            ShapeData shapeData = new ShapeData();
            shapeData.setConfigValues(shaperTrack.getConfigValues());
            return shapeData;
    }

    private static
    void set(FilterTrack filterTrack, FilterRes1 filterRes)
    {
        // A null resource clears the palette path, sets the weight back to 1.0 and resets index
        // and dirs; name, coverURL, position and tid keep their previous values.
        if (null == filterRes) {
            filterTrack.setColorPalettePath(null);
            filterTrack.setWeight(1.0f);
            TrackMetadata1 metadata1 = getMetadata(filterTrack);
            metadata1.index = 0;
            metadata1.dir = null;
            metadata1.dirPath = null;
        } else {
            // A non-null resource copies its fields into the track metadata and sets the content
            // dir, leaving the weight and the palette path as they were.
            TrackMetadata1 metadata1 = getMetadata(filterTrack);
            metadata1.index = filterRes.filterIndex;
            metadata1.name = filterRes.name;
            metadata1.coverURL = filterRes.logo;
            metadata1.dir = filterRes.dir;
            metadata1.dirPath = filterRes.dirPath;
            metadata1.position = filterRes.position;
            File f = filterRes.dir;
            filterTrack.setContentDir(f);

        }
    }

    public static
    void setRecorderFilter(Project project, FilterRes1 filterRes)
    {
        TixelDocument document = project.getDocument();
        // getRecorderFilter creates the track on first use with SHARD_MASK_RECORDER_FILTER; the
        // editor filter is created without a shard mask.
        FilterTrack filterTrack = getRecorderFilter(document);
        set(filterTrack, filterRes);
    }

    @Nullable
    public static
    String getTrackTid(@Nullable Track track)
    {
        if (null == track) {
            return null;
        }

        TrackMetadata1 metadata = getMetadata(track);
        return metadata.tid;
    }

    public static
    FilterRes1 getRecordFilter(Project project)
    {
        // Rebuilds a FilterRes1 from the recorder filter's metadata; unlike getFilter, position is
        // not copied and keeps the FilterRes1 default.
        FilterTrack track = getRecorderFilter(project);
        TrackMetadata1 metadata = getMetadata(track);
        FilterRes1 filter = new FilterRes1();
        filter.filterIndex = metadata.index;
        filter.tid = getTrackTid(track);
        filter.name = metadata.name;
        filter.logo = metadata.coverURL;
        filter.dir = metadata.dir;
        filter.dirPath = metadata.dirPath;
        return filter;
    }

    public static
    void setFilter(Project project, FilterRes1 filterRes)
    {
        TixelDocument document = project.getDocument();
        FilterTrack filterTrack = getEditorFilter(document);
        set(filterTrack, filterRes);
    }

    public static
    void setFilter(Project project, FilterRes1 filterRes, float weight)
    {
        TixelDocument document = project.getDocument();
        FilterTrack filterTrack = getEditorFilter(document);
        // The weight is set before set() runs, so a null filterRes overwrites it with 1.0.
        filterTrack.setWeight(weight);
        set(filterTrack, filterRes);
    }

    public static
    FilterRes1 getFilter(Project project)
    {
        // Reads the editor filter, creating it if absent, and copies index, name, logo, dirs and
        // position from its metadata; tid comes from the same metadata.
        FilterTrack track = getEditorFilter(project);
        TrackMetadata1 metadata = getMetadata(track);
        FilterRes1 filter = new FilterRes1();
        filter.filterIndex = metadata.index;
        filter.tid = getTrackTid(track);
        filter.name = metadata.name;
        filter.logo = metadata.coverURL;
        filter.dir = metadata.dir;
        filter.dirPath = metadata.dirPath;
        filter.position = metadata.position;
        return filter;
    }

    public static
    int getRawIndex(Track track)
    {
        return getMetadata(track).rawIndex;
    }

    public static
    float getContentDuration(Track track)
    {
        return getMetadata(track).duration;
    }

    public static
    int getDurationMillis(Project project)
    {
        // Document duration is in seconds; the product is truncated, so 12.3456 s gives 12345 ms.
        return (int) (project.getDocument().getDuration() * 1000);
    }

    @NonNull
    public static
    TrackGroup getImageTrackGroup(Project project)
    {
        TixelDocument document = project.getDocument();
        TrackGroup documentElement = document.getDocumentElement();
        TrackGroup trackGroup = (TrackGroup) getChildTrackByName(documentElement, IMAGE_TRACK_GROUP_NAME);
        if (null == trackGroup) {
            trackGroup = document.createNode(TrackGroup.class);
            // setNamedChild gives the new group its name and appends it at the end of the document
            // element's children.
            setNamedChild(documentElement, IMAGE_TRACK_GROUP_NAME, trackGroup);
        }
        return trackGroup;
    }

    public static
    void setAudioTrack(Project project, TrackMetadata1 metadata)
    {
        AudioTrack t = createAudioTrack(project);
        // A new track is built and then swapped in for the existing audio track, so the old
        // track's settings do not carry over; the volume always starts at 0.5.
        t.setVolume(0.5f);
        TrackMetadata1 metadata1 = getMetadata(t);
        metadata1.audioType = SIMPLE_MUSIC;
        setPath(t, metadata.dirPath);
        // Equal bounds of 0 and 0 make setAudioTimeRange remove any time edit, so the whole file
        // plays.
        setAudioTimeRange(t, 0, 0);

        TrackMetadata1 metadata2 = getMetadata(t);
        metadata2.name = metadata.name;
        metadata2.tid = metadata.tid;
        // The incoming duration is divided by 1000: 30000 becomes 30.0, the seconds value that
        // getAudioTimeRangeEndMillis multiplies back to 30000 when no range is set.
        metadata2.duration = metadata.duration / 1000f;
        metadata2.scrolls = 0;
        setAudioTrackVerbatim(project, t);
    }

    public static
    AudioTrack createAudioTrack(Project project)
    {
        return project.getDocument().createNode(AudioTrack.class);
    }

    @NonNull
    public static
    AudioTrack getAudioTrack(Project project)
    {
        TixelDocument document = project.getDocument();
        return getAudioTrack(document);
    }

    @NonNull
    public static
    AudioTrack getAudioTrack(TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        // When no audio track exists, an empty one is created and appended, so the result is never
        // null and callers use isEmpty to test for music.
        AudioTrack audioTrack = getDirectChildTrackByType(documentElement, AudioTrack.class);
        if (null == audioTrack) {
            audioTrack = document.createNode(AudioTrack.class);
            documentElement.appendChild(audioTrack);
        }
        return audioTrack;
    }

    private static
    void setAudioTrackVerbatim(Project project, @NonNull AudioTrack audioTrack)
    {
        TixelDocument document = project.getDocument();
        Track documentElement = document.getDocumentElement();
        // replaceChild puts the new track in the old track's position; when no audio track exists
        // yet, the new one is appended at the end.
        AudioTrack oldTrack = getDirectChildTrackByType(documentElement, AudioTrack.class);
        if (null == oldTrack) {
            if (null != audioTrack) {
                documentElement.appendChild(audioTrack);
            }
        } else {
            if (null != audioTrack) {
                documentElement.replaceChild(audioTrack, oldTrack);
            } else {
                documentElement.removeChild(oldTrack);
            }
        }
    }

    public static
    void clearAudioTrack(Project project)
    {
        // Puts in a fresh track with no path instead of removing the node, so getAudioTrack still
        // finds a track and isEmpty reports it as empty.
        AudioTrack track = createAudioTrack(project);
        setAudioTrackVerbatim(project, track);
    }

    public static
    void setAudioTrack(Project project, AudioTrack audioTrack)
    {
        // The existing track is first swapped for an empty one, and then the given track replaces
        // that; the caller's volume is overwritten with 0.5.
        AudioTrack t = createAudioTrack(project);
        setAudioTrackVerbatim(project, t);

        audioTrack.setVolume(0.5f);
        setAudioTrackVerbatim(project, audioTrack);
    }

    public static
    void setPath(AudioTrack audioTrack, String path)
    {
        audioTrack.setPath(path);
        try {
            TrackMetadata1 metadata = getMetadata(audioTrack);
            // File.length returns 0 for a missing file; a null path throws, and that exception is
            // logged and swallowed.
            metadata.fileSize = new File(path).length();
        } catch (Exception e) {
            Log.e("ProjectCompat", "", e);
        }
    }

    public static
    boolean isEmpty(Project project)
    {
        TrackGroup trackList = getVideoTrackGroup(project);
        return !trackList.hasChildNodes();
    }

    public static
    void appendVideoTrack(Project project, VideoTrack videoClip)
    {
        TixelDocument document = project.getDocument();
        // Precondition: setPath has already stored the clip length in seconds, and the document
        // duration equals the out point of the last clip; otherwise the new clip overlaps or
        // leaves a gap.
        float duration = getMetadata(videoClip).duration;
        float durationSeconds = document.getDuration();

        float newDuration = durationSeconds + duration;

        videoClip.setInPoint(durationSeconds);
        videoClip.setOutPoint(newDuration);
        // Setting start time equal to the in point gives the zero gap that isNotEdited treats as
        // untrimmed.
        videoClip.setStartTime(durationSeconds); // important

        document.setDuration(newDuration);
    }

    /**
     * The first clip of the document's video group, or null when it has none.
     */
    public static
    VideoTrack findFirstVideoTrack(Document document)
    {
        // The cast throws for any Document that is not a TixelDocument, and getVideoTrackGroup
        // creates the group if it is missing.
        for (Node node : getVideoTrackGroup((TixelDocument) document).getChildNodes()) {
            if (node instanceof VideoTrack) {
                return (VideoTrack) node;
            }
        }
        return null;
    }

    public static
    VideoTrack getVideoTrackByIndex(Project project, int index)
    {
        TrackGroup trackGroup = getVideoTrackGroup(project);
        // The result is cast directly to VideoTrack; a null item passes through as null.
        return (VideoTrack) trackGroup.getChildNodes().item(index);
    }

    // duration in microseconds
    public static
    void setPath(VideoTrack videoTrack, String path, long duration)
    {
        videoTrack.setPath(path);

        // Microseconds to seconds: 2,500,000 becomes 2.5.
        float secondD = duration / 1000000f;
        TrackMetadata1 metadata = getMetadata(videoTrack);
        metadata.duration = secondD;

        TrackMetadata1 trackMetadata = getMetadata(videoTrack);
         int  w = 0;
        // Each dimension opens its own retriever and releases it in finally. Any failure,
        // including a missing key whose null value makes parseInt throw, leaves that dimension at
        // 0.
        try {
            MediaMetadataRetriever videoRes = new MediaMetadataRetriever ();
            try {
                videoRes. setDataSource(path);
                w = Integer.parseInt(videoRes. extractMetadata(18));//MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH


            } finally {
                videoRes.release();
            }
        } catch (Exception e) {

        }
        trackMetadata.width = w;

        int  h = 0;
        try {
            MediaMetadataRetriever videoRes = new MediaMetadataRetriever ();
            try {
                videoRes. setDataSource(path);
                h = Integer.parseInt(videoRes. extractMetadata(19));//MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT

            } finally {
                videoRes.release();
            }
        } catch (Exception e) {

        }
        trackMetadata.height = h;

        TrackMetadata1 trackMetadata2 = getMetadata(videoTrack);
        trackMetadata2.duration = secondD;

        try {
            TrackMetadata1 metadata2 = getMetadata(videoTrack);
            // Reading the file size goes through the same fallback as the audio setPath: 0 for a
            // missing file, and a null path is logged.
            metadata2.fileSize = new File(path).length();
        } catch (Exception e) {
            Log.e("ProjectCompat", "", e);
        }
    }

    public static
    void setVideoTimeRangeUs(TixelDocument document, TrackGroup trackGroup, long startTime, long endTime)
    {
        // begin and the second local hold the range start and end in seconds: 1,000,000 and
        // 4,000,000 give 1.0 and 4.0.
        float begin = startTime / 1000000f;
        float start = endTime / 1000000f;

        // Only the first clip is trimmed: with in point 0 its out point becomes 4 - 1 + 0 = 3 and
        // its start time 0 - 1 = -1; later clips are then moved to follow its new out point.
        VideoTrack videoTrack = (VideoTrack) trackGroup.getChildNodes().item(0);
        float inPoint = videoTrack.getInPoint();
        videoTrack.setOutPoint(start - begin + inPoint);
        videoTrack.setStartTime(inPoint - begin);

        sequenceVideoTrackList(document, trackGroup, videoTrack);
    }

    public static
    void setVideoTimeRangeMillis(TixelDocument document, TrackGroup trackGroup, long startTime, long endTime)
    {
        // Milliseconds to seconds: 1500 to 6500 gives begin 1.5 and duration 5.0.
        float begin = startTime / 1000f;
        float duration = (endTime - startTime) / 1000f;
        setVideoTimeRange(document, trackGroup, begin, duration);
    }

    // in microseconds, clamps every clip to the range
    public static
    void setClippedVideoTimeRangeUs(TixelDocument document, TrackGroup trackGroup, long startTime, long endTime)
    {
        // Same as the millisecond version with microsecond input: 2,000,000 to 6,000,000 gives
        // begin 2.0 and duration 4.0.
        float begin = startTime / 1000000f;
        float duration = (endTime - startTime) / 1000000f;
        setVideoTimeRange(document, trackGroup, begin, duration);
    }

    private static
    void sequenceVideoTrackList(TixelDocument document, @NonNull TrackGroup trackGroup, @Nullable VideoTrack startVideoClip)
    {
        // Clips after startVideoClip, or all clips when it is null, are moved so each one starts
        // where the previous one ends.
        float offset = 0;
        if (null != startVideoClip) {
            offset = startVideoClip.getOutPoint();
        }
        float duration = 0;
        Node node;
        if (null == startVideoClip) {
            node = trackGroup.getFirstChild();
        } else {
            node = startVideoClip.getNextSibling();
        }
        while (null != node) {
            VideoTrack videoClip = (VideoTrack) node;
            float oldBegin = videoClip.getInPoint();
            float oldEnd = videoClip.getOutPoint();
            float startTime = videoClip.getStartTime();
            // Each clip keeps its length and its in-point-to-start-time gap, since all three
            // values shift by the same delta. Example: in 2, out 5, start 2 at offset 0 gives
            // delta -2, so in 0, out 3, start 0, and the next clip starts at 3.
            videoClip.setInPoint(offset);
            float delta = offset - oldBegin;
            offset = oldEnd + delta;
            videoClip.setOutPoint(offset);
            videoClip.setStartTime(startTime + delta);
            node = node.getNextSibling();
        }
        // The document duration becomes the last clip's out point, or 0 for an empty group.
        Track lastTrack = (Track) trackGroup.getLastChild();
        if (null != lastTrack) {
            duration = lastTrack.getOutPoint();
        }
        document.setDuration(duration);
    }

    static
    void setVideoTimeRange(TixelDocument document, TrackGroup trackGroup, float begin, float duration)
    {
        float offset = 0;
        // Lays every clip over its full content length, shifts it by begin, and clamps the in and
        // out points to the range 0 to duration; start time is not clamped. Example: clips of 3 s
        // and 4 s, begin 2, duration 4: the first gets start -2, in 0, out 1; the second gets
        // start 1, in 1, out 4; the document duration becomes 4.
        for (Node node : trackGroup.getChildNodes()) {
            VideoTrack videoClip = (VideoTrack) node;

            float durationInSeconds = getContentDuration(videoClip);
            float originStartTime = offset - begin;
            videoClip.setInPoint(MathUtils.clamp(originStartTime, 0f, duration));
            videoClip.setStartTime(originStartTime);

            offset += durationInSeconds;
            float originEndTime = offset - begin;
            // A clip that lies wholly before begin clamps to in and out points of 0, and one
            // wholly after the range clamps to in and out points equal to duration; both end up
            // with zero length on the timeline.
            videoClip.setOutPoint(MathUtils.clamp(originEndTime, 0f, duration));

            TrackMetadata1 metadata1 = getMetadata(videoClip);
            // Every clip is flagged, even one left untouched by the range, which makes isNotEdited
            // return false.
            metadata1.clipped = true;
        }

        sequenceVideoTrackList(document, trackGroup, null);
    }

    public static
    void setAudioTimeRange(AudioTrack audioTrack, float start, float end)
    {
        // Equal or reversed bounds remove the time edit, so the full track plays.
        if (start >= end) {
            audioTrack.setTimeEdit(null);
        } else {
            TimeRangeTimeEdit edit = new DefaultTimeRangeTimeEdit();
            edit.setRangeStart(start);
            edit.setRangeEnd(end);
            audioTrack.setTimeEdit(edit);
        }
    }

    public static
    int getAudioTimeRangeStartMillis(AudioTrack audioTrack)
    {
        float durationSeconds;
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof TimeRangeTimeEdit) {
            durationSeconds = ((TimeRangeTimeEdit) timeEdit).getRangeStart();
        } else {
            durationSeconds = 0;
        }
        // With no range edit the start is 0; a range start of 2.5 s gives 2500.
        return (int) (durationSeconds * 1000);
    }

    public static
    int getAudioTimeRangeEndMillis(AudioTrack audioTrack)
    {
        float durationSeconds;
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof TimeRangeTimeEdit) {
            durationSeconds = ((TimeRangeTimeEdit) timeEdit).getRangeEnd();
        } else {
            // Without a range edit, the end falls back to the metadata duration in seconds: 30.0
            // gives 30000.
            durationSeconds = getMetadata(audioTrack).duration;
        }
        return (int) (durationSeconds * 1000);
    }

    @NonNull
    static
    FilterTrack getEditorFilter(TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        // Found by name and cast to FilterTrack, so a child with this name that has another type
        // throws ClassCastException.
        FilterTrack filterTrack = (FilterTrack) getChildTrackByName(documentElement, EDITOR_FILTER_TRACK_NAME);
        if (null == filterTrack) {
            filterTrack = document.createNode(FilterTrack.class);
            setNamedChild(documentElement, EDITOR_FILTER_TRACK_NAME, filterTrack);
        }
        return filterTrack;
    }

    @NonNull
    private static
    FilterTrack getEditorFilter(Project project)
    {
        TixelDocument document = project.getDocument();
        return getEditorFilter(document);
    }

    @NonNull
    private static
    FilterTrack getRecorderFilter(TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        FilterTrack filterTrack = (FilterTrack) getChildTrackByName(documentElement, RECORDER_FILTER_TRACK_NAME);
        if (null == filterTrack) {
            filterTrack = document.createNode(FilterTrack.class);
            filterTrack.setShardMask(SHARD_MASK_RECORDER_FILTER);
            setNamedChild(documentElement, RECORDER_FILTER_TRACK_NAME, filterTrack);
        }
        return filterTrack;
    }

    @NonNull
    public static
    FilterTrack getRecorderFilter(Project project)
    {
        TixelDocument document = project.getDocument();
        return getRecorderFilter(document);
    }

    public static
    int getEditorFilterIndex(Project project)
    {
        FilterTrack filterTrack = getEditorFilter(project);
        return getMetadata(filterTrack).index;
    }

    public static
    String getEditorFilterName(Project project)
    {
        FilterTrack filterTrack = getEditorFilter(project);
        return getMetadata(filterTrack).name;
    }

    public static
    int getRecorderFilterIndex(Project project)
    {
        FilterTrack filterTrack = getRecorderFilter(project);
        return getMetadata(filterTrack).index;
    }

    public static
    float getMusicTrackAudioVolume(Project project)
    {
        AudioTrack trackList = getAudioTrack(project);
        return trackList.getVolume();
    }

    @NonNull
    public static
    TrackMetadata1 getMetadata(@NonNull Track track)
    {
        TrackMetadata1 trackMetadata;
        Metadata metadata = track.getMetadata();
        // Any metadata that is not a TrackMetadata1 is replaced, so earlier values of another type
        // are lost on first access.
        if (metadata instanceof TrackMetadata1) {
            trackMetadata = (TrackMetadata1) metadata;
        } else {
            trackMetadata = new TrackMetadata1();
            track.setMetadata(trackMetadata);
        }
        return trackMetadata;
    }

    public static Document createDocument ()
    {
        return new DefaultTixelDocument(null);
    }

    public static <T extends Track>T findByType(Node node, Class<T> type)
    {
        // Depth-first, pre-order: each child is tested before its subtree, so the first match in
        // document order is returned.
        Iterator<? extends Node> iterator = node.getChildNodes().iterator();
        while (iterator.hasNext()) {
            Node child = iterator.next();
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T t = findByType(child, type);
            if (t != null) {

                return t;
            }
        }
        return null;
    }

    @NonNull
    public static TrackGroup getTextTrackGroup (TixelDocument document)
    {
        TrackGroup documentElement = document.getDocumentElement();
        // Created on demand and appended to the document element, so the result is never null; an
        // empty group means there is no text.
        TrackGroup trackGroup = (TrackGroup) getChildTrackByName(documentElement, TEXT_TRACK_GROUP_NAME);
        if (null == trackGroup) {
            trackGroup = document.createNode(TrackGroup.class);
            setNamedChild(documentElement, TEXT_TRACK_GROUP_NAME, trackGroup);
        }
        return trackGroup;
    }
}
