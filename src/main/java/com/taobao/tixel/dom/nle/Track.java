package com.taobao.tixel.dom.nle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;

import java.util.Map;

/**
 * A node on the timeline. Times are in seconds of the parent's time: the track shows from inPoint
 * to outPoint, and its content's time 0 sits at startTime. The shard mask tells which parts of a
 * compositor draw it.
 */
public interface Track extends Element {
    Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild);

    Node getLastChild();

    Node getPreviousSibling();

    boolean hasChildNodes();

    boolean setObjectProperty(@PropertyId int propertyId, @Nullable Object object);

    boolean setIntegerProperty(@PropertyId int propertyId, int value);

    boolean setFloatProperty(@PropertyId int propertyId, float value);

    boolean setUnitFloatProperty(@PropertyId int propertyId, float realValue, @UnitType int unit);

    String getName();

    void setName(String name);

    float getStartTime();

    void setStartTime(float value);

    float getInPoint();

    void setInPoint(float value);

    float getOutPoint();

    void setOutPoint(float value);

    int getShardMask();

    void setShardMask(int mask);

    Map<String, String> getExtras();

    void setExtras(Map<String, String> extras);

    Metadata<? extends Track> getMetadata();

    void setMetadata(Metadata<? extends Track> metadata);
}
