// Stand-in for the UT analytics SDK's hit builders (com.ut.mini.UTHitBuilders): a hit is a map of string fields.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                hit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public String getProperty(String key) {
            return hit.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        /**
         * Sets no event id, unlike the UT SDK, whose custom hits carry event 19999.
         */
        public UTCustomHitBuilder(String eventName) {
            setProperty("_field_arg1", eventName);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            setProperty("_field_page", page);
            return this;
        }
    }

    /** A control hit: an act on a control (event 2101) of a page. */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String page, String controlName) {
            setProperty("_field_page", page);
            setProperty("_field_event_id", "2101");
            setProperty("_field_arg1", controlName);
        }

        public UTControlHitBuilder(String controlName) {
            this(UTPageHitHelper.getInstance().getCurrentPageName(), controlName);
        }
    }
}
