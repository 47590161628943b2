/*
 * Describes an "aformat" node that restricts sample rates, sample formats and channel layouts.
 * Each list is emitted only when it is non-null.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

public final
class AudioOutputFormat extends NodeCreateInfo
{
    public int[] sampleRateList;
    public long[] ichannelLayoutList;
    public int[] isampleFormatList;

    public AudioOutputFormat()
    {
        super("aformat");
    }

    @Override
    final Object[] getArguments()
    {
        ArrayList<Object> list = new ArrayList<Object>();
        if (null != sampleRateList) {
            list.add("sample_rates");
            list.add(sampleRateList);
        }
        if (null != isampleFormatList) {
            // Only format value 1 is translated, to "s16"; any other value leaves an empty entry
            // in its slot.
            String[] sfList = new String[isampleFormatList.length];
            for (int i = 0; i < isampleFormatList.length; i++) {
                String val = "";
                if (isampleFormatList[i] == 1) {
                    val = "s16";
                }
                sfList[i] = val;
            }

            list.add("sample_fmts");
            list.add(sfList);
        }
        if (null != ichannelLayoutList) {
            // Only layout values 3 and 4 are translated, to "stereo" and "mono"; any other value
            // leaves an empty entry.
            String[] layoutList = new String[ichannelLayoutList.length];
            for (int i = 0; i < ichannelLayoutList.length; i++) {
                String layout = "";
                if (ichannelLayoutList[i] == 3L) {
                    layout = "stereo";
                }
                else if (ichannelLayoutList[i] == 4L) {
                    layout = "mono";
                }

                layoutList[i] = layout;
            }
            list.add("channel_layouts");
            list.add(layoutList);
        }

        return list.toArray();
    }
}
