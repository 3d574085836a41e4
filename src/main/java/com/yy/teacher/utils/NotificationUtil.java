/*
 * Sends an intent to this app's own service under NOTIFICATION_ACTION; when ok is true it adds an
 * ok extra and requests a stop right after the start request.
 */
package com.yy.teacher.utils;

import android.content.Context;
import android.content.Intent;

public class NotificationUtil {


    public static void informService(Context context, Intent intent,boolean ok) {
        intent.setAction(Constant.NOTIFICATION_ACTION);
        intent.setPackage(context.getPackageName());//使用同一个包名就会去找到
        if(ok){
            intent.putExtra("ok",true);
        }
        context.startService(intent);
        if(ok){
            context.stopService(intent);
        }
    }
}
