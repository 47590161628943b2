// Stand-in for the UT analytics SDK's page bookkeeping (com.ut.mini.UTPageHitHelper): the current page's name and the
// properties that pages are given, which the page hit of UTAnalytics sends.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        return currentPageName;
    }

    synchronized void setCurrentPage(Object page, String pageName) {
        currentPageName = pageName;
    }

    synchronized void putPageProperties(Object page, Map<String, String> properties) {
        Map<String, String> kept = pageProperties.get(page);
        if (kept == null) {
            pageProperties.put(page, kept = new HashMap<>());
        }
        if (properties != null) {
            kept.putAll(properties);
        }
    }

    synchronized void putNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    /** The properties of a page appearing: those handed on to it first, then its own; the handed ones are used up. */
    synchronized Map<String, String> takePageProperties(Object page) {
        Map<String, String> all = new HashMap<>(nextPageProperties);
        nextPageProperties.clear();
        Map<String, String> own = pageProperties.get(page);
        if (own != null) {
            all.putAll(own);
        }
        return all;
    }
}
