/*
 * Describes one media bucket: its id, display name, item count, and a cover given either as a file
 * path or as a content Uri. valueOf builds one from a cursor row that also carries a count column.
 * It picks the cover column according to AlbumUtils.isTargetSdkAbove29(). The Parcelable methods
 * carry only bucket id, name, count and cover path.
 */
package com.taobao.taopai.business.image.album.entities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;

public class MediaAlbums implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; id and uri are not in the
     * parcel, so a copy comes back with id 0 and a null uri.
     */
    public static final Creator<MediaAlbums> CREATOR = new Creator() {

        public MediaAlbums createFromParcel(Parcel source) {
            MediaAlbums MediaAlbums = new MediaAlbums();
            MediaAlbums.bucketId = source.readString();
            MediaAlbums.bucketDisplayName = source.readString();
            MediaAlbums.count = source.readInt();
            MediaAlbums.coverPath = source.readString();
            return MediaAlbums;
        }

        public MediaAlbums[] newArray(int size) {
            return new MediaAlbums[size];
        }
    };
    public static final String ALL_BUCKET_DISPLAY_NAME = "All";
    /**
     * The string "-1"; a bucket with this id is shown under the localized all-photos name by
     * getBucketDisplayName(Context).
     */
    public static final String All_BUCKET_ID = String.valueOf(-1);
    /**
     * Cursor column holding the cover Uri string, read by valueOf on the newer-SDK branch.
     */
    public static final String COLUMN_URI = "uri";
    private long id;
    private int count;
    private String bucketId;
    private String bucketDisplayName;
    private String coverPath;
    private Uri uri;

    /**
     * Constructor for the Uri cover case; coverPath stays null.
     */
    public MediaAlbums(long id,
                       String bucketId,
                       String bucketDisplayName,
                       Uri uri,
                       int count) {
        super();
        this.id = id;
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.uri = uri;
    }

    /**
     * Constructor for the file-path cover case; uri stays null.
     */
    public MediaAlbums(long id,
                       String bucketId,
                       String bucketDisplayName,
                       String coverPath,
                       int count) {
        super();
        this.id = id;
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.coverPath = coverPath;
    }

    public MediaAlbums() {
    }

    /**
     * 转换成 MediaAlbums
     */
    public static MediaAlbums valueOf(Cursor cursor) {
        // id
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        // The cursor must carry _ID, BUCKET_ID, BUCKET_DISPLAY_NAME and count, plus uri or DATA
        // depending on the branch below.
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        // 文件夹的显示名
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // count is not a MediaStore column, so the query that built the cursor has to supply it
        // under this name.
        int count = cursor.getInt(cursor.getColumnIndex("count"));

        MediaAlbums imageAlbum;
        if (AlbumUtils.isTargetSdkAbove29()) {
            String cover = cursor.getString(cursor.getColumnIndex(COLUMN_URI));
            // A null cover becomes an empty string because Uri.parse rejects null; the album then
            // holds an empty Uri rather than none.
            if (cover == null) {
                cover = "";
            }
            Uri coverUri = Uri.parse(cover);
            imageAlbum = new MediaAlbums(id, bucketId, name, coverUri, count);
        } else {
            String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            imageAlbum = new MediaAlbums(id, bucketId, name, coverPath, count);
        }

        return imageAlbum;
    }

    public String getBucketDisplayName() {
        return this.bucketDisplayName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match createFromParcel in CREATOR.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketDisplayName);
        dest.writeInt(this.count);
        dest.writeString(this.coverPath);
    }

    public String getBucketDisplayName(Context context) {
        // Example: bucketId "-1" returns the localized all-photos string; any other id returns the
        // stored name, which may be null.
        return All_BUCKET_ID.equals(this.bucketId) ? context.getString(R.string.taopai_pissarro_all_photos) : this.bucketDisplayName;
    }

    /**
     * Getters && Setters
     */
    public String getBucketId() {
        return this.bucketId;
    }

    public int getCount() {
        return this.count;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public long getId() {
        return this.id;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

}
