/*
 * Picks the highest AVC level that a codec reports for a single profile, from its profile-level
 * array.
 */
package com.taobao.taopai.media;

import android.media.MediaCodecInfo.CodecProfileLevel;

import androidx.annotation.Nullable;

public final class MediaCodecSupport {
    /**
     * Returns null for a null array or when no entry has the given profile. Among matches, the
     * first with the largest level wins, e.g. levels 8, 32, 32 give the first 32.
     */
    @Nullable
    public static CodecProfileLevel findHighestAVCLevel(@Nullable final CodecProfileLevel[] levels, final int profile) {
        if (null == levels) {
            return null;
        }

        CodecProfileLevel maxLevel = null;
        for (final CodecProfileLevel level : levels) {
            if (profile != level.profile) {
                continue;
            }

            if (maxLevel == null) {
                maxLevel = level;
            }

            if (maxLevel.level < level.level) {
                maxLevel = level;
            }
        }
        return maxLevel;
    }
}
