package com.cyvatia.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Text with emoji. The emoji are plain Unicode characters, which a TextView draws itself.
 */
public class MoonUtils {

    /**
     * Sets the text on the view, which must be a TextView. The alignment argument has no effect on
     * plain characters.
     */
    public static void showText(Context context, View textView, String text, int alignment) {
        ((TextView) textView).setText(text);
    }
}
