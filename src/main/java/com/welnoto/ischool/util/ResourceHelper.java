/*
 * Resolves string resources through the application context stored by ISchoolApplication.
 */
package com.welnoto.ischool.util;

import com.welnoto.ischool.ISchoolApplication;

/**
 * 作用：读取应用资源
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return ISchoolApplication.getContext().getString(resId);
    }
}
