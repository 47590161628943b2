/*
 * Callback for a like tap on a music list row, giving its position and track.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnLikeClickListener {

    void onClickLike(int position, MusicInfo musicInfo);
}
