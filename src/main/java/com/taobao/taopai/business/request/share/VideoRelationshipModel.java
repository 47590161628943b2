/*
 * Serializable description of a video and its related items, topic, location and recommendation
 * settings, built through the nested Builder. The Builder collects values in its own fields, and
 * build() hands itself to the private constructor, which copies each value across. Some fields are
 * reachable only through getters and setters, others are public, and topicId, bizScene and cover
 * are final, so they are fixed once the model is built.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRelationshipModel implements Serializable {
    private static final long serialVersionUID = -7868435467254058362L;


    /**
     * Pairs a topic id with its topic type; nothing in this class reads or writes it.
     */
    public static class TopicParam implements Serializable {
        public String topicBizId;
        public String topicBizType;

        public TopicParam(String topicBizId, String topicBizType) {
            this.topicBizId = topicBizId;
            this.topicBizType = topicBizType;
        }
    }

    private String videoUrl;
    private String fileId;
    private String aspect;
    private int duration;
    /**
     * Never null: the constructor turns a null builder cover into "".
     */
    @NonNull
    public final String cover;
    private String title;
    private String content;
    private List<String> tags;
    private String itemIds;
    /**
     * The constructor overwrites this default with the builder's rippleType, so it only stays
     * "itemRelation" while the builder keeps its own identical default.
     */
    private String rippleType = "itemRelation";
    public String posName;
    public String posAddress;
    public String longitude;
    public String latitude;
    public String areaCode;
    public String topic;
    public String tagName;
    public boolean noWeitao;
    /**
     * Final and set only from the builder's public topicId field, which has no fluent setter and
     * must be assigned directly before build().
     */
    public final String topicId;
    public String recommondIds;
    public String cpcItemIds;
    public boolean aiRecommend;
    public final String bizScene;
    public String activityId;
    public String srcScene; //跳转源渠道
    public Map<String, String> urlParams;

    /**
     * Copies builder values; activityId, srcScene and urlParams are not copied, so they stay null
     * until assigned on the model. The tags list is stored by reference, so later changes to the
     * caller's list show through the model.
     */
    private VideoRelationshipModel(Builder builer) {

        setVideoUrl(builer.videoUrl);
        setFileId(builer.fileId);
        setDuration(builer.duration);
        cover = builer.cover == null ? "" : builer.cover;
        setTitle(builer.title);
        setContent(builer.content);
        setTags(builer.tags);
        setItemIds(builer.itemIds);
        setAspect(builer.aspect);
        topic = builer.topic;
        posName = builer.posName;
        posAddress = builer.posAddress;
        latitude = builer.latitude;
        longitude = builer.longitude;
        areaCode = builer.areaCode;
        rippleType = builer.rippleType;
        tagName = builer.tagName;
        noWeitao = builer.noWeitao;
        recommondIds = builer.recommondIds;
        cpcItemIds = builer.cpcItemIds;
        aiRecommend = builer.aiRecommend;
        topicId = builer.topicId;
        bizScene = builer.bizScene;
    }

    public String getAspect() {
        return aspect;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getItemIds() {
        return itemIds;
    }

    public String getRippleType() {
        return rippleType;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void setRippleType(String rippleType) {
        this.rippleType = rippleType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public static final class Builder {
        private String videoUrl;
        private String fileId;
        private int duration;
        /**
         * cover, title and content start as "", while videoUrl, fileId, itemIds and aspect start
         * null. Passing null to title() or content() keeps null, but a null cover still becomes ""
         * in the model.
         */
        private String cover = "";
        private String title = "";
        private String content = "";
        private List<String> tags;
        private String itemIds;
        private String aspect;
        /**
         * This and the public fields below have no fluent method and are set by direct assignment.
         * rippleType can be set to null this way, which the model then keeps.
         */
        public String rippleType = "itemRelation";
        public String topic;
        public String posName;
        public String posAddress;
        public String longitude;
        public String latitude;
        public String areaCode;
        public String tagName;
        public boolean noWeitao;
        public String topicId;
        public String recommondIds;
        public String cpcItemIds;
        public boolean aiRecommend;
        public String bizScene;

        public Builder() {
            new HashMap<>();
        }

        public final Builder aspect(String aspect) {
            this.aspect = aspect;
            return this;
        }

        /**
         * Reads the builder's current state, so each call yields a new model, and the same builder
         * can be changed and built again.
         */
        public final VideoRelationshipModel build() {
            return new VideoRelationshipModel(this);
        }

        public final Builder content(String content) {
            this.content = content;
            return this;
        }

        public final Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public final Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public final Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public final Builder itemIds(String itemIds) {
            this.itemIds = itemIds;
            return this;
        }

        public final Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public final Builder title(String title) {
            this.title = title;
            return this;
        }

        public final Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

    }
}
