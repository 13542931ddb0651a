package com.talrira.trktema.setup;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewCompatUtils {
    /**
     * Start and end follow the text direction; a null drawable leaves that side empty.
     */
    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(final TextView textView,
            final Drawable start, final Drawable top, final Drawable end, final Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }
}
