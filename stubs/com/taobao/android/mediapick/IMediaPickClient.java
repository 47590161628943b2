// Stand-in for the media pick library (com.taobao.android.mediapick): a grid of media with a pick state.
package com.taobao.android.mediapick;

import android.view.View;

import com.taobao.android.mediapick.media.Media;

import java.util.List;

public interface IMediaPickClient {

    enum PickMode {
        /** One picked media; a pick replaces the last. */
        SINGLE,
        MULTIP,
        MULTIP_REPEAT
    }

    /** The grid's look: columns, the gap between cells in px and its colour, the text shown over the limit. */
    final class UISytle {
        public int columnCount = 3;
        public int gapWidth;
        public int gapColor;
        public String exceedMsg;
    }

    interface EventListener {
        void onMediaClicked(Media media, int position);

        void onMediaPicked(Media media, int position);

        void onMediaUnPicked(Media media, int position);
    }

    View getView();

    void setUIStyle(UISytle style);

    void setPickMode(PickMode mode);

    void setDataSource(BaseDataSource dataSource);

    void setListener(EventListener listener);

    void registerCell(Class<? extends BaseCellView> cell);

    /** Tapped picks over this many (the default 9) are refused, with the style's exceedMsg. */
    void setMaxPickCount();

    void setPickInterceptor(IPickInterceptor interceptor);

    BaseDataSource getDataSource();

    /** The picked media, in pick order. */
    List<Media> getPickedMediaList();

    /** Marks media as picked and tells the listener with position. */
    void pickMedia(Media media, int position);

    /** Marks picked media as not picked and tells the listener with position. */
    void unPickMedia(Media media, int position);
}
