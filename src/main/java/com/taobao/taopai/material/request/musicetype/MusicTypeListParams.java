package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * The music type list for a music version (MusicVerHelper), sent as the client version.
 */
public final class MusicTypeListParams extends BaseMaterialParams {
    public MusicTypeListParams(int musicVersion) {
        setClientVersion(musicVersion);
    }
}
