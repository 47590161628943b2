package com.taobao.taopai.business.flares;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * Collects what becomes of the video that a page takes in (its source, then the cut that the edit
 * page applies) and reports it in-app as the image edit page reports its images: a local
 * broadcast "action_report_video" whose "key_report_video" is the JSON of the info.
 * Times are in milliseconds.
 */
public final class InfoCollect {

    private static final InfoCollect INSTANCE = new InfoCollect();

    private String mPath;
    private int mWidth;
    private int mHeight;
    private long mDuration;
    private long mCutStart = -1;
    private long mCutEnd = -1;
    private long mPendingCutStart = -1;
    private long mPendingCutEnd = -1;

    public static InfoCollect getInstance() {
        return INSTANCE;
    }

    /** A new source video: an earlier cut is forgotten. */
    public synchronized void initVideoInfo(VideoInfo info) {
        mPath = info.getPath();
        mWidth = info.getWidth();
        mHeight = info.getHeight();
        mDuration = info.getDuration();
        mCutStart = mCutEnd = mPendingCutStart = mPendingCutEnd = -1;
    }

    /** The source as the project holds it after import. */
    public synchronized void updateVideoInfo(Project project) {
        VideoTrack track = ProjectCompat.findFirstVideoTrack(project.getDocument());
        if (track != null) {
            mPath = track.getPath();
        }
        mWidth = project.getWidth();
        mHeight = project.getHeight();
        mDuration = ProjectCompat.getDurationMillis(project);
    }

    /** A cut chosen on the edit page; it counts once the change is applied. */
    public synchronized void updateVideoCutInfo(long start, long end) {
        mPendingCutStart = start;
        mPendingCutEnd = end;
    }

    /** The edit page's change is applied: the chosen cut becomes the video's. */
    public synchronized void apply() {
        if (mPendingCutStart >= 0) {
            mCutStart = mPendingCutStart;
            mCutEnd = mPendingCutEnd;
            mPendingCutStart = mPendingCutEnd = -1;
        }
    }

    public synchronized void sendVideoInfo(Context context) {
        JSONObject object = new JSONObject();
        object.put("path", mPath);
        object.put("width", mWidth);
        object.put("height", mHeight);
        object.put("duration", mDuration);
        if (mCutStart >= 0) {
            object.put("cutStart", mCutStart);
            object.put("cutEnd", mCutEnd);
        }
        Intent intent = new Intent("action_report_video");
        intent.putExtra("key_report_video", object.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
