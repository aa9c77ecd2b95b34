/*
 * Records a page-enter event each time a native activity or fragment resumes with no web view in
 * it. The singleton is meant to be registered as the application's lifecycle callbacks.
 * onActivityCreated hooks one shared fragment callback into each FragmentActivity's support
 * fragment manager, so fragment resumes reach the same enterPage path as activity resumes.
 * enterPage skips filtered pages and starts the page-info provider on first use. It then moves the
 * provider to the new page, fills a TrackInfoBean from it and hands the bean to the base tracker's
 * cache.
 */
package com.tuya.android.tracker.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

import unnamed.BaseTracker;
import unnamed.PageInfoProvider;
import unnamed.ProgressPageFilter;
import unnamed.WebViewDetector;

/**
 * Tracks the native pages (activities and fragments) the user enters; web pages report their own
 * page enters through {@link unnamed.WebEventTracker}. Registered with the Application at start.
 */
public class ActivityTracker extends BaseTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private Map<String, Object> businessMap;

    /**
     * One callback serves every FragmentActivity. It is registered with recursive set to true, so
     * nested child fragments also report their resumes here.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
            if (!WebViewDetector.hasWebViewInFragment(fragment)) {
                enterPage(fragment.getClass().getName());
            }
        }
    };

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getBusinessMap() {
        return businessMap;
    }

    /**
     * The order matters: onPageEnter and setCurrentPage run before any getter. Both referrerPage
     * and activePage then take getReferrerPage(), read after the provider has moved to this page.
     */
    private void enterPage(String page) {
        if (ProgressPageFilter.isFilteredPage(page)) {
            return;
        }
        // The provider is started lazily by the first page that passes the filter, so the order of
        // page enters decides when it starts.
        if (!PageInfoProvider.isStarted()) {
            PageInfoProvider.start();
        }
        PageInfoProvider.onPageEnter();
        PageInfoProvider.setCurrentPage(page);
        TrackInfoBean trackInfoBean = new TrackInfoBean();
        trackInfoBean.setEventTime(System.currentTimeMillis());
        trackInfoBean.setEventType("page.enter");
        trackInfoBean.setCurrentPage(page);
        trackInfoBean.setReferrerPage(PageInfoProvider.getReferrerPage());
        trackInfoBean.setActivePage(PageInfoProvider.getReferrerPage());
        trackInfoBean.setActiveTime(PageInfoProvider.getActiveTime());
        cacheTrackInfo(trackInfoBean);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Only FragmentActivity subclasses get fragment tracking; a plain Activity reports only
        // its own resume.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // An activity that holds a web view produces no event from this callback.
        if (!WebViewDetector.hasWebViewInActivity(activity)) {
            enterPage(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
