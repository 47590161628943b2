// Stand-in for the media pick library (com.taobao.android.mediapick): a list of media that a pick client shows,
// fetched off the main thread and handed to the observers on it.
package com.taobao.android.mediapick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.mediapick.media.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseDataSource {
    private static final Executor FETCH = Executors.newSingleThreadExecutor();

    public interface DataObsever {
        void onDataChange();
    }

    /** Called on each media that a query makes, before it is listed. */
    public interface MediaProcessor {
        void process(Media media);
    }

    private final int mediaType;
    private final List<DataObsever> obsevers = new ArrayList<>();
    private final List<Media> data = new ArrayList<>();
    private Context context;

    /** @param mediaType 0 all, 1 images, 2 videos */
    protected BaseDataSource(int mediaType) {
        this.mediaType = mediaType;
    }

    protected abstract List<? extends Media> onFetchData();

    protected void onProcessMedia(Media media) {
    }

    public final Context getContext() {
        return context;
    }

    public final int getMediaType() {
        return mediaType;
    }

    public final MediaProcessor getMediaProcessor() {
        return this::onProcessMedia;
    }

    public final List<Media> getData() {
        return data;
    }

    public final void addObsever(DataObsever obsever) {
        obsevers.add(obsever);
    }

    /** Fetches the data for the client of context. */
    final void load(Context context) {
        this.context = context;
        Handler main = new Handler(Looper.getMainLooper());
        FETCH.execute(() -> {
            List<? extends Media> fetched = onFetchData();
            main.post(() -> {
                data.clear();
                data.addAll(fetched);
                for (DataObsever obsever : new ArrayList<>(obsevers)) {
                    obsever.onDataChange();
                }
            });
        });
    }
}
