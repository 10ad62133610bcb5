// Stand-in for AopArms (cn.com.superLei:aop-arms, not served by any registry): AopArms.init.
package cn.com.superLei.aoparms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application and the activity in front, which the permission aspect asks through when
 * the annotated method's object is neither an activity nor a fragment. Call init from
 * Application.onCreate.
 */
public class AopArms {
    private static Application application;
    private static Activity currentActivity;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        if (application == null) {
            throw new IllegalStateException("please init AopArms in your Application");
        }
        return application;
    }

    /** The activity last created or resumed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
