/*
 * Callback told when a music item's like state changes, by its id.
 */
package com.taobao.taopai.business.music.tab;

public interface IMusicLikeListener {

    void onMusicLikeChanged(String musicId, boolean selected);
}
