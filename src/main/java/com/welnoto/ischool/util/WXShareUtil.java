/*
 * Reads the behaviour-tracking string from the private wx_share preferences under the key
 * behaviour, giving null when nothing was stored. The tests write that same file and key before a
 * share result arrives.
 */
package com.welnoto.ischool.util;

import android.content.Context;

/**
 * 作用：微信分享的行为追踪数据，分享开始时由应用存入SharedPreferences
 */
public class WXShareUtil {

    private static final String PREFS_NAME = "wx_share";
    private static final String KEY_BEHAVIOUR = "behaviour";

    /**
     * 返回分享开始时存入的行为追踪字符串，没有则返回null
     */
    public static String getBehaviourString(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_BEHAVIOUR, null);
    }
}
