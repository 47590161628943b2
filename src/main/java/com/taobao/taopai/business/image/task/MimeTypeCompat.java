package com.taobao.taopai.business.image.task;

/**
 * Image MIME types that CompressTask hands on as they are, without re-encoding.
 */
final class MimeTypeCompat {

    static final String[] SUPPORT_TYPE = {"jpeg", "jpg", "png"};

    private MimeTypeCompat() {
    }
}
