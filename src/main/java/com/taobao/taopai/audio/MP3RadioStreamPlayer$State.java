/*
 * Lists three states, Retrieving, Stopped and Playing; their declaration order fixes their
 * ordinals.
 */
package com.taobao.taopai.audio;

public enum MP3RadioStreamPlayer$State {
    Retrieving, Stopped, Playing;
}
