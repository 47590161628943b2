package com.taobao.taopai.business.music;

public interface OnMusicSelectListener {

}
