/*
 * Broadcasts an intent through the application context that ISchoolApplication stored in onCreate.
 */
package com.welnoto.ischool.util;

import android.content.Intent;

import com.welnoto.ischool.ISchoolApplication;

/**
 * 作用：从应用发送广播
 */
public class BroadcastUtil {

    public static void sendBroadcast(Intent intent) {
        ISchoolApplication.getContext().sendBroadcast(intent);
    }
}
