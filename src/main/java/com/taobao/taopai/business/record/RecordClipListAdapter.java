/*
 * Shows one thumbnail per recorded clip in a RecyclerView and reports taps by adapter position to
 * an optional listener. Each item view is an ImageView tagged with its clip's file path. A
 * thumbnail is taken from the start of the file on a worker thread and kept in a path-keyed cache
 * until destroy recycles it. Cache writes and view updates run on the main thread, so a late frame
 * is shown only if the view's tag still matches.
 */
package com.taobao.taopai.business.record;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.litecreator.util.ThreadUtil;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.dom.NodeIterators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class RecordClipListAdapter extends RecyclerView.Adapter<RecordClipListAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the clips; setList replaces its contents.
     */
    private final ArrayList<TPVideoBean> mList = new ArrayList<>();
    /**
     * Keyed by video file path. In this code entries are added only inside runnables posted to the
     * main thread.
     */
    final HashMap<String, Bitmap> mThumbCache = new HashMap<>();

    // item click
    private ClipClickListener mListener = null;

    public RecordClipListAdapter() {
        super();
        setHasStableIds(true);
    }

    /**
     * Recycles every cached thumbnail and empties the cache, so bitmaps handed out earlier must
     * not be drawn afterwards.
     */
    public void destroy() {
        Collection<Bitmap> bitmaps = mThumbCache.values();
        for (Bitmap bmp : bitmaps) {
            if (null != bmp) {
                bmp.recycle();
            }
        }

        mThumbCache.clear();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TPVideoBean videoClip = mList.get(position);
        String videoPath = videoClip.videoFile;
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The tag records which clip this view now shows, because the holder may be rebound to
        // another clip before its thumbnail loads.
        viewHolder.itemView.setTag(videoPath);

        if (mThumbCache.containsKey(videoPath)) {
            ((ImageView) viewHolder.itemView).setImageBitmap(mThumbCache.get(videoPath));
        } else {
            // On a cache miss, a new worker thread is started from the main thread after a 200 ms
            // delay, and the frame is decoded on that thread.
            ThreadUtil.postInMainThread(() -> new Thread(() -> {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    metadataRetriever.setDataSource(videoPath);
                    // The time is in microseconds, so this asks for a frame at the very start of
                    // the clip.
                    final Bitmap result = metadataRetriever.getFrameAtTime(1);
                    if (null != result) {
                        ThreadUtil.postInMainThread(() -> {
                            mThumbCache.put(videoPath, result);
                            // This drops a result whose view has since been bound to a different
                            // path, though the bitmap is still cached.
                            if (Objects.equals(videoPath, viewHolder.itemView.getTag())) {
                                ((ImageView) viewHolder.itemView).setImageBitmap(mThumbCache.get(videoPath));
                            }
                        });
                    } else {
                        TLog.loge("TpLog", "Record", "gen clip thumb is null:" + videoPath);
                    }
                } catch (Exception e) {
                    TLog.loge("TpLog", "Record", "gen clip thumb fail:" + videoPath);
                } finally {
                    try {
                        metadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }).start(), 200);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_preview_thumb, parent, false);
        // onBindViewHolder casts the root to ImageView. Rounding to 6 dip and center-crop are
        // applied only when the root is a RoundedImageView.
        if (view instanceof RoundedImageView) {
            RoundedImageView roundImageView = (RoundedImageView) view;
            roundImageView.setCornerRadius(NodeIterators.dip2px(6));
            roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return new ViewHolder(view);
    }

    public void setList(List<TPVideoBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClipClickListener(ClipClickListener listener) {
        mListener = listener;
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound, and it
            // is passed on unchanged.
            int position = getAdapterPosition();
            if (null != mListener) {
                mListener.onClipClick(position);
            }
        }
    }

    public interface ClipClickListener {
        void onClipClick(int position);
    }

}
