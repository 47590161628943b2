package com.taobao.tixel.dom.v1;

import java.io.Serializable;

/**
 * How a track maps the time of its source onto its own time.
 */
public interface TimeEdit extends Serializable {
}
