/*
 * Lists the media folders, or buckets, for the picker, with an extra bucket holding all media
 * placed first. Known system and app folders get Chinese display names. onFetchData queries the
 * MediaStore helper. onProcessMedia then renames each bucket whose parent directory matches an
 * entry in a static path-to-name table. Any failure while fetching gives an empty list instead of
 * throwing.
 */
package com.taobao.taopai2.album.mediapick.folder;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.util.MediaStoreHelper;
import com.taobao.taopai.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持部分文件夹中文名
 *
 */
public final class ChineseFolderNameDataSource extends BaseDataSource {
    /**
     * Builds the path by plain string joining, so append must start with a slash. For example, the
     * DCIM path plus "/Camera" becomes ".../DCIM/Camera". A null or empty append returns the bare
     * public directory.
     */
    @NonNull
    private static String externalPublicDir(@NonNull String type, @Nullable String append) {
        String publicDirPath = Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
        if (!TextUtils.isEmpty(append)) {
            publicDirPath += append;
        }
        return publicDirPath;
    }

    /**
     * Keys are absolute directory paths worked out once, when the class loads. If storage paths
     * change later the table is not updated.
     */
    private static final HashMap<String, String> sFolderNameMap = new HashMap<String, String>() {
        {
            put(externalPublicDir(Environment.DIRECTORY_DOWNLOADS, null), "下载");
            put(externalPublicDir(Environment.DIRECTORY_PICTURES, null), "我的图片");
            put(externalPublicDir(Environment.DIRECTORY_MOVIES, null), "我的视频");
            put(externalPublicDir(Environment.DIRECTORY_DCIM, "/Camera"), "相机");
            put(externalPublicDir(Environment.DIRECTORY_DCIM, "/Screenshots"), "截屏");
            put(externalPublicDir(Environment.DIRECTORY_DCIM, "/ScreenRecorder"), "录屏");
            put(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/WeiXin", "微信");
            put(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DingTalk", "钉钉");
            put(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sina/weibo/storage/photoalbum_save/weibo", "微博");
        }
    };

    public ChineseFolderNameDataSource(int mediaType) {
        super(mediaType);
    }

    @Override
    protected List<MediaBucket> onFetchData() {
        try {
            // Catching Throwable here covers query errors and missing permission alike. The caller
            // then gets an empty list, not a crash.
            List<MediaBucket> fetchData = MediaStoreHelper.queryBucketList(getContext(), getMediaType(), getMediaProcessor());
            MediaBucket allBucket = MediaStoreHelper.queryAllBucket(getContext(), getMediaType(), getContext().getString(R.string.taopai_pissarro_all_photos));
            // The all-media bucket goes in at index 0, so a caller that takes the first element
            // selects it.
            if (allBucket != null)
                fetchData.add(0, allBucket);
            return fetchData;
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    @Override
    protected void onProcessMedia(Media pickMedia) {
        if (!(pickMedia instanceof MediaBucket))
            return;
        MediaBucket bucket = (MediaBucket) pickMedia;
        for (Map.Entry<String, String> entry : sFolderNameMap.entrySet()) {
            if (TextUtils.isEmpty(bucket.path))
                continue;
            // The parent of bucket.path is compared, so path must name an entry inside the folder.
            // For example, ".../DCIM/Camera/a.jpg" gives ".../DCIM/Camera", which matches the
            // camera key.
            File file = new File(bucket.path).getParentFile();
            if (file == null || TextUtils.isEmpty(file.getPath()))
                continue;
            // The match ignores case. The first hit sets displayName and ends the loop. With no
            // match, the name from the query stays as it was.
            if (file.getPath().equalsIgnoreCase(entry.getKey())) {
                bucket.displayName = entry.getValue();
                break;
            }
        }
    }
}
