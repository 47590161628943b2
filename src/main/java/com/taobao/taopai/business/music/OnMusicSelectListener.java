/*
 * Callbacks for picking a track in a list, with its position, and for confirming a track to use.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnMusicSelectListener {

    void onMusicSelect(int position, MusicInfo musicInfo);

    void onMusicUse(MusicInfo musicInfo);
}
