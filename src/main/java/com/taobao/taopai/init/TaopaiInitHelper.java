package com.taobao.taopai.init;

/**
 * What taopai's start has made ready.
 */
public final class TaopaiInitHelper {
    private static Boolean sMarvelReady;

    private TaopaiInitHelper() {
    }

    /** Whether the marvel engine can be loaded in this process; looked up once. */
    public static synchronized boolean isMarvelReady() {
        if (sMarvelReady == null) {
            try {
                Class.forName("com.alibaba.marvel.Marvel");
                sMarvelReady = true;
            } catch (Throwable e) {
                sMarvelReady = false;
            }
        }
        return sMarvelReady;
    }
}
