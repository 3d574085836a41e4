// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A plain in-process stand-in of the IM client; it is no IM server. connect takes the user id
 * from the token (the text before the first ':', or the whole token) and answers on the main
 * thread: onTokenIncorrect for an empty token, else onSuccess. Sent messages are kept in memory,
 * one list per conversation, and handed to the callback's onSuccess; before a connect they fail
 * with ErrorCode.NOT_CONNECTED. The connection status listener hears CONNECTED / DISCONNECTED.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
    private ConnectionStatusListener statusListener;
    private String currentUserId;
    private int nextMessageId = 1;

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED("Connect Success."),
            DISCONNECTED("Disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                int colon = token.indexOf(':');
                INSTANCE.currentUserId = colon > 0 ? token.substring(0, colon) : token;
                INSTANCE.notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                callback.onSuccess(INSTANCE.currentUserId);
            }
        });
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public void disconnect() {
        if (currentUserId != null) {
            currentUserId = null;
            notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final int id = nextMessageId++;
        if (currentUserId == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(id, ErrorCode.NOT_CONNECTED);
                }
            });
            return null;
        }
        Message message = new Message(id, type, targetId, currentUserId, content);
        String key = type + ":" + targetId;
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<Message>();
            conversations.put(key, list);
        }
        list.add(message);
        Log.i(TAG, "sent " + message + " push=" + pushContent);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(id);
            }
        });
        return message;
    }

    private void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
