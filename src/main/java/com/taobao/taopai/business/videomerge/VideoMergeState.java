/*
 * Integer codes for a merge's error, initial, progress and complete states.
 */
package com.taobao.taopai.business.videomerge;

public @interface VideoMergeState {

    int ERROR = 0;

    int INIT = 1;

    int PROGRESS = 2;

    int COMPLETE = 4;

}
