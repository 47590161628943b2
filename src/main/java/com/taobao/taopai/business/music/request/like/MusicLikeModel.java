package com.taobao.taopai.business.music.request.like;

import java.io.Serializable;

/**
 * Answer of a like or unlike request.
 */
public class MusicLikeModel implements Serializable {
    public boolean result;
}
