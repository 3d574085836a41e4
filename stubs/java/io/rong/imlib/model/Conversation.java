// Stand-in of the RongCloud IM SDK (io.rong) for this build, written from the app's callers.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only PRIVATE here; RongCloud also has GROUP, SYSTEM and other types.
     */
    public enum ConversationType {
        PRIVATE
    }
}
