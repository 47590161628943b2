/*
 * Activity tracker for the music pages that adds a "from" property to the page properties it is
 * given. mFrom is private and never reassigned in this class, so the property is always "new".
 */
package com.taobao.taopai.business.ut;

import java.util.Map;

public final class MusicPageTracker extends ActivityTracker {

    public static final String PAGE_NAME_MAIN = "Page_VideoMusic";

    public static final String PAGE_NAME_SUB_TYPE = "Page_VideoClassMusic";

    public static final String PAGE_NAME_SEARCH = "Page_VideoMusicSearch";

    public static final String PAGE_NEW = "new";

    public static final String PAGE_OLD = "old";

    private String mFrom = PAGE_NEW;

    public MusicPageTracker(final String page, final String spm) {
        super(page, spm);
    }

    @Override
    protected final void getPageProperties(final Map<String, String> properties) {
        // Puts into the map the caller passes in, replacing any earlier "from" value.
        properties.put("from", mFrom);
    }

}
