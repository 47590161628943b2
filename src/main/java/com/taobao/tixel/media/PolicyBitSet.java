/*
 * Bit-flag constants, marked by IntDef with flag set so lint accepts values combined with bitwise
 * OR. Three flags use the lowest bits 0 to 2 and two use the highest bits 30 and 31; bit 31 makes
 * POLICY_NOOP_FINALIZE_BIT negative as an int.
 */
package com.taobao.tixel.media;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(
        flag = true,
        value = {
                PolicyBitSet.POLICY_VIDEO_ENCODER_THREAD_BIT,
                PolicyBitSet.POLICY_FIX_VIDEO_TIMESTAMP_BIT,
                PolicyBitSet.POLICY_FIX_DECODER_COLOR_DESCRIPTION,
                PolicyBitSet.POLICY_FIX_CLOSE_ORDER_BIT,
                PolicyBitSet.POLICY_NOOP_FINALIZE_BIT,
        }
)
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface PolicyBitSet {
    int POLICY_VIDEO_ENCODER_THREAD_BIT = 1 << 0x00000000;
    int POLICY_FIX_VIDEO_TIMESTAMP_BIT = 1 << 0x00000001;
    int POLICY_FIX_DECODER_COLOR_DESCRIPTION = 1 << 0x00000002;
    int POLICY_FIX_CLOSE_ORDER_BIT = 1 << 0x0000001e;
    int POLICY_NOOP_FINALIZE_BIT = 1 << 0x0000001f;
}
