/*
 * Abstract record of one mission: named functions are started and ended with extra data, and
 * commits are made under an id.
 */
package com.taobao.taopai.tracking;

import java.util.Map;

public abstract class TixelMission {
    public abstract void commit(String id);

    public abstract void functionEnd(String action, Map<String, Object> extraMap);

    public abstract void functionStart(String action);

    public abstract void setNeedCompositorCollector();
}
