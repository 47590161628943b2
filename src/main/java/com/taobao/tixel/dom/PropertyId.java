/*
 * Integer ids that select which element property Element.getProperty reads, and the id argument
 * taken by the AbstractElement setters.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.api.annotation.Incubating;

public @interface PropertyId {

    int strokePaint = 0x01;
    int fillPaint = 0x02;

    int path = 0x03;
    int strokeWidth = 0x04;

    int textContent = 0x05;

    int x = 0x06;
    int y = 0x07;

    int width = 0x08;
    int height = 0x09;

    int viewBox = 0x0A;
    int viewBoxX = 0x0B;
    int viewBoxY = 0x0C;
    int viewBoxWidth = 0x0D;
    int viewBoxHeight = 0x0E;

    int outPoint = 0x0F;
    int inPoint = 0x10;
    int toX = 0x11;
    int toY = 0x12;

    int mask = 0x13;

    int startTime = 0x14;
    int alpha = 0x15;
    int fontWeight = 0x16;
    int textAlign = 0x17;

    int fontSize = 0x18;
    int name = 0x19;
    int fontFamily = 0x1A;

    /**
     * No id here equals 0x1B, and none below equals 0x21, so the numbering has gaps.
     */
    int pivotX = 0x1C;
    int pivotY = 0x1D;
    int positionX = 0x1E;
    int positionY = 0x1F;
    int rotation = 0x20;
    int alignItems = 0x22;

    int anchorPointX = 0x23;
    int anchorPointY = 0x24;
    int objectFit = 0x25;

    int blurRadius = 0x26;

    int contentWidth = 0x27;
    int contentHeight = 0x28;

    /**
     * Placed at 0x100, apart from the contiguous low range used by the other ids.
     */
    @Incubating
	int timedPointArray = 0x100;
}
