package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.v1.Track;

/**
 * A track that is drawn: it has a position, a size and a rotation (degrees) around its pivot.
 */
public interface VisualTrack extends Track {
    float getPositionX();

    float getPositionY();

    float getWidth();

    float getHeight();

    float getRotation();

    float getPivotX();

    float getPivotY();
}
