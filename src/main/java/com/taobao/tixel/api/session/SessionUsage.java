package com.taobao.tixel.api.session;

/**
 * What a session is used for; a hint that tracking reads to tell image work from video work.
 */
public enum SessionUsage {
    UNSPECIFIED,
    IMAGE_CAPTURE,
    IMAGE_EDIT,
    IMAGE_PREVIEW,
    VIDEO_PREVIEW,
    VIDEO_IMPORT,
    VIDEO_CAPTURE,
    VIDEO_EDIT,
    VIDEO_EXPORT
}
