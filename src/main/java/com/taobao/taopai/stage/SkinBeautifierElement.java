/*
 * Element carrying an enable flag, true by default, and nine beauty floats.
 */
package com.taobao.taopai.stage;

public final class SkinBeautifierElement extends JElement {

    public boolean enabled = true;

    public float[] beautyData;

    public SkinBeautifierElement() {
        beautyData = new float[9];
    }
}
