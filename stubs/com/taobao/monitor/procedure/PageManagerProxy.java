// Stand-in for the APM monitor's page manager (com.taobao.monitor.procedure): one Page per activity, whose lifecycle
// records the page and hands each stage to its processor, with the time.
package com.taobao.monitor.procedure;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.processor.custom.BasePageProcessor;
import com.taobao.monitor.impl.processor.custom.EmptyPageProcessor;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.Map;
import java.util.WeakHashMap;

public final class PageManagerProxy {
    public static final PageManagerProxy PROXY = new PageManagerProxy();
    private static final String TAG = "PageLifecycle";

    private final Map<Activity, Page> pages = new WeakHashMap<>();

    private PageManagerProxy() {
    }

    public synchronized IPage getActivityPage(Activity activity) {
        Page page = pages.get(activity);
        if (page == null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            ViewUtils.screenWidth = metrics.widthPixels;
            ViewUtils.screenHeight = metrics.heightPixels;
            page = new Page();
            page.setActivity(activity);
            page.setPageWindow(activity.getWindow());
            BasePageProcessor processor = new EmptyPageProcessor();
            page.setProcessor(processor);
            page.setLifecycle(new Lifecycle(activity, page, processor));
            pages.put(activity, page);
        }
        return page;
    }

    private final class Lifecycle implements IPage.PageLifecycleCallback {
        private final Activity activity;
        private final Page page;
        private final BasePageProcessor processor;

        Lifecycle(Activity activity, Page page, BasePageProcessor processor) {
            this.activity = activity;
            this.page = page;
            this.processor = processor;
        }

        @Override
        public void onPageCreate(String pageName, String pageUrl, Map<String, Object> data) {
            long now = SystemClock.uptimeMillis();
            page.setPageName(pageName);
            page.setPageUrl(pageUrl);
            page.setOnCreateTime(now);
            processor.processPageCreate(pageName, pageUrl, data, now);
            Log.i(TAG, "create " + pageName + " " + pageUrl);
        }

        @Override
        public void onPageAppear() {
            processor.processPageAppear(SystemClock.uptimeMillis());
            Log.i(TAG, "appear " + page.getPageName());
        }

        @Override
        public void onPageDisappear() {
            processor.processPageDisappear(SystemClock.uptimeMillis());
            Log.i(TAG, "disappear " + page.getPageName());
        }

        @Override
        public void onPageDestroy() {
            processor.processPageDestroy(SystemClock.uptimeMillis());
            synchronized (PageManagerProxy.this) {
                pages.remove(activity);
            }
            Log.i(TAG, "destroy " + page.getPageName());
        }
    }
}
