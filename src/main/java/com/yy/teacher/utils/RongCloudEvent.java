package com.yy.teacher.utils;

import android.content.Context;
import android.content.Intent;

import com.yy.teacher.domain.UserDao;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 融云连接成功后的监听:连接状态变化时发出广播; 未缓存的用户信息向服务器获取
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener, RongIM.UserInfoProvider {
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;

    private RongCloudEvent(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            mRongCloudInstance = new RongCloudEvent(context.getApplicationContext());
            RongIM.setUserInfoProvider(mRongCloudInstance, true);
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

    @Override
    public UserInfo getUserInfo(String userId) {
        UserDao.getUserInfoByUserIdAsync(mContext, userId);
        return null;
    }
}
