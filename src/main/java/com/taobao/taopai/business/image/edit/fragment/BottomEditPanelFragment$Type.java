/*
 * Lists three edit panel kinds: cut, pen and mosaic.
 */
package com.taobao.taopai.business.image.edit.fragment;

public enum BottomEditPanelFragment$Type {
    CUT,
    PEN,
    MOSAIC
}
