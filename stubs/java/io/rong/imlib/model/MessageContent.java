// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imlib.model;

/**
 * The content of an IM message; the sender's user info travels with it.
 */
public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
