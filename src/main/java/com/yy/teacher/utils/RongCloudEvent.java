package com.yy.teacher.utils;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.RongIMClient;

/**
 * 融云连接成功后的监听:连接状态变化时发出广播
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener {
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;

    private RongCloudEvent(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            mRongCloudInstance = new RongCloudEvent(context.getApplicationContext());
        }
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    public void setOtherListener() {
        RongIMClient.setConnectionStatusListener(this);
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        mContext.sendBroadcast(new Intent(status.getMessage()));
    }
}
