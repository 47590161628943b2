// Stand-in for the media pick library (com.taobao.android.mediapick): the media of one MediaStore folder of a type,
// newest first (the folder of bucketId -1 holds all).
package com.taobao.android.mediapick.datasource;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.util.MediaStoreHelper;

import java.util.List;

public class SimpleMediaDataSource extends BaseDataSource {
    private final MediaBucket bucket;

    /** @param mediaType 0 all, 1 images, 2 videos */
    public SimpleMediaDataSource(MediaBucket bucket, int mediaType) {
        super(mediaType);
        this.bucket = bucket;
    }

    @Override
    protected List<? extends Media> onFetchData() {
        return MediaStoreHelper.queryMediaList(getContext(), getMediaType(), bucket.bucketId, getMediaProcessor());
    }
}
