/*
 * Describes an "amix" node that mixes every node connected into it, with an optional duration and
 * per-input weights.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;
import java.util.HashMap;

public final
class AudioMix extends NodeCreateInfo
{
    /**
     * Keys are node objects compared with the default equals, since NodeCreateInfo does not
     * override it.
     */
    public final HashMap<NodeCreateInfo, Float> weight = new HashMap<NodeCreateInfo, Float>();
    public String duration;

    public AudioMix()
    {
        super("amix");
    }

    @Override
    final Object[] getArguments()
    {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add("inputs");
        // The input count is taken from the connected inputs, not stored separately.
        list.add(inList.size());
        if (null != duration) {
            list.add("duration");
            list.add(duration);
        }
        if (!weight.isEmpty()) {
            // Weights follow inList order, which is the order of the connect calls. An input with
            // no entry gets 0: inputs A (0.5) and B (none) give "0.5 0.0 ".
            float[] a = new float[inList.size()];
            for (int i = 0; i < a.length; i++) {
                NodeCreateInfo nodeCreateInfo = inList.get(i);
                if (weight.containsKey(nodeCreateInfo)) {
                    a[i] = weight.get(nodeCreateInfo);
                }
                else {
                    a[i] = 0;
                }
            }
            list.add("weights");
            list.add(a);
        }
        return list.toArray();
    }
}
