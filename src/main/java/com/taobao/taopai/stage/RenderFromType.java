/*
 * Lists the five kinds of source a render is driven from.
 */
package com.taobao.taopai.stage;

public enum RenderFromType {
	TYPE_IMAGE,
	TYPE_CAMERA,
	TYPE_PLAYER,
	TYPE_VIDEO_EXPORT,
	TYPE_RECORD_TOGETHER
}
