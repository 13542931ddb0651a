/*
 * Tints a drawable by multiplying its colours with the given colour, changing the passed object
 * and returning that same object.
 */
package com.talrira.trktema.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class IconColorUtil {
    public static Drawable changeDrawableColor(Drawable d, int color) {
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return d;
    }
}
