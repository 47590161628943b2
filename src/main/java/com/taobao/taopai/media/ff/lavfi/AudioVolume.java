/*
 * Describes a "volume" node that always emits its volume option.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

public final
class AudioVolume extends NodeCreateInfo
{
    private float volume;

    public AudioVolume()
    {
        super("volume");
    }

    public final void setVolume(float volume)
    {
        this.volume = volume;
    }

    @Override
    final Object[] getArguments()
    {
        ArrayList<Object> list = new ArrayList<>();
        list.add("volume");
        // If setVolume was never called, the field's default of 0.0 is emitted.
        list.add(volume);
        return list.toArray();
    }
}
