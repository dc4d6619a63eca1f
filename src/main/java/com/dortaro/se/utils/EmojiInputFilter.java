/*
 * Input filter that drops every char whose Unicode category is surrogate or other symbol. This
 * covers most emoji, because those outside the basic plane arrive as surrogate pairs.
 */
package com.dortaro.se.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤表情符号
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                builder.append(c);
            }
        }
        // Returning null tells the framework to keep the typed text as is; returning a string
        // replaces it, so "a😀b" becomes "ab".
        return changed ? builder.toString() : null;
    }
}
