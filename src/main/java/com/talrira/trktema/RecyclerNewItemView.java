package com.talrira.trktema;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecyclerNewItemView extends FrameLayout {

    public RecyclerNewItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes on a height spec scaled to 67% of the one received from the parent.
        super.onMeasure(widthMeasureSpec, (int) (heightMeasureSpec * 0.67f));
    }
}
