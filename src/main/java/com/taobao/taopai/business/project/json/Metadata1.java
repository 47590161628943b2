package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;

/**
 * What the media pages keep on a project's document (ProjectCompat reads and writes it).
 */
public class Metadata1 extends Metadata<TixelDocument> {
    public int ration;
    public boolean fromLocalToPublish;
    public boolean cutDelete;
    public int speedLevel;
    public boolean isImportVideoEdited;
    public boolean isMergeByOriginalVideo;
    public String orgVideoPath;
    public long videoId;
}
