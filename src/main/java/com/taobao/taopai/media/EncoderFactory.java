package com.taobao.taopai.media;

/**
 * Declares no members.
 */
public interface EncoderFactory {
}
