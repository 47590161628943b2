// Stand-in for the media pick library (com.taobao.android.mediapick): the pick grid, a RecyclerView whose cells are
// the registered cell classes, over a data source, with the picked media in pick order.
package com.taobao.android.mediapick;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.mediapick.media.Media;

import java.util.ArrayList;
import java.util.List;

public final class MediaPickClient implements IMediaPickClient {
    private static final int DEFAULT_MAX_PICK_COUNT = 9;
    private final Activity activity;
    private final RecyclerView view;
    private final GridLayoutManager layout;
    private final List<Class<? extends BaseCellView>> cells = new ArrayList<>();
    private final List<Media> picked = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private PickMode pickMode = PickMode.MULTIP;
    private UISytle style = new UISytle();
    private BaseDataSource dataSource;
    private EventListener listener;
    private IPickInterceptor interceptor;
    private int maxPickCount = Integer.MAX_VALUE;

    private MediaPickClient(Activity activity) {
        this.activity = activity;
        view = new RecyclerView(activity);
        layout = new GridLayoutManager(activity, style.columnCount);
        view.setLayoutManager(layout);
        view.setAdapter(adapter);
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.set(0, 0, style.gapWidth, style.gapWidth);
            }
        });
    }

    public static MediaPickClient create(Activity activity) {
        return new MediaPickClient(activity);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setUIStyle(UISytle style) {
        this.style = style;
        layout.setSpanCount(Math.max(1, style.columnCount));
        view.setBackgroundColor(style.gapColor);
    }

    @Override
    public void setPickMode(PickMode mode) {
        pickMode = mode;
    }

    @Override
    public void setDataSource(BaseDataSource dataSource) {
        this.dataSource = dataSource;
        dataSource.addObsever(adapter::notifyDataSetChanged);
        dataSource.load(activity);
    }

    @Override
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void registerCell(Class<? extends BaseCellView> cell) {
        cells.add(cell);
    }

    @Override
    public void setMaxPickCount() {
        maxPickCount = DEFAULT_MAX_PICK_COUNT;
    }

    @Override
    public void setPickInterceptor(IPickInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public BaseDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public List<Media> getPickedMediaList() {
        return picked;
    }

    @Override
    public void pickMedia(Media media, int position) {
        if (pickMode == PickMode.SINGLE) {
            picked.clear();
        } else if (pickMode == PickMode.MULTIP && picked.contains(media)) {
            return;
        }
        picked.add(media);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onMediaPicked(media, position);
        }
    }

    @Override
    public void unPickMedia(Media media, int position) {
        if (picked.remove(media)) {
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onMediaUnPicked(media, position);
            }
        }
    }

    /** A tap on a cell's pick view: unpicks picked media, else picks it unless over the limit or intercepted. */
    private void onPickTapped(Media media, int position) {
        if (picked.contains(media)) {
            unPickMedia(media, position);
        } else if (pickMode != PickMode.SINGLE && picked.size() >= maxPickCount) {
            if (style.exceedMsg != null) {
                Toast.makeText(activity, String.format(style.exceedMsg, maxPickCount), Toast.LENGTH_SHORT).show();
            }
        } else if (interceptor == null || !interceptor.interceptor(media)) {
            pickMedia(media, position);
        }
    }

    /** The registered cell named after the media's kind (Bucket, Video, Image), else the first. */
    private int cellOf(Media media) {
        String kind = media.getClass().getSimpleName().replace("Media", "");
        for (int i = 0; i < cells.size(); i++) {
            if (!kind.isEmpty() && cells.get(i).getSimpleName().contains(kind)) {
                return i;
            }
        }
        return 0;
    }

    private final class Holder extends RecyclerView.ViewHolder {
        final BaseCellView cell;

        Holder(BaseCellView cell, View itemView) {
            super(itemView);
            this.cell = cell;
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            return cellOf(dataSource.getData().get(position));
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseCellView cell;
            try {
                cell = cells.get(viewType).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            cell.mClient = MediaPickClient.this;
            View itemView = cell.onCreateView$1(activity);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(cell, itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Media media = dataSource.getData().get(position);
            boolean isPicked = picked.contains(media);
            holder.cell.onBindView(media, isPicked);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMediaClicked(media, holder.getAdapterPosition());
                }
            });
            View pickView = holder.cell.getPickView();
            if (pickView != null && pickView != holder.itemView) {
                pickView.setOnClickListener(v -> onPickTapped(media, holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            return dataSource == null ? 0 : dataSource.getData().size();
        }
    }
}
