package com.cyvatia.xiniu.app.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application base that keeps the open BaseActivity screens, so one kind can be closed from
 * elsewhere.
 */
public class BaseApp extends Application {

    public static List<Activity> activities = new ArrayList<>();

    /**
     * Finishes every kept activity of exactly this class and drops it from the list.
     */
    public static void finishActivitiesOfClass(Class<?> cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass() == cls) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}
