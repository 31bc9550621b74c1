/*
 * Publishes the running Application in a static field once onCreate runs, so the utilities can
 * reach a Context without being passed one.
 */
package com.pelbelia.common;

import android.app.Application;

/**
 * The app's Application, kept as the app-wide Context for toasts, strings and routes.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
