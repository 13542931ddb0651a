/*
 * A FrameLayout that adds no behaviour of its own; its constructors for creation from code, from
 * XML and from XML with a default style attribute each pass straight to FrameLayout.
 */
package com.talrira.trktema.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FooterBarLayout extends FrameLayout {

    public FooterBarLayout(Context context) {
        super(context);
    }

    public FooterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
