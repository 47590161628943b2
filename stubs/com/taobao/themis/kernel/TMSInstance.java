// Stand-in for the web container's instance (com.taobao.themis): the activity, the URL it shows, its pages and the
// instance extensions registered at its start. It is a generic, single web page instance.
package com.taobao.themis.kernel;

import android.app.Activity;

import com.taobao.themis.kernel.extension.instance.IExtension;
import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.kernel.solution.TMSSolutionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TMSInstance {
    private final Activity activity;
    private final String url;
    private final List<IExtension> extensions = new CopyOnWriteArrayList<>();
    private final PageManager pageManager = new PageManager();
    private final StartParams startParams = new StartParams();

    public TMSInstance(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public TMSSolutionType getSolutionType() {
        return TMSSolutionType.WEB_SINGLE_PAGE;
    }

    public TMSContainerType getContainerType() {
        return TMSContainerType.GENERIC;
    }

    public StartParams getStartParams() {
        return startParams;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public void registerExtension(IExtension extension) {
        extensions.add(extension);
        extension.onRegister(this);
    }

    /** The first registered extension of that type, or null. */
    public <T> T getExtension(Class<T> type) {
        for (IExtension extension : extensions) {
            if (type.isInstance(extension)) {
                return type.cast(extension);
            }
        }
        return null;
    }

    public void destroy() {
        for (IExtension extension : extensions) {
            extension.onUnRegister();
        }
        extensions.clear();
        for (ITMSPage page : pageManager.pages) {
            page.destroy();
        }
        pageManager.pages.clear();
    }

    public static final class StartParams {
        /** The stand-in's instances fill an activity, never a fragment. */
        public boolean isFragmentContainer() {
            return false;
        }
    }

    public static final class PageManager {
        private final List<ITMSPage> pages = new CopyOnWriteArrayList<>();

        public void addPage(ITMSPage page) {
            pages.add(page);
        }

        public int getAlivePageCount() {
            return pages.size();
        }

        /** The first page, or null. */
        public ITMSPage getPageByIndex() {
            return pages.isEmpty() ? null : pages.get(0);
        }

        /** The last page, or null. */
        public ITMSPage getTopPage() {
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }
    }
}
