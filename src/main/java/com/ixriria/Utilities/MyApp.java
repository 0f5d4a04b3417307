package com.ixriria.Utilities;

import android.app.Application;

/**
 * The application. It remembers whether MainActivity is in the foreground.
 */
public class MyApp extends Application {
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
