package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.business.request.Response;

/**
 * Answer of the like request; its data only says that it succeeded.
 */
public class MusicLoveResponse extends Response<Object> {
}
