/*
 * Holds the set of enabled capture entrance codes, which callers fill directly and query through
 * isContainsType. The four codes split into video record and image capture, each on either the
 * main page side or the top toolset.
 */
package com.taobao.taopai.custom.api.record.descriptor;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Iterator;

public final class EntranceDescriptor {

    /** 视频录制按钮-主页 */
     public static final int ENTRANCE_VIDEO_RECORD_BTN_SIDE = 0;

    /** 视频录制按钮-工具栏 */
     public static final int ENTRANCE_VIDEO_RECORD_TOOLSET_TOP = 2;

    /** 图片拍照按钮-主页 */
     public static final int ENTRANCE_IMAGE_CAPTURE_BTN_SIDE = 1;

    /** 图片拍照按钮-工具栏 */
     public static final int ENTRANCE_IMAGE_CAPTURE_TOOLSET_TOP = 3;

    @IntDef(value = {
            ENTRANCE_VIDEO_RECORD_BTN_SIDE,
            ENTRANCE_VIDEO_RECORD_TOOLSET_TOP,
            ENTRANCE_IMAGE_CAPTURE_BTN_SIDE,
            ENTRANCE_IMAGE_CAPTURE_TOOLSET_TOP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceType {}

    /**
     * Public and mutable, so any caller can add codes; nothing here limits entries to the
     * EntranceType values.
     */
    public final HashSet<Integer> typeGroup = new HashSet<Integer>();

    /**
     * 判断是否存在type
     */
    public final boolean isContainsType(@EntranceType int type) {
        // Linear scan that skips null elements. For example, with {0, 2} in the set, a query for 3
        // compares both entries and returns false.
        Iterator it = typeGroup.iterator();
        while (it.hasNext()){
            Integer integer = (Integer) it.next();
            if(integer!=null && integer.intValue()==type){
                return true;
            }
        }
        return false;
    }
}
