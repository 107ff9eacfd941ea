/*
 * Keeps one shared stack of live activities, which SwipeBackActivity pushes in onCreate and pops
 * in onDestroy, so any caller can finish the open activities of a class.
 */
package com.telnerel.baselibrary.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open activities, so that one can be finished by its class.
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // The loop runs over a copy because it removes from mActivities. Removing while iterating
        // the live stack would throw ConcurrentModificationException. Matching is by exact class,
        // so subclasses are left open.
        for (Activity activity : new Stack<Activity>() {{ addAll(mActivities); }}) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }
}
