/*
 * Builds a hit for an app launch event on the fixed page "UT", storing the event id and any
 * non-empty arg1 and arg2 as fields before adding the caller's property map.
 */
package com.ut.mini;

import com.alibaba.analytics.utils.StringUtils;

import java.util.Map;

final class UTAppLaunchHitBuilder extends UTHitBuilders.UTHitBuilder {

    UTAppLaunchHitBuilder(int eventId, String arg1, String arg2, Map properties) {

        String pageName = "UT";
        boolean isEmpty = StringUtils.isEmpty(pageName);
        if (!isEmpty) {
            super.setProperty("_field_page", pageName);
        }
        // The event id is always stored, as its decimal text (for example 1001 becomes "1001");
        // unlike the args, it has no empty check.
        super.setProperty("_field_event_id", "" + eventId);
        isEmpty = StringUtils.isEmpty(arg1);
        if (!isEmpty) {
            super.setProperty("_field_arg1", arg1);
        }
        isEmpty = StringUtils.isEmpty(arg2);
        if (!isEmpty) {
            super.setProperty("_field_arg2", arg2);
        }
        isEmpty = StringUtils.isEmpty(null);
        if (!isEmpty) {
            super.setProperty("_field_arg3", null);
        }
        super.setProperties(properties);
    }
}
