package com.taobao.tixel.api.content;

/**
 * A material unpacked into a directory. Its format tells how the directory is read: 1 is a filter
 * described by a config file (FilterDocument2); any other format is used as the directory itself.
 */
public abstract class BaseMaterial {
    public abstract int getMaterialFormat();
}
