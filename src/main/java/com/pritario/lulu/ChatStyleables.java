package com.pritario.lulu;

/**
 * Attribute sets for the chat views, in the place of R.styleable (aapt writes R.styleable only
 * into R). Each index is the attribute's position in its array.
 */
public final class ChatStyleables {

    /**
     * PlayButton: index 0 is the boolean left-side flag.
     */
    public static final int[] ChatPlayBtn = {R.attr.chat_play_btn_left};

    private ChatStyleables() {
    }
}
