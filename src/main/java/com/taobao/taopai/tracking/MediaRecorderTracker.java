/*
 * Declares no members, so it acts only as a type.
 */
package com.taobao.taopai.tracking;

public interface MediaRecorderTracker {
}
