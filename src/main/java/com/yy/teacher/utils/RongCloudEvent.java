/*
 * Registers one user-info provider with RongIM and answers its lookups by passing the user id to
 * UserDao's async fetch.
 */
package com.yy.teacher.utils;

import android.content.Context;

import com.yy.teacher.domain.UserDao;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 融云的用户信息提供者: 未缓存的用户信息向服务器获取
 */
public class RongCloudEvent implements RongIM.UserInfoProvider {
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;

    private RongCloudEvent(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            // Keeps the application context, so this static instance holds no activity; later init
            // calls do nothing.
            mRongCloudInstance = new RongCloudEvent(context.getApplicationContext());
            RongIM.setUserInfoProvider(mRongCloudInstance, true);
        }
    }

    /**
     * Null until init has run.
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * 融云连接成功后设置其它监听: 本应用没有要监听的连接状态
     */
    public void setOtherListener() {
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserDao.getUserInfoByUserIdAsync(mContext, userId);
        // Returns null without waiting for that call's result.
        return null;
    }
}
