/*
 * Gives every RecyclerView item the same margin on all four sides, taken either as a pixel value
 * or from a dimension resource.
 */
package com.talrira.trktema;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // getDimensionPixelSize converts the resource to whole pixels for the int constructor.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This overwrites whatever the superclass set, so neighbouring items end up two offsets
        // apart.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
