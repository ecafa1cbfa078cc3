/*
 * Stores the application context in a static field when the process starts. getContext returns
 * null until onCreate has run, so static callers must come after it.
 */
package com.garbevan.riddleseng;

import android.app.Application;
import android.content.Context;
import android.view.View;

/**
 * Application class. It keeps the application context for code without one, such as
 * SQLhelper.Initialize, and releases screen backgrounds when a screen is destroyed.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Drops the view's background so its drawable is not held after the screen is gone. A null
     * view is ignored.
     */
    public void unloadBackground(View view) {
        if (view == null)
            return;
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        view.setBackground(null);
    }
}
