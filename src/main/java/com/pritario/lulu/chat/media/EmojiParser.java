/*
 * Maps emoji codes written in text to drawables, turns each drawable into a bitmap once and caches
 * it, and overlays those bitmaps on message text as image spans. The emoji panel pages come from
 * emotionGroups. EMOJI_DRAWABLES is the single list of known names, and both the parser and the
 * panel rely on the same codes.
 */
package com.pritario.lulu.chat.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.pritario.lulu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji are written in the text as codes, e.g. "[smile]", and shown as the drawable
 * emoji_smile.
 */
public class EmojiParser {

    /**
     * Only lowercase letters between square brackets match, so "[Smile]" and "[smile2]" stay plain
     * text; group 1 is the name without brackets.
     */
    private static final Pattern EMOJI_CODE = Pattern.compile("\\[([a-z]+)\\]");

    private static final Map<String, Integer> EMOJI_DRAWABLES = new HashMap<>();

    /**
     * Bitmaps are rendered once and kept for the life of the process, with no limit and no
     * clearing.
     */
    private static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * The codes of each page of the emoji panel.
     */
    public static List<List<String>> emotionGroups = new ArrayList<>();

    static {
        EMOJI_DRAWABLES.put("smile", R.drawable.emoji_smile);
        EMOJI_DRAWABLES.put("laugh", R.drawable.emoji_laugh);
        EMOJI_DRAWABLES.put("wink", R.drawable.emoji_wink);
        EMOJI_DRAWABLES.put("sad", R.drawable.emoji_sad);
        EMOJI_DRAWABLES.put("cry", R.drawable.emoji_cry);
        EMOJI_DRAWABLES.put("angry", R.drawable.emoji_angry);
        EMOJI_DRAWABLES.put("heart", R.drawable.emoji_heart);
        EMOJI_DRAWABLES.put("like", R.drawable.emoji_like);

        emotionGroups.add(Arrays.asList("[smile]", "[laugh]", "[wink]", "[sad]"));
        emotionGroups.add(Arrays.asList("[cry]", "[angry]", "[heart]", "[like]"));
    }

    /**
     * The emoji's image, or null for an unknown name.
     */
    public static Bitmap getEmojiBitmap(Context context, String name) {
        Integer resId = EMOJI_DRAWABLES.get(name);
        // Codes that match the pattern but have no drawable are left as text by parse.
        if (resId == null) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(name);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // The bitmap takes the drawable's intrinsic size; drawing with matching bounds copies
            // it at full size.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            bitmapCache.put(name, bitmap);
        }
        return bitmap;
    }

    /**
     * The same text, with an image over every known code. The length does not change, so
     * positions in the text stay valid.
     */
    public static CharSequence parse(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = EMOJI_CODE.matcher(text);
        // Codes are found left to right, and each match starts after the previous one ends.
        while (matcher.find()) {
            Bitmap bitmap = getEmojiBitmap(context, matcher.group(1));
            if (bitmap != null) {
                // The span covers the brackets too; for example, in "hi [smile]" it runs from 3 to
                // 10, so the image replaces the whole code.
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
