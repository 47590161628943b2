/*
 * Receives taps on the two music tabs, recommend and like.
 */
package com.taobao.taopai.business.music.tab;

public interface IMusicTabClickListener {

    void onRecommendClick();

    void onLikeClick();
}
