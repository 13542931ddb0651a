/*
 * Adapts a string array to a dialog list, drawing each row with the base adapter's layout and then
 * putting the drawable at the same index in a parallel image array at the row's start, 12 dp from
 * the text.
 */
package com.talrira.trktema;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    /**
     * Resource ids paired with items by index, so it needs at least one entry per item.
     */
    private final List<Integer> images;

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, R.layout.dialog_select_items, items);
        this.images = Arrays.asList(images);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(R.id.dialog_list_textview);
        // Row position picks the drawable; the start side is left in left-to-right layouts and
        // right in right-to-left ones.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
        // 12 dp becomes pixels for this screen, for example 24 at density 2.0, cut to an int by
        // the cast.
        textView.setCompoundDrawablePadding(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12,
                        getContext().getResources().getDisplayMetrics()));
        return view;
    }
}
