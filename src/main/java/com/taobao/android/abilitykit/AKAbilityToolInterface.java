package com.taobao.android.abilitykit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The kit's basic functions that a host may replace.
 */
public interface AKAbilityToolInterface {
    /** The business ID that an engine's abilities are counted under. */
    @NonNull
    String adjustedBizID(@Nullable AKAbilityEngine engine);
}
