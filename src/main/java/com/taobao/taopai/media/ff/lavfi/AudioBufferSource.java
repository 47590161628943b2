/*
 * Describes an "abuffer" audio input node whose JSON fields map to option names. getArguments
 * emits only the fields that were set.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(typeName = "abuffer")
public final
class AudioBufferSource extends NodeCreateInfo
{
    public static final String NAME = "abuffer";

    public long ichannelLayout;
    /**
     * -1 rather than 0 marks the format as unset, so a format value of 0 is still emitted.
     */
    public int isampleFormat = -1;
    @JSONField(name = "channels")
    public int channelCount;
    @JSONField(name = "sample_rate")
    public int sampleRate;

    public AudioBufferSource()
    {
        super(NAME);
    }

    /**
     * Options are emitted in a fixed order: sample_rate, sample_fmt, channels, channel_layout. Any
     * field still at its unset value (0, or -1 for the format) is left out, so only
     * sampleRate=48000 yields "sample_rate=48000:".
     */
    @Override
    final Object[] getArguments()
    {
        ArrayList<Object> list = new ArrayList<>();
        if (0 != sampleRate) {
            list.add("sample_rate");
            list.add(sampleRate);
        }
        if (-1 != isampleFormat) {
            list.add("sample_fmt");
            list.add(isampleFormat);
        }
        if (0 != channelCount) {
            list.add("channels");
            list.add(channelCount);
        }
        if (0 != ichannelLayout) {
            list.add("channel_layout");
            list.add(ichannelLayout);
        }
        return list.toArray();
    }
}
