/*
 * Reads the media store once on a worker thread, keeping only rows whose duration is at least
 * minDurationMillis and taking the newest first. Each row becomes a VideoInfo that is both
 * published as progress and added to the result list. The loop stops at the row limit, at the end
 * of the cursor, or when the task is cancelled. limit and minDurationMillis are read inside
 * doInBackground, so set them before executing the task.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.business.record.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos, newest first, from the media store; each one found is published as
 * progress, and the whole list is the result.
 */
public class LocalVideoScanner extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {

    private final Context context;
    /** 0 lists all. */
    private int limit;
    private long minDurationMillis;

    public LocalVideoScanner(Context context) {
        // Stores the application context, not the caller's, so the task keeps no reference to the
        // object that created it.
        this.context = context.getApplicationContext();
    }

    /** Only the newest video. */
    public void setLimit() {
        limit = 1;
    }

    public void setMinDuration(long millis) {
        minDurationMillis = millis;
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... voids) {
        List<VideoInfo> videos = new ArrayList<>();
        // The order of this projection fixes the column indices 0 to 5 read in the loop; change
        // both together.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, MediaStore.Video.Media.DURATION + ">=?", new String[]{String.valueOf(minDurationMillis)},
            MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // query may return null when the provider is missing, and isCancelled is checked on
            // every row, so cancel(true) stops the scan between rows.
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                VideoInfo video = new VideoInfo(cursor.getString(1));
                video.videoId = cursor.getLong(0);
                video.setDuration(cursor.getLong(2));
                video.setWidth(cursor.getInt(3));
                video.setHeight(cursor.getInt(4));
                video.setTime(cursor.getLong(5));
                // The sequence is the video's rank in this newest-first list: the first row gets
                // 0, the next 1.
                video.setSequence(videos.size());
                videos.add(video);
                publishProgress(video);
                // With limit 1 the loop breaks right after the first video; with limit 0 it never
                // breaks here.
                if (limit > 0 && videos.size() >= limit) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            // no media store or no read permission: nothing to list
        }
        // A failure partway through still returns the videos collected before it, so the list may
        // be partial or empty.
        return videos;
    }
}
