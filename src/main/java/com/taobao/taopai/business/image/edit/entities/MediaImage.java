/*
 * Represents one image in the media picker and editor, built from a media-store cursor row, from a
 * Parcel, or empty, and adds per-image editing state on top of MediaBean: filter choice and
 * position, draft id, state string and local flag. Parceling writes the MediaBean fields first and
 * then one int for the edited flag, and CREATOR reads them back in that same order. The editing
 * fields declared here are not written to the parcel, so a parceled copy gets them back at their
 * constructor defaults, with draftId and state null.
 */
package com.taobao.taopai.business.image.edit.entities;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.bean.MediaBean;

public class MediaImage extends MediaBean {
    /**
     * The edited int is read only after the MediaBean constructor has consumed its own fields,
     * matching writeToParcel, which appends it last; 1 means edited and any other value means not
     * edited.
     */
    public static final Parcelable.Creator<MediaImage> CREATOR = new Parcelable.Creator() {
        public final Object createFromParcel(Parcel parcel) {
            MediaImage mediaImage = new MediaImage(parcel);
            boolean edited = true;
            if (parcel.readInt() != 1) {
                edited = false;
            }
            mediaImage.isEdited = ((Boolean) Boolean.valueOf(edited)).booleanValue();
            return mediaImage;
        }

        public final Object[] newArray(int size) {
            return new MediaImage[size];
        }
    };
    private String draftId;
    private FilterRes1 filterRes;
    private int filterPos;
    private boolean isFilterSet;
    /**
     * Every constructor sets this to true.
     */
    protected boolean local;
    private String state;

    public MediaImage() {
        this.filterRes = null;
        this.isFilterSet = false;
        this.filterPos = 0;
        this.local = true;
        // The two constructors that do not read a parcel set mediaType to 1; the parcel
        // constructor leaves it to MediaBean.
        this.mediaType = 1;
    }

    public MediaImage(long id, String path, long size, String displayName, String mimeType, long width, long height) {
        this.filterRes = null;
        this.isFilterSet = false;
        this.filterPos = 0;
        this.local = true;
        this.displayName = displayName;
        this.id = id;
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.mediaType = 1;
        // The image's own path also serves as its cover path.
        setCoverPath(path);
    }

    /**
     * Reads the row at the cursor's current position, looking each column up by name; any
     * IllegalStateException from the cursor is logged and returned as null, so callers must check
     * the result.
     */
    public static MediaImage valueOf(Cursor cursor) {
        try {
            return new MediaImage(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("_data")), cursor.getLong(cursor.getColumnIndex("_size")), cursor.getString(cursor.getColumnIndex("_display_name")), cursor.getString(cursor.getColumnIndex("mime_type")), cursor.getLong(cursor.getColumnIndex("width")), cursor.getLong(cursor.getColumnIndex("height")));
        } catch (IllegalStateException e) {
            StringBuilder sb = new StringBuilder("read cursor fail ");
            sb.append(e.getMessage());
            Log.e("MediaImage", sb.toString(), null);
            return null;
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getDraftId() {
        return this.draftId;
    }

    public int getFilterPos() {
        return this.filterPos;
    }

    public FilterRes1 getFilterRes() {
        return this.filterRes;
    }

    /**
     * When the flag from OrangeUtil.getMediaImagePreferFilePath is true this returns getPathOrUri,
     * otherwise the Q-compatible variant.
     */
    public String getRegularPath() {
        return OrangeUtil.getMediaImagePreferFilePath() ? getPathOrUri() : getPathOrUriQCompat();
    }

    public String getState() {
        return this.state;
    }

    public boolean isFilterSet() {
        return this.isFilterSet;
    }

    public boolean isLocal() {
        return this.local;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setFilterPos(int filterPos) {
        this.filterPos = filterPos;
    }

    public void setFilterRes(FilterRes1 filterRes1) {
        this.filterRes = filterRes1;
    }

    public void setFilterSet(boolean isFilterSet) {
        this.isFilterSet = isFilterSet;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Only path changes; the cover path set in the constructor keeps its old value.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The write order must stay in step with CREATOR: MediaBean fields first, then isEdited as 1
     * or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.isEdited ? 1 : 0);
    }

    /**
     * Restores only MediaBean's fields; CREATOR reads the trailing edited flag after this returns.
     */
    public MediaImage(Parcel parcel) {
        super(parcel);
        this.filterRes = null;
        this.isFilterSet = false;
        this.filterPos = 0;
        this.local = true;
    }
}
