package com.taobao.taopai.business.music;

/**
 * Declares no methods and is used only as a type.
 */
public interface IMusicErrorRetryListener {

}
