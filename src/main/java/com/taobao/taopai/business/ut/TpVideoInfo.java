/*
 * Data model describing a media file for JSON reporting: its format details, origin, extra text,
 * path and the ids of the filter and sticker used. Fields with @JSONField are serialized under the
 * given snake_case name. The others use their field names.
 */
package com.taobao.taopai.business.ut;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class TpVideoInfo {
    @Keep
    public static class Extra {
        @JSONField(name = "extra_videoInfo")
        public String extraInfo;

        /**
         * The no-argument constructor lets JSON deserialization create an Extra before filling
         * extraInfo.
         */
        public Extra() {
        }

        public Extra(String extraInfo) {
            this.extraInfo = extraInfo;
        }
    }

    @Keep
    public static class Info {
        public String dar;
        public String sar;
        public int width;
        public int height;
        public long size;
        public int fps;
        public long duration;
        public int rotation;

        /**
         * The key is video_codec although the field is named videoEncode. JSON must use the
         * annotated name.
         */
        @JSONField(name = "video_codec")
        public String videoEncode;

        @JSONField(name = "video_bitrate")
        public long videoBitrate; //视频码率

        @JSONField(name = "video_format")
        public String videoFormat;

        @JSONField(name = "audio_codec")
        public String audioEncode;

        @JSONField(name = "audio_bitrate")
        public long audioBitrate; //音频码率

        @JSONField(name = "audio_sample_rate")
        public int audioSampleRate;

        public String hdr;
    }

    @Keep
    public class MaterialItem {
        public String id;
        public String path;
    }

    @Keep
    public class Material {
        public MaterialItem filter;
        public MaterialItem sticker;
    }

    /**
     * information about the file, such as the width, height and duration.
     */
    public Info info;

    public String from;

    public Extra extra;

    /**
     * path to the file
     */
    public String path;

    /**
     * material ids
     */
    public Material material;
}
