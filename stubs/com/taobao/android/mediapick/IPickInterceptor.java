// Stand-in for the media pick library (com.taobao.android.mediapick): vetoes a tapped pick.
package com.taobao.android.mediapick;

import com.taobao.android.mediapick.media.Media;

public interface IPickInterceptor {
    /** True keeps the media from being picked. */
    boolean interceptor(Media media);
}
