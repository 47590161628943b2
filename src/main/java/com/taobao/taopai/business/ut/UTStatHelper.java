/*
 * Sends ad hoc analytics hits on the default UT tracker without a Tracker instance. click and
 * custom differ only in the event id they pass to stat. stat then sets the page, the event id, up
 * to three positional args and any extra properties.
 */
package com.taobao.taopai.business.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public final class UTStatHelper {

    public static void click(String pageName,
                              Map<String, String> extras,
                              String... arg) {
        // Click hits use event id 2101.
        stat(pageName, 2101, extras, arg);
    }

    public static void custom(String pageName,
                              Map<String, String> extras,
                              String... arg) {
        // Custom hits use event id 19999.
        stat(pageName, 19999, extras, arg);
    }

    private static void stat(String pageName,
                             int eventId,
                             Map<String, String> extras,
                             String... arg) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName);
        builder.setProperty("_field_event_id", String.valueOf(eventId));

        // Only the first three args are mapped. Example: ("a", "b", "c", "d") sets arg1 "a", arg2
        // "b" and arg3 "c", and "d" is dropped. No args sets no arg fields.
        int index = 0;
        for (String item : arg) {
            if (index == 0) {
                builder.setProperty("_field_arg1", item);
            } else if (index == 1) {
                builder.setProperty("_field_arg2", item);
            } else if (index == 2) {
                builder.setProperty("_field_arg3", item);
            }
            index++;
        }

        // Extras are applied after the fixed fields. A null or empty map adds nothing.
        if (extras != null && !extras.isEmpty()) {
            builder.setProperties(extras);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}
