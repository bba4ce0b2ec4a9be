// Stand-in for the IM SDK's conversation model (io.rong.imlib.model.Conversation): only the conversation kinds.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only PRIVATE is defined; the real enum also has GROUP, DISCUSSION, CHATROOM and other
         * kinds.
         */
        PRIVATE
    }
}
