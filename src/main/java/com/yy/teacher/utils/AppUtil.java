/*
 * Reads the screen size in pixels from the context's display metrics: getPhoneHW returns the width
 * and getPhoneWH the height.
 */
package com.yy.teacher.utils;

import android.content.Context;

/**
 * 手机屏幕信息
 */
public class AppUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getPhoneHW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getPhoneWH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
