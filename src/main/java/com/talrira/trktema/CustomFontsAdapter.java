/*
 * Backs a list of font choices, where each row shows an item's name, a sample text view set in the
 * font loaded from assets as getBackStr() plus ".ttf", and a checkbox image that reflects
 * getIscheck(). The list is held by reference, so the owner edits it and calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.talrira.trktema;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomFontsAdapter extends BaseAdapter {
    private final ArrayList<ListThemeAttributes> myViewList;
    private final Context context;
    public CustomFontsAdapter(Context context, ArrayList<ListThemeAttributes> myViewList){
        this.myViewList= myViewList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return myViewList.size();
    }

    @Override
    public ListThemeAttributes getItem(int i) {
        return myViewList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CustomFontsAdapter.MyViewHolder holder;
        // Rows are inflated once and then recycled; the holder is kept as the view's tag, but
        // every bind still looks the views up again and rebinds all three.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_theme_font_items, viewGroup, false);
            holder = new CustomFontsAdapter.MyViewHolder();
            view.setTag(holder);
        } else {
            holder = (CustomFontsAdapter.MyViewHolder) view.getTag();
        }
        holder.textView = detail(view, myViewList.get(i).getName());
        holder.fontView = detailView(view, myViewList.get(i).getBackStr());
        holder.check = detailView(view, myViewList.get(i).getIscheck());

        return view;
    }

    private TextView detailView(View v, String backImg){
        TextView fontView = v.findViewById(R.id.custom_fonts_view);
        // For the value "Foo" this loads the asset "Foo.ttf"; a missing asset makes
        // createFromAsset throw, so each font item needs a matching file.
        fontView.setTypeface(Typeface.createFromAsset(context.getAssets(), backImg+".ttf"));
        return fontView;
    }
    private TextView detail(View v , String name){
        TextView textView = v.findViewById(R.id.custom_fonts_name);
        textView.setText(name);
        return textView;
    }
    /**
     * This overload of detailView is chosen by its boolean argument and draws the platform
     * checkbox image, on or off.
     */
    private ImageView detailView(View v, boolean isCheck){
        ImageView imageDescriptor = v.findViewById(R.id.custom_fonts_checkBox);
        if(isCheck){
            imageDescriptor.setImageResource(android.R.drawable.checkbox_on_background);
        }
        else
            imageDescriptor.setImageResource(android.R.drawable.checkbox_off_background);
        return imageDescriptor;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class MyViewHolder {
        TextView fontView,textView;
        ImageView check;
    }
}
