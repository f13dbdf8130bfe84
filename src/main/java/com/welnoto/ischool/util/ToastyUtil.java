/*
 * Shows a short toast with the given text through the stored application context.
 */
package com.welnoto.ischool.util;

import android.widget.Toast;

import com.welnoto.ischool.ISchoolApplication;

/**
 * 作用：显示提示信息
 */
public class ToastyUtil {

    public static void showInfo(String msg) {
        Toast.makeText(ISchoolApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
