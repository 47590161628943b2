/*
 * Receives one page of a music list or search, or a failure text.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public interface ITPMusicListListener {

    void onSuccess(int currentPage, int totlePage, List<MusicInfo> musicInfos);

    void onFail(String desc);
}
