/*
 * Picks an EGL config by scoring each config the display reports against an ordered list of rules
 * added through the chained methods least, prefer, preferBitmask and smaller. A rule returning
 * Integer.MIN_VALUE rejects the config; otherwise its score becomes one entry of that config's
 * score vector. Surviving configs are sorted so higher scores on earlier rules win and later rules
 * break ties. Each candidate's main attributes are logged before the best is returned. Attribute
 * values pass through one shared scratch array, so one instance should not be used from several
 * threads at once.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final
class EGLConfigChooser
{
    public interface Rule {
        int score(EGLDisplay display, EGLConfig config);
    }

    /**
     * Reads one attribute into tempIntegers; on failure it logs the EGL error and returns
     * defaultValue, which every caller here passes as 0.
     */
    final int eglGetConfigAttribi(EGLDisplay display, EGLConfig config, int name, int defaultValue) {
        if (!EGL14.eglGetConfigAttrib(display, config, name, tempIntegers, 0)) {
            Log.w("EGLConfigChooser", "failed to get config attribute: " + config + ": error=" + EGL14.eglGetError());
            return defaultValue;
        }
        return tempIntegers[0];
    }

    /**
     * Attributes logged for each candidate; each entry must sit at the same index as its name in
     * ATTRIB_NAME_LIST.
     */
    private static final int ATTRIB_ID_LIST[] = {
        EGL14.EGL_NATIVE_VISUAL_TYPE,
        EGL14.EGL_CONFIG_ID,
        EGL14.EGL_CONFIG_CAVEAT,
        EGL14.EGL_SAMPLES,
        EGL14.EGL_BUFFER_SIZE,
        EGL14.EGL_COLOR_BUFFER_TYPE,
        EGL14.EGL_RED_SIZE,
        EGL14.EGL_GREEN_SIZE,
        EGL14.EGL_BLUE_SIZE,
        0x3142, // EGL_RECORDABLE_ANDROID
    };

    private static final String ATTRIB_NAME_LIST[] = {
        "NATIVE_VISUAL_TYPE",
        "CONFIG_ID",
        "CONFIG_CAVEAT",
        "SAMPLES",
        "BUFFER_SIZE",
        "COLOR_BUFFER_TYPE",
        "RED_SIZE",
        "GREEN_SIZE",
        "BLUE_SIZE",
        "RECORDABLE_ANDROID",
    };

    private final ArrayList<Rule> rules = new ArrayList<>();
    /**
     * Scratch buffer shared by choose and by every rule's attribute reads.
     */
    private final int tempIntegers[] = new int[1];

    public final EGLConfig choose(EGLDisplay display) throws Exception
    {
        // At most 128 configs are fetched; the count actually written is returned in
        // tempIntegers[0].
        final EGLConfig configs[] = new EGLConfig[128];
        if (!EGL14.eglGetConfigs(display, configs, 0, configs.length, tempIntegers, 0)) {
            throw new EGLException();
        }

        final int numConfigs = tempIntegers[0];
        final ArrayList<int[]> candidates = new ArrayList<>();

        final int numRules = rules.size();
        RULE_LOOP:
        for (int j = 0; j < numConfigs; ++j) {
            // Layout is one score per rule in rule order, then the config index in the last slot
            // so it survives sorting; with two rules, [1, -8, 5] means rule 0 scored 1 and rule 1
            // scored -8 for config 5.
            final int scores[] = new int[numRules + 1];
            scores[numRules] = j;
            for (int i = 0; i < numRules; ++i) {
                final Rule rule = rules.get(i);
                final int score = rule.score(display, configs[j]);
                if (Integer.MIN_VALUE == score) {
                    Log.v("EGLConfigChooser", "config " + j + " rejected because of rule " + i);
                    // Jumps to the next config without adding it to candidates.
                    continue RULE_LOOP;
                }
                scores[i] = score;
            }
            candidates.add(scores);
        }
        if (candidates.isEmpty()) {
            throw new Exception("no matching config found");
        }

        /** In descending order */
        Collections.sort(candidates, new Comparator<int[]>() {
                @Override
                public final int compare(int[] a, int[] b) {
                    int r = 0;
                    // Compares rule scores from the first rule onward, skipping the index slot,
                    // and orders higher first. With a=[1,-8,5] and b=[1,-4,2], r = -4 - (-8) = 4,
                    // so b sorts first. Equal vectors return 0, and Collections.sort is stable, so
                    // ties keep EGL's order.
                    for (int i = 0; i < a.length - 1; ++i) {
                        if (a[i] != b[i]) {
                            r = b[i] - a[i];
                            break;
                        }
                    }
                    return r;
                }
            });

        Log.d("EGLConfigChooser", "available config count: " + candidates.size());
        for (int[] scores : candidates) {
            int configIndex = scores[scores.length - 1];
            Log.v("EGLConfigChooser", "config " + configIndex);
            EGLConfig config = configs[configIndex];
            for (int i = 0; i < ATTRIB_ID_LIST.length; ++i) {
                int value = eglGetConfigAttribi(display, config, ATTRIB_ID_LIST[i], 0);
                Log.v("EGLConfigChooser", "config attrib " + ATTRIB_NAME_LIST[i] + "=" + value);
            }
        }

        // After sorting, the first candidate holds the best scores.
        int scores[] = candidates.get(0);
        int configIndex = scores[scores.length - 1];
        Log.d("EGLConfigChooser", "using config " + configIndex);

        return configs[configIndex];
    }

    /**
     * Rejects configs whose attribute is below threshold; otherwise scores threshold - actual, so
     * the smallest sufficient value wins: with threshold 8, actual 8 scores 0 and actual 10 scores
     * -2.
     */
    public final EGLConfigChooser least(final int attr, final int threshold)
    {
        rules.add(new Rule() {
            @Override
            public final int score(EGLDisplay display, EGLConfig config) {
                final int actual = eglGetConfigAttribi(display, config, attr, 0);
                if (actual < threshold) {
                    Log.fv("EGLConfigChooser", "attr=%d threshold=%d actual=%d", attr, threshold, actual);
                    return Integer.MIN_VALUE;
                }
                return threshold - actual;
            }
        });
        return this;
    }

    /**
     * Scores 1 for an exact match and 0 otherwise.
     */
    public final EGLConfigChooser prefer(final int attr, final int value)
    {
        rules.add(new Rule() {
            @Override
            public final int score(EGLDisplay display, EGLConfig config) {
                final int actual = eglGetConfigAttribi(display, config, attr, 0);
                return (actual == value) ? 1 : 0;
            }
        });
        return this;
    }

    /**
     * Scores 1 only if every bit of bitmask is set: with bitmask 0x5, actual 0x7 scores 1 and
     * actual 0x4 scores 0.
     */
    public final EGLConfigChooser preferBitmask(final int attr, final int bitmask)
    {
        rules.add(new Rule() {
            @Override
            public final int score(EGLDisplay display, EGLConfig config) {
                final int actual = eglGetConfigAttribi(display, config, attr, 0);
                return ((actual & bitmask) == bitmask) ? 1 : 0;
            }
        });
        return this;
    }

    /**
     * Negates the value so smaller values rank higher; a failed read counts as 0.
     */
    public final EGLConfigChooser smaller(final int attr)
    {
        rules.add(new Rule() {
            @Override
            public final int score(EGLDisplay display, EGLConfig config) {
                return -eglGetConfigAttribi(display, config, attr, 0);
            }
        });
        return this;
    }
}
