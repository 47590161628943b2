/*
 * Serializable holder for a music track's URL and its lyric text.
 */
package com.taobao.taopai.business.music.request.url;

import java.io.Serializable;

public class MusicUrlModel implements Serializable {
    public String url;
    public String lyric;
}
