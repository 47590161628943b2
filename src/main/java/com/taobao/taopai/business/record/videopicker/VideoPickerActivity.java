/*
 * onCreate sets up the grid adapter over videos and the strip adapter over picked; both adapters
 * hold these same lists, so the activity changes the lists in place and then notifies. The scan
 * starts only once media permission is granted, and its result replaces videos on the main thread.
 * itemclicked, delete and moved keep picked, each video's checked flag and both adapters in step.
 * next numbers the picked videos in strip order and routes them to the clip page, and onDestroy
 * cancels a scan that is still running.
 */
package com.taobao.taopai.business.record.videopicker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.TpPermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * select.html: the device's videos in a grid (VideoPickerAdapterV2) and the picked ones below
 * (VideoPickeredAdapter, reordered by dragging); "next" hands the picked videos to the clip page.
 */
public class VideoPickerActivity extends BaseControllerActivity {

    /**
     * Handed to the grid adapter once, so it is refilled in place and never reassigned.
     */
    private final List<VideoInfo> videos = new ArrayList<>();
    /**
     * Its order is the order shown in the strip and the order handed on by next.
     */
    private final ArrayList<VideoInfo> picked = new ArrayList<>();
    private VideoPickerAdapterV2 videoAdapter;
    private VideoPickeredAdapter pickedAdapter;
    private View nextView;
    private View emptyView;
    private TaopaiParams params;
    private LocalVideoScanner scanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getTaopaiParams(getIntent());
        // A default params object keeps later reads, such as the minimum import duration, from
        // failing when the intent carries none.
        if (params == null) {
            params = new TaopaiParams();
        }
        setContentView(R.layout.taopai_activity_video_picker);
        findViewById(R.id.taopai_video_picker_back).setOnClickListener(v -> finish());
        nextView = findViewById(R.id.taopai_video_picker_next);
        nextView.setOnClickListener(v -> next());
        emptyView = findViewById(R.id.taopai_video_picker_empty);

        RecyclerView grid = findViewById(R.id.taopai_video_picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.addItemDecoration(new VideoPickerItemDecoration(this));
        videoAdapter = new VideoPickerAdapterV2(this, videos);
        grid.setAdapter(videoAdapter);

        RecyclerView pickedList = findViewById(R.id.taopai_video_picker_picked);
        pickedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pickedList.addItemDecoration(new VideoPickedItemDeraction(this));
        pickedAdapter = new VideoPickeredAdapter(this, picked);
        pickedList.setAdapter(pickedAdapter);
        new ItemTouchHelper(new VideoPickedItemTouchHelperCallback(pickedAdapter)).attachToRecyclerView(pickedList);

        // scan runs only after the grant; a refusal shows a toast and closes the page.
        TpPermissionUtil.requestMediaPermissionWithPart(this, this::scan, () -> {
            ToastUtil.toastShow(this, getString(R.string.taopai_video_picker_permission));
            finish();
        });
    }

    private void scan() {
        // onPostExecute runs on the main thread, so videos is only changed there.
        scanner = new LocalVideoScanner(this) {
            @Override
            protected void onPostExecute(List<VideoInfo> result) {
                videos.clear();
                videos.addAll(result);
                videoAdapter.notifyDataSetChanged();
                // The empty view also shows when the query failed, because the scanner then
                // returns an empty list.
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // The parameter is in seconds and the scanner wants milliseconds: 3 becomes 3000.
        scanner.setMinDuration(TimeUnit.SECONDS.toMillis(params.getVideoImportMinDurationS()));
        // THREAD_POOL_EXECUTOR lets the scan run in parallel instead of queueing behind other
        // tasks on the default serial executor.
        scanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** A video of the grid was tapped: it is picked, or unpicked when it was. */
    public void itemclicked(int position) {
        // Ignores positions outside the current grid list.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        VideoInfo video = videoAdapter.getVideoInfoByPosition(position);
        // The checked flag on the shared VideoInfo is what the grid cell shows. picked holds the
        // same objects, so indexOf finds the entry that was added when the video was picked.
        video.checked = !video.checked;
        if (video.checked) {
            picked.add(video);
            pickedAdapter.notifyItemInserted(picked.size() - 1);
        } else {
            int index = picked.indexOf(video);
            picked.remove(index);
            pickedAdapter.notifyItemRemoved(index);
        }
        // Redraws the cell with its new tick; next stays enabled only while at least one video is
        // picked.
        videoAdapter.notifyItemChanged(position);
        nextView.setEnabled(!picked.isEmpty());
    }

    /** The picked video at position was removed from the picked list. */
    public void delete(int position) {
        if (position < 0 || position >= picked.size()) {
            return;
        }
        VideoInfo video = picked.remove(position);
        // Clearing the flag unticks the video's grid cell. indexOf is negative when the video is
        // no longer in the grid list, and then no cell is redrawn.
        video.checked = false;
        pickedAdapter.notifyItemRemoved(position);
        int index = videos.indexOf(video);
        if (index >= 0) {
            videoAdapter.notifyItemChanged(index);
        }
        nextView.setEnabled(!picked.isEmpty());
    }

    /** A picked video was dragged from one place of the picked list to another. */
    public void moved(int from, int to) {
        if (from < 0 || to < 0 || from >= picked.size() || to >= picked.size()) {
            return;
        }
        // Exchanges the two entries. For the adjacent steps of a drag this is the same as a move:
        // [A,B,C] with moved(0,1) becomes [B,A,C].
        Collections.swap(picked, from, to);
        pickedAdapter.notifyItemMoved(from, to);
    }

    private void next() {
        if (picked.isEmpty()) {
            return;
        }
        // Renumbers the picked videos in strip order, replacing the newest-first rank the scanner
        // gave them; the first in the strip gets 0.
        for (int i = 0; i < picked.size(); i++) {
            picked.get(i).setSequence(i);
        }
        Bundle bundle = new Bundle();
        // Passes a new list holding the current strip order.
        bundle.putSerializable("taopai_clip_local_video_info", new ArrayList<>(picked));
        bundle.putSerializable("taopai_enter_param", params);
        ((TPControllerGraph) TPControllerInstance.getInstance(this))
            .nextTo("http://h5.m.taobao.com/taopai/clip.html", bundle, "");
    }

    @Override
    protected void onDestroy() {
        if (scanner != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the destroyed
            // page's lists and views are not touched.
            scanner.cancel(true);
        }
        super.onDestroy();
    }
}
