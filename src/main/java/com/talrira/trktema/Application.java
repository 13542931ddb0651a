package com.talrira.trktema;

import android.content.Context;

/**
 * The app's Application, named in the manifest. It keeps the application context so that code
 * without a context of its own can reach it through getAppContext().
 */
public class Application extends android.app.Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }
}
