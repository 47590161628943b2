package com.taobao.tixel.api.media;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * Plays a project's composition to a surface. notifyContentChanged tells which parts of the
 * project changed (a bit mask); the shard mask picks the parts the player draws. The page
 * callbacks follow the life of the screen that shows it.
 */
public abstract class CompositingPlayer extends MediaPlayer2 {
    public abstract void setProject(Project project);

    public abstract void setProject(Project project, VideoTrack videoTrack);

    public abstract void notifyContentChanged(int mask);

    /**
     * The play position, in milliseconds.
     */
    public abstract int getCurrentTimeMillis();

    /**
     * The play position of one kind of track (0 video, 1 audio), in milliseconds.
     */
    public abstract int getCurrentTimeMillis(int trackType);

    public abstract void setShardMask(int mask);

    public abstract int getShardMask();

    public abstract void onPageStart();

    public abstract void onPageResume();

    public abstract void onPagePause();

    public abstract void onPageStop();

    public abstract void close();
}
