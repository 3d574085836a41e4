// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * A plain in-process stand-in of the IM client; it is no IM server. connect takes the user id
 * from the token (the text before the first ':', or the whole token) and answers on the main
 * thread: onTokenIncorrect for an empty token, else onSuccess. A sent message is logged and
 * handed to the callback's onSuccess; before a connect it fails with ErrorCode.NOT_CONNECTED.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String currentUserId;
    private int nextMessageId = 1;

    /**
     * Only NOT_CONNECTED exists here; RongIMClient.ErrorCode has many more codes.
     */
    public enum ErrorCode {
        NOT_CONNECTED
    }

    /**
     * This listener has no onChanged method and its status enum has only DISCONNECTED;
     * RongIMClient's listener is told of CONNECTED, CONNECTING and other states.
     */
    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            DISCONNECTED;

            public String getMessage() {
                return name();
            }
        }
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
                callback.onSuccess(INSTANCE.currentUserId);
            }
        });
        return INSTANCE;
    }

    public void disconnect() {
        currentUserId = null;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        final int id = nextMessageId++;
        final boolean connected = currentUserId != null;
        if (connected) {
            Log.i(TAG, "sent " + id + " from " + currentUserId + " to " + type + ":" + targetId + " push=" + pushContent);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onSuccess(id);
                } else {
                    callback.onError(id, ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }
}
