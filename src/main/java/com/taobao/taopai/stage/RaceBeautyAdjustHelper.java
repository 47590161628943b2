/*
 * Keeps the command queue and MediaChainEngine given at construction, two maps that start empty,
 * and a set of twelve integer shape keys that the constructor fills once.
 */
package com.taobao.taopai.stage;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.opengl.DefaultCommandQueue;

import java.util.HashMap;
import java.util.HashSet;

final class RaceBeautyAdjustHelper {

    /**
     * Raw set of autoboxed Integer keys, so a lookup with another boxed type such as Long does not
     * match.
     */
    private HashSet mShapeTwoRangeKeys = new HashSet();

    private DefaultCommandQueue mCommandQueue;
    private MediaChainEngine mMediaChainEngine;

    private HashMap mCurrentBeautyConfig = new HashMap();
    private HashMap mCurrentShapeConfig = new HashMap();

    /**
     * Stores both collaborators as given and seeds the fixed key list: 4, 5, 10 to 13 and 16 to
     * 21.
     */
    public RaceBeautyAdjustHelper(DefaultCommandQueue commandQueue,
                                  MediaChainEngine mediaChainEngine) {
        mCommandQueue = commandQueue;
        mMediaChainEngine = mediaChainEngine;
        mShapeTwoRangeKeys.add(4);
        mShapeTwoRangeKeys.add(5);
        mShapeTwoRangeKeys.add(10);
        mShapeTwoRangeKeys.add(11);
        mShapeTwoRangeKeys.add(12);
        mShapeTwoRangeKeys.add(13);
        mShapeTwoRangeKeys.add(16);
        mShapeTwoRangeKeys.add(17);
        mShapeTwoRangeKeys.add(18);
        mShapeTwoRangeKeys.add(19);
        mShapeTwoRangeKeys.add(20);
        mShapeTwoRangeKeys.add(21);
    }

}
