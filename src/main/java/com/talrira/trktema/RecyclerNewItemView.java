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
        // Passes on the parent's height spec with its size scaled to 67% and its mode kept.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.67f), MeasureSpec.getMode(heightMeasureSpec)));
    }
}
