/*
 * Empty interface; the song item view casts its holder to MusicSongListPresenter before calling
 * onItemClick.
 */
package com.taobao.taopai.business.music.tab.songlist;

interface ISongListItemClickListener{

}
