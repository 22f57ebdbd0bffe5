/*
 * Keeps the running Application in a static field so getInstance can return it from anywhere, and
 * sets L.isDebug to false at startup.
 */
package com.velvevex.joke.base;

import android.app.Application;

import com.garnolia.utils.L;

public class AppContext extends Application {
    private static AppContext application;
    public static boolean isGetMoney = false;

    public static AppContext getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        L.isDebug = false;
    }
}
