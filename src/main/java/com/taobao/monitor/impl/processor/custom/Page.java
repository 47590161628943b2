/*
 * Holds the monitoring state of one page: its names and URL, creation and first-frame timestamps,
 * frame counters, tallies of frame-block causes, and weak links to the Activity, Fragment, Window
 * and views the page is drawn in. Counters and timestamps are atomics and the cause tallies are
 * concurrent maps, so frame callbacks on other threads can update them, while the remaining fields
 * are plain. Window lookup tries the stored window, then the activity, then the fragment's
 * activity, then the root view's context, and caches whatever it finds. Both the begin-standard
 * and data-setter getters return the processor, so they yield null until setProcessor has been
 * called.
 */
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.procedure.IPage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class Page implements IPage {
  /**
   * Taken from System.nanoTime when the page is built and never changed afterwards.
   */
  private final String pageSession;
  private String pageName;
  private String fullPageName;
  private String pageUrl;
  /**
   * Both timestamps use -1 as the "not yet recorded" value until their setters run.
   */
  private final AtomicLong pageOnCreateTime;
  private final AtomicLong firstFrameTime;
  private final AtomicInteger frameMetricsCount;
  private final AtomicInteger frameMetricsDropCount;
  private final AtomicInteger scrollFrameMetricsCount;
  private final AtomicInteger blockFrameMetricsCount;
  private final AtomicInteger frozenFrameMetricsCount;
  /**
   * Maps a block cause to the number of times it has been recorded for this page.
   */
  private final ConcurrentHashMap<String, Integer> mainBlockFrameCauses;
  private final ConcurrentHashMap<String, Integer> importantBlockFrameCauses;
  private String groupRelatedId;
  private IPage.PageLifecycleCallback lifecycle;
  /**
   * A plain long, unlike the atomic counters, so it is only updated through
   * increaseScrollDuration.
   */
  private long totalScrollDuration;
  private IPage parentPage;
  private String lastJumpSchemaUrl;
  /**
   * Weak references let the page outlive its Activity, Fragment, Window and views without keeping
   * them in memory.
   */
  private WeakReference<Window> pageWindow;
  private boolean needPageLoadCalculate;
  private BasePageProcessor processor;
  private WeakReference<Activity> activityRef;
  private WeakReference<Fragment> fragmentRef;
  private WeakReference<View> pageRootView;
  private WeakReference<View> masterView;
  /**
   * Holds at most 20 entries. WeakReference does not override equals, so two references to the
   * same view count as separate keys.
   */
  private final LruCache<WeakReference<View>, IFspBackCalculator> fspBackCalculators;

  public Page() {
    this.pageSession = String.valueOf(System.nanoTime());
    this.pageName = null;
    this.fullPageName = null;
    this.pageUrl = null;
    this.pageOnCreateTime = new AtomicLong(-1L);
    this.firstFrameTime = new AtomicLong(-1L);
    this.frameMetricsCount = new AtomicInteger(0);
    this.frameMetricsDropCount = new AtomicInteger(0);
    this.scrollFrameMetricsCount = new AtomicInteger(0);
    this.blockFrameMetricsCount = new AtomicInteger(0);
    this.frozenFrameMetricsCount = new AtomicInteger(0);
    this.mainBlockFrameCauses = new ConcurrentHashMap();
    this.importantBlockFrameCauses = new ConcurrentHashMap();
    this.fspBackCalculators = new LruCache<>(20);
  }

  @Nullable
  public final Activity getActivity() {
    Reference activityRef = this.activityRef;
    return activityRef != null ? (Activity)activityRef.get() : null;
  }

  @Nullable
  public final Fragment getFragment() {
    Reference fragmentRef = this.fragmentRef;
    return fragmentRef != null ? (Fragment)fragmentRef.get() : null;
  }

  public final IFspBackCalculator getFspBackCalculator() {
    // The snapshot is a copy ordered from least to most recently accessed, so the first covering
    // view found is the least recently used one, and reading it does not change the cache's access
    // order.
    Map<WeakReference<View>, IFspBackCalculator> snapshot = this.fspBackCalculators.snapshot();
    Iterator<Map.Entry<WeakReference<View>, IFspBackCalculator>> iterator = snapshot.entrySet().iterator();

    while(iterator.hasNext()) {
      Map.Entry<WeakReference<View>, IFspBackCalculator> entry = iterator.next();
      WeakReference<View> viewWeakReference = entry.getKey();
      if (viewWeakReference == null) {
        continue;
      }

      View view = viewWeakReference.get();
      if (view == null) {
        continue;
      }

      // the view must cover more than 70% of the screen area
      boolean coversScreen = false;
      // Width times height is divided by the screen area. On a 1080x2400 screen (2,592,000 px), a
      // 1080x1800 view gives 0.75 and is chosen, while a 1080x1600 view gives about 0.667 and is
      // skipped.
      if ((float)((view.getRight() - view.getLeft()) * (view.getBottom() - view.getTop())) / (float)(ViewUtils.screenHeight * ViewUtils.screenWidth) > 0.7F) {
        coversScreen = true;
      }

      if (coversScreen) {
        return entry.getValue();
      }
    }

    // Reached when the cache is empty or every view has been collected or is too small.
    return null;
  }

  @Nullable
  public final View getPageRootView() {
    // Once setPageRootView has been called, that reference alone decides the result: if its view
    // has been collected this returns null and does not fall back to the window.
    Reference rootView = this.pageRootView;
    if (rootView != null) {
      return (View)rootView.get();
    } else {
      rootView = this.pageWindow;
      if (rootView != null) {
        Window window = (Window)rootView.get();
        if (window != null) {
          return window.getDecorView();
        }
      }

      return null;
    }
  }

  public final Window getWindow() {
    Reference windowRef = this.pageWindow;
    Window window;
    if (windowRef != null) {
      window = (Window)windowRef.get();
      if (window != null) {
        return window;
      }
    }

    // The fallbacks run only when no window was stored or the stored one has been collected.
    Activity activity = this.getActivity();
    if (activity != null) {
      window = activity.getWindow();
      if (window != null) {
        // Caching the window means later calls return it from the first branch.
        this.setPageWindow(window);
        return window;
      }
    }

    Fragment fragment = this.getFragment();
    if (fragment != null) {
      activity = fragment.getActivity();
      if (activity != null) {
        window = activity.getWindow();
        if (window != null) {
          this.setPageWindow(window);
          return window;
        }
      }
    }

    // At this point the stored window is absent, so this only helps when an explicit root view was
    // set.
    View pageView = this.getPageRootView();
    if (pageView != null) {
      Context context = pageView.getContext();
      // A view whose context is a wrapper rather than the Activity itself falls through to null.
      activity = context instanceof Activity ? (Activity)context : null;
      if (activity != null) {
        window = activity.getWindow();
        if (window != null) {
          this.setPageWindow(window);
          return window;
        }
      }
    }

    return null;
  }

  /**
   * Empty or null causes are ignored. Recording "gc" twice leaves the map holding "gc"=2.
   */
  public final void setImportantBlockFrameCauses(String cause) {
    if (!TextUtils.isEmpty(cause)) {
      Integer count = (Integer)this.importantBlockFrameCauses.get(cause);
      if (count == null) {
        count = 0;
      }

      this.importantBlockFrameCauses.put(cause, count + 1);
    }

  }

  public final void setMainBlockFrameCauses(String cause) {
    if (!TextUtils.isEmpty(cause)) {
      Integer count = (Integer)this.mainBlockFrameCauses.get(cause);
      if (count == null) {
        count = 0;
      }

      this.mainBlockFrameCauses.put(cause, count + 1);
    }

  }

  public final int getBlockFrameMetricsCount() {
    return this.blockFrameMetricsCount.get();
  }

  public final long getFirstFrameTime() {
    return this.firstFrameTime.get();
  }

  public final int getFrameMetricsCount() {
    return this.frameMetricsCount.get();
  }

  public final int getFrameMetricsDropCount() {
    return this.frameMetricsDropCount.get();
  }

  public final int getFrozenFrameMetricsCount() {
    return this.frozenFrameMetricsCount.get();
  }

  @Nullable
  public final String getFullPageName() {
    return this.fullPageName;
  }

  public final String getGroupRelatedId() {
    return this.groupRelatedId;
  }

  /**
   * Returns the live map rather than a copy, so callers see later increments and any change they
   * make is stored.
   */
  public final Map<String, Integer> getImportantBlockFrameCauses() {
    return importantBlockFrameCauses;
  }

  public final String getLastJumpUrl() {
    return this.lastJumpSchemaUrl;
  }

  /**
   * Like the important-cause map, this is the live map itself.
   */
  public final Map<String, Integer> getMainBlockFrameCauses() {
    return mainBlockFrameCauses;
  }

  public final WeakReference<View> getMasterView() {
    return this.masterView;
  }

  @Override
  @NonNull
  public final IPage.PageBeginStandard getPageBeginStandard() {
    // Yields the same processor object as getPageDataSetter.
    return this.processor;
  }

  @Override
  @NonNull
  public final IPage.PageDataSetter getPageDataSetter() {
    return this.processor;
  }

  @Override
  @NonNull
  public final IPage.PageLifecycleCallback getPageLifecycleCallback() {
    return this.lifecycle;
  }

  @Override
  @Nullable
  public final String getPageName() {
    return this.pageName;
  }

  public final long getPageOnCreateTime() {
    return this.pageOnCreateTime.get();
  }

  @Override
  @NonNull
  public final String getPageSession() {
    return this.pageSession;
  }

  @Nullable
  public final String getPageUrl() {
    return this.pageUrl;
  }

  public final IPage getParentPage() {
    return this.parentPage;
  }

  public final int getScrollFrameMetricsCount() {
    return this.scrollFrameMetricsCount.get();
  }

  public final long getTotalScrollDuration() {
    return this.totalScrollDuration;
  }

  /**
   * Not synchronized, unlike the atomic frame counters.
   */
  public final void increaseScrollDuration(long duration) {
    this.totalScrollDuration = this.totalScrollDuration + duration;
  }

  public final void incrementBlockFrameMetricsCount() {
    this.blockFrameMetricsCount.incrementAndGet();
  }

  public final void incrementFrameMetricsCount() {
    this.frameMetricsCount.incrementAndGet();
  }

  /**
   * Adds the given number of dropped frames, which may be more than one, rather than counting
   * calls.
   */
  public final void incrementFrameMetricsDropCount(int drop) {
    this.frameMetricsDropCount.addAndGet(drop);
  }

  public final void incrementFrozenFrameMetricsCount() {
    this.frozenFrameMetricsCount.incrementAndGet();
  }

  public final void incrementScrollFrameMetricsCount() {
    this.scrollFrameMetricsCount.incrementAndGet();
  }

  /**
   * True only while the referenced Activity is still reachable. After it has been collected this
   * returns false even though setActivity was called.
   */
  public final boolean isActivityPage() {
    Reference reference = this.activityRef;
    boolean result;
    if (reference != null && reference.get() != null) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Same rule as isActivityPage, applied to the fragment reference.
   */
  public final boolean isFragmentPage() {
    Reference reference = this.fragmentRef;
    boolean result;
    if (reference != null && reference.get() != null) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  public final boolean isNeedPageLoadCalculate() {
    return this.needPageLoadCalculate;
  }

  /**
   * Passing null still replaces the reference, so isActivityPage then returns false.
   */
  public final void setActivity(Activity activity) {
    this.activityRef = new WeakReference(activity);
  }

  public final void setFirstFrameTime(long time) {
    this.firstFrameTime.set(time);
  }

  public final void setFragment(Fragment fragment) {
    this.fragmentRef = new WeakReference(fragment);
  }

  public final void setFullPageName(String fullPageName) {
    this.fullPageName = fullPageName;
  }

  public final void setGroupRelatedId(String groupRelatedId) {
    this.groupRelatedId = groupRelatedId;
  }

  public final void setLastJumpUrl(String lastJumpSchemaUrl) {
    this.lastJumpSchemaUrl = lastJumpSchemaUrl;
  }

  public final void setLifecycle(@NonNull IPage.PageLifecycleCallback lifecycle) {
    this.lifecycle = lifecycle;
  }

  /**
   * A one-way flag: once set, nothing in this class clears it.
   */
  public final void setNeedPageLoadCalculate() {
    this.needPageLoadCalculate = true;
  }

  public final void setOnCreateTime(long time) {
    this.pageOnCreateTime.set(time);
  }

  public final void setPageName(String pageName) {
    this.pageName = pageName;
  }

  public final void setPageRootView(View rootView) {
    // An explicit root view takes priority over the window's decor view in getPageRootView.
    this.pageRootView = new WeakReference(rootView);
  }

  public final void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  /**
   * A null window is ignored, so any window already stored is kept.
   */
  public final void setPageWindow(Window window) {
    if (window != null) {
      this.pageWindow = new WeakReference(window);
    }

  }

  public final void setParentPage(IPage parentPage) {
    this.parentPage = parentPage;
  }

  public final void setProcessor(@NonNull BasePageProcessor processor) {
    this.processor = processor;
  }
}
