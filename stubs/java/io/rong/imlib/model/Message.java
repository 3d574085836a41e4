// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imlib.model;

/**
 * One sent message as the stand-in client keeps it: where it went, who sent it, its content and
 * the encoded bytes.
 */
public class Message {

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final byte[] encoded;
    private final long sentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageContent content) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.encoded = content.encode();
        this.sentTime = System.currentTimeMillis();
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Message{" + messageId + ", " + conversationType + ":" + targetId + ", from " + senderUserId + ", "
                + encoded.length + " bytes, at " + sentTime + "}";
    }
}
