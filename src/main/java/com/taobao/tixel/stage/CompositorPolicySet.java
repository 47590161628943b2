/*
 * Declares compositor policy flags as distinct powers of two, so several combine with bitwise OR
 * and each is tested with AND, e.g. PASSIVE_BIT | SYNC_RENDER = 0x0005.
 */
package com.taobao.tixel.stage;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
@Documented
public @interface CompositorPolicySet {

    int PASSIVE_BIT = 0x0001;

    /**
     * 可重设大小的舞台
     */
    int RESIZABLE_STAGE_BIT = 0x0002;

    /**
     * 同步渲染
     */
    int SYNC_RENDER = 0x0004;

    int OPEN_RACE_GRAVITY_CENTER = 0x0008;

}
