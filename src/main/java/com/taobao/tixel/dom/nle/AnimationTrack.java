package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.v1.DrawingTrack;

/**
 * A drawing track made from an animation source, with numbered parameters that fill its
 * variables.
 */
public interface AnimationTrack extends DrawingTrack {
    String getSourceUri();

    void setSourceUri(String sourceUri);

    void setParameterCount(int count);

    Object getParameter(int key);

    void setParameter(int key, Object value);
}
