/*
 * Base class for graph nodes. Its JSON type key "name" selects one of the two listed subclasses.
 */
package com.taobao.taopai.media.ff.lavfi;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(
        seeAlso = {AudioBufferSource.class, AudioBufferSink.class},
        typeKey = "name"
)
public abstract
class NodeCreateInfo
{
    public final String name;
    public int index;
    // Edges are filled by the builder's connect, which appends to the source's outList and the
    // target's inList.
    final ArrayList<NodeCreateInfo> outList = new ArrayList<>();
    final ArrayList<NodeCreateInfo> inList = new ArrayList<>();

    public NodeCreateInfo(String name)
    {
        this.name = name;
    }

    // Subclasses return a flat array of alternating key/value entries. Null means the node has no
    // options.
    @Nullable
    Object[] getArguments() {
        return null;
    }
}
