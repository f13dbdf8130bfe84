/*
 * Stores the application context in a static field during onCreate, and the static util helpers
 * read it through getContext.
 */
package com.welnoto.ischool;

import android.app.Application;
import android.content.Context;

/**
 * 作用：应用入口，保存全局Context供工具类使用
 */
public class ISchoolApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
