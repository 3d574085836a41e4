package com.yy.teacher.component;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * 同意好友申请的消息: 对方 id 和消息内容（如 "agree"），连同发送者信息编码为 JSON
 */
public class AgreedFriendRequestMessage extends MessageContent {

    private String friendId;
    private String message;

    public AgreedFriendRequestMessage(String friendId, String message) {
        this.friendId = friendId;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("friendId", friendId);
            json.put("message", message);
            UserInfo userInfo = getUserInfo();
            if (userInfo != null) {
                JSONObject user = new JSONObject();
                user.put("id", userInfo.getUserId());
                user.put("name", userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    user.put("portrait", userInfo.getPortraitUri().toString());
                }
                json.put("user", user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes();
    }
}
