/*
 * Chat message content that holds a friend id and a message text, both fixed at construction; only
 * the text has a getter.
 */
package com.yy.teacher.component;

import io.rong.imlib.model.MessageContent;

/**
 * 同意好友申请的消息: 对方 id 和消息内容（如 "agree"），连同发送者信息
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
}
