/*
 * Tracks which video track of a Project is selected and exposes the project's tracks by position
 * to data binding. The selection is stored as a track's metadata rawIndex, not its position, so
 * lookups walk the video track group to map between the two. getCurrentIndex returns that stored
 * id. Each change to the selection notifies observers with property id 13.
 */
package com.taobao.taopai.business.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.VideoTrack;

public final class VideoListModel extends BaseObservable {

    public static final int INVALID_ID = -1;

    private final Project project;

    /**
     * The selected track's rawIndex, or INVALID_ID when no track is selected.
     */
    private int selectedItemId;

    public VideoListModel(Project project) {
        this.project = project;
        this.selectedItemId = INVALID_ID;
    }

    /**
     * Linear search for the position of the first track whose rawIndex equals id. Returns -1 if no
     * track matches.
     */
    private int getVideoTrackIndex(int id) {
        int index = 0;
        for (Node track : ProjectCompat.getVideoTrackGroup(project).getChildNodes()) {
            final VideoTrack videoTrack = (VideoTrack) track;
            if (getVideoTrackId(videoTrack) == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Bindable
    public int getCurrentIndex() {
        return selectedItemId;
    }

    @Nullable
    public VideoTrack getCurrentItem() {
        final int id = selectedItemId;
        VideoTrack current = null;
        for (Node track : ProjectCompat.getVideoTrackGroup(project).getChildNodes()) {
            if (getVideoTrackId((VideoTrack) track) == id) {
                current = (VideoTrack) track;
                break;
            }
        }

        return current;
    }

    public int getItemCount() {
        return ProjectCompat.getVideoTrackGroup(project.getDocument()).getChildNodes().getLength();
    }

    /**
     * Uses the track's rawIndex as its id, and returns INVALID_ID when no track exists at that
     * position.
     */
    public long getItemId(int index) {
        VideoTrack track = ProjectCompat.getVideoTrackByIndex(project, index);
        return track == null ? INVALID_ID : ProjectCompat.getMetadata(track).rawIndex;
    }

    public VideoTrack getItem(int index) {
        return ProjectCompat.getVideoTrackByIndex(project, index);
    }

    public boolean isPositionSelected(int index) {
        VideoTrack track = ProjectCompat.getVideoTrackByIndex(project, index);
        long id = track == null ? INVALID_ID : ProjectCompat.getMetadata(track).rawIndex;
        return id == selectedItemId;
    }

    /**
     * Removes the selected track and then selects the last remaining one. selectLast already
     * notifies when a track is left. For example, if the only track is removed, the selection
     * stays INVALID_ID and the notify below fires.
     */
    public void removeSelected() {
        int idx = getVideoTrackIndex(selectedItemId);
        ProjectCompat.removeVideoTrackByIndex(project, idx);

        // recover to valid
        selectedItemId = INVALID_ID;
        selectLast();
        if (selectedItemId == INVALID_ID) {
            notifyPropertyChanged(13);
        }
    }

    public void selectItemByIndex(int index) {

        VideoTrack track;

        track = ProjectCompat.getVideoTrackByIndex(project, index);

        int idx = ProjectCompat.getRawIndex(track);

        // Choosing the track that is already selected does nothing and sends no notification.
        if (selectedItemId == idx) {
            return;
        }

        this.selectedItemId = idx;

        notifyPropertyChanged(13);
    }

    public void selectLast() {
        int itemCount = ProjectCompat.getVideoTrackGroup(project.getDocument()).getChildNodes().getLength();
        if (itemCount > 0) {
            selectItemByIndex(itemCount - 1);
        }
    }

    /**
     * An id that matches no track is ignored and the selection stays as it was. The long id is
     * narrowed to int to compare it with rawIndex.
     */
    public void setCurrentById(long id) {
        if (selectedItemId == id) return;
        int idx = getVideoTrackIndex((int) id);
        if (idx < 0) return;
        this.selectedItemId = (int) id;
        notifyPropertyChanged(13);
    }

    private static int getVideoTrackId(@NonNull VideoTrack videoTrack) {
        return ProjectCompat.getMetadata(videoTrack).rawIndex;
    }

}
