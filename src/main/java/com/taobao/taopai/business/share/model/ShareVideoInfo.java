/*
 * Serializable record of one video publish, held in public fields: local paths, upload results,
 * business codes, topic data, text, tags, size and upload status. Equality and hash depend only on
 * the local cover path, so two records with the same cover compare equal whatever else differs.
 * The three start-time fields are transient and are not kept through serialization.
 */
package com.taobao.taopai.business.share.model;

import com.taobao.taopai.business.request.location.LocationInfo;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareVideoInfo implements Serializable {

    /**
     * Fixed so that instances serialized earlier can still be read; changing it breaks that.
     */
    private static final long serialVersionUID = -727433472766565251L;
    public String shareUrl;
    public String bizScene;
    public String srcScene;
    public String mLocalVideoPath;
    public String mLocalVideoCoverPath;

    /**
     * video orientation
     */
    public int width;
    public int height;
    public String templateId = "";

    /**
     * Defaults to true for new records.
     */
    public boolean uploadCover = true;

    public String fileId;
    public String videoId;
    public int videoType;
    public String coverUrl;
    public String fileUrl;

    public String mBizType;
    public String mUploadCoverBizCode;
    public String mUploadVideoBizCode;

    public String topicBizId;
    public String topicBizType;
    public String topicId;
    public String activityId;

    public String session;
    public LocationInfo locationInfo;
    /**
     * Transient, so these read back as 0 after deserialization.
     */
    public transient long videoUploadStartTime;
    public transient long posterUploadStartTime;
    public transient long publishStartTime;

    public String mTitle;
    public String mContent;
    public List<String> mTags;
    public int mDuration;

    public String contentBitCode;
    public String recommondIds;
    public String cpcItemIds;

    public Map<String, String> urlParams;

    public String tagName = "";
    public boolean aiRecommend;
    public boolean publishWeitao = false;

    public AudioTrack audioTrack;


    /**
     * 根据item拓展字段
     */
    public HashMap<String, String> extendParams = new HashMap<>();
    public String rippleType = "itemRelation";
    public String itemIds;
    /**
     * Values for mUploadStatus.
     */
    public static final int STATUS_DOING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;

    /**
     * 上传状态
     */
    public int mUploadStatus;
    /**
     * Values for videoType.
     */
    public static final int VIDEO_TYPE_DEFAULT = 0;
    public static final int VIDEO_TYPE_MATERIAL = 1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareVideoInfo that = (ShareVideoInfo) o;
        // Two null cover paths count as equal; a null path never equals a non-null one.
        if (null != this.mLocalVideoCoverPath) {
            return this.mLocalVideoCoverPath.equals(that.mLocalVideoCoverPath);
        } else {
            return that.mLocalVideoCoverPath == null;
        }

    }

    public String getAspect() {
        // For example, width 9 and height 16 give "9:16"; a zero or negative side falls back to
        // "1:1".
        if (width > 0 && height > 0) {
            return width + ":" + height;
        }
        return "1:1";
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal records share a hash.
        return this.mLocalVideoCoverPath != null ? this.mLocalVideoCoverPath.hashCode() : 0;
    }

    /**
     * Deprecated; maps the aspect ratio code onto width and height.
     */
    @Deprecated
    public void setAspectRatio(int aspectRatio) {
        // Code 2 maps to 1:1, 1 to 9:16, 4 to 16:9 and 8 to 3:4; any other code leaves width and
        // height unchanged.
        if (2 == aspectRatio) {
            this.width = 1;
            this.height = 1;
        } else if (1 == aspectRatio) {
            this.width = 9;
            this.height = 16;
        } else if (4 == aspectRatio) {
            this.width = 16;
            this.height = 9;
        } else if (8 == aspectRatio) {
            this.width = 3;
            this.height = 4;
        }
    }

    @Override
    public String toString() {
        // Prints only the two local paths and the video id.
        return "ShareVideoInfo{" +
            "mLocalVideoPath='" + mLocalVideoPath + '\'' +
            ", mLocalVideoCoverPath='" + mLocalVideoCoverPath + '\'' +
            ", videoId='" + videoId + '\'' +
            '}';
    }
}
