/*
 * Stores itself in a static field during onCreate, so getInstance is null before then, and can
 * clear all of the app's posted notifications.
 */
package com.pelneto.android.makefriendsnew;

import android.app.Application;
import android.app.NotificationManager;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void cancelPending() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }
}
