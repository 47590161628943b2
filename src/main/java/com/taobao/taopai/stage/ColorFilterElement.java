/*
 * Element that only stores a color palette file path, with a plain getter and setter.
 */
package com.taobao.taopai.stage;

public final class ColorFilterElement
extends JElement
{
    private String colorPalettePath;

    public final String getColorPalettePath() {
        return this.colorPalettePath;
    }

    public final void setColorPalettePath(String colorPath) {
        this.colorPalettePath = colorPath;
    }
}
