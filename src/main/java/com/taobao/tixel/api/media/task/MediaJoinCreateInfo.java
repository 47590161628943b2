package com.taobao.tixel.api.media.task;

import java.io.File;

/**
 * A join task: its clips, in order, and the file that the result lands in.
 */
public class MediaJoinCreateInfo {
    public MediaClipCreateInfo[] clipList;
    public File outputPath;
}
