package com.taobao.taopai.stage;

/**
 * Deprecated element that holds only an enabled flag, defaulting to true.
 */
@Deprecated
public final class FaceShaperElement
extends JElement
{
    public boolean enabled = true;
}
