/*
 * Describes the graph's audio output endpoint, "abuffersink", which takes no options; the JSON
 * type name matches NAME.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(typeName = "abuffersink")
public final
class AudioBufferSink extends NodeCreateInfo
{
    public static final String NAME = "abuffersink";

    public AudioBufferSink()
    {
        super(NAME);
    }

    /**
     * Returns an empty array rather than null, so getString writes "abuffersink=" with no option
     * pairs.
     */
    @Override
    final Object[] getArguments()
    {
        ArrayList<Object> list = new ArrayList<>();
        return list.toArray();
    }
}
