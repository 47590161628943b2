// Stand-in for the ability kit's localization switch (com.alibaba.ability.localization): this build is the home edition.
package com.alibaba.ability.localization;

public final class Localization {

    private Localization() {
    }

    /** Whether the app runs as its international edition, which has no filters or music; this build is not. */
    public static boolean isI18nEdition() {
        return false;
    }
}
