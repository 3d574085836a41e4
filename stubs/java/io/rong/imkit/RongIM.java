// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The IM kit over the stand-in client: it keeps a user info cache (filled by
 * refreshUserInfoCache or, for an unknown user, by the UserInfoProvider). The kit's chat screen is
 * not part of this build: startPrivateChat logs the conversation that it would open.
 */
public class RongIM {

    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private boolean newComingMessageIcon;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        UserInfo info = userInfoCache.get(targetId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(targetId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(targetId, info);
            }
        }
        Log.i(TAG, "private chat with " + targetId + " \"" + title + "\""
                + (info != null ? " (" + info.getName() + ")" : ""));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * Only stores the flag; RongIM uses it to show a new-message indicator in its conversation
     * screen.
     */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    /**
     * isReceivePush is ignored; in RongIM it decides whether push messages still arrive after
     * disconnecting.
     */
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
        userInfoCache.clear();
    }
}
