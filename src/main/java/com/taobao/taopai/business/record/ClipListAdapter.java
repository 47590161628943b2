/*
 * Shows each clip of a VideoListModel as a thumbnail in a RecyclerView, with the model supplying
 * the count, stable ids, selection and each clip's path. Any property change on the model rebinds
 * the whole list. Thumbnails load asynchronously through the Thumbnailer. Each view is tagged with
 * the path it last asked for, so a late result for a recycled view is dropped.
 */
package com.taobao.taopai.business.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.tixel.api.android.ThumbnailRequest;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.dom.NodeIterators;

/**
 * The recorded clips of a VideoListModel, one thumbnail each; a click selects the clip, and the
 * selected one is shown selected.
 */
public final class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {

    private final VideoListModel model;
    private final Thumbnailer thumbnailer;

    public ClipListAdapter(VideoListModel model, Thumbnailer thumbnailer) {
        this.model = model;
        this.thumbnailer = thumbnailer;
        // Stable ids come from the model and let the RecyclerView keep item views matched to clips
        // across the full refreshes below.
        setHasStableIds(true);
        model.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The callback ignores propertyId, so every model property, not only the clip
                // list, triggers a full rebind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return model.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_clip_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final long id = model.getItemId(position);
        holder.itemView.setSelected(model.isPositionSelected(position));
        // The click handler captures the id rather than the position, so it still selects the
        // right clip if positions shift before the view is rebound.
        holder.itemView.setOnClickListener(v -> model.setCurrentById(id));
        ImageView imageView = (ImageView) holder.itemView;
        // Clearing the old bitmap first keeps a recycled view from showing the previous clip while
        // the new thumbnail loads.
        imageView.setImageDrawable(null);
        ThumbnailRequest request = new ThumbnailRequest();
        request.path = model.getItem(position).getPath();
        // Requested thumbnails are limited to 64 dp, converted to pixels.
        request.sizeLimit = NodeIterators.dip2px(64);
        // The tag records which path this view now waits for, and the result callback compares
        // against it.
        holder.itemView.setTag(request.path);
        thumbnailer.requestThumbnail(request).subscribe(bitmap -> {
            // a rebound view shows another clip by now
            if (request.path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }, error -> TLog.loge("TpLog", "LivePreview", "clip thumb fail: " + request.path));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
