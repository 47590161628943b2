// Stand-in for the media pick library (com.taobao.android.mediapick): all media of MediaStore of a type, newest first.
package com.taobao.android.mediapick.datasource;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.util.MediaStoreHelper;

import java.util.List;

public class AllMediaDataSource extends BaseDataSource {
    /** @param mediaType 0 all, 1 images, 2 videos */
    public AllMediaDataSource(int mediaType) {
        super(mediaType);
    }

    @Override
    protected List<? extends Media> onFetchData() {
        return MediaStoreHelper.queryMediaList(getContext(), getMediaType(), -1, getMediaProcessor());
    }
}
