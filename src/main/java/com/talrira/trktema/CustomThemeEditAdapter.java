/*
 * Backs the list of editable theme attributes, showing each item's name beside a preview whose
 * look comes from its getBackStr() value. detailView picks the preview by prefix: a "#" colour, a
 * named colour or drawable resource, or an absolute image file path. The last item in the list is
 * always rendered as a font sample instead.
 */
package com.talrira.trktema;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.ArrayList;

public class CustomThemeEditAdapter extends BaseAdapter {
    private final ArrayList<ListThemeAttributes> myViewList;
    private final Context context;
    public CustomThemeEditAdapter(Context context, ArrayList<ListThemeAttributes> myViewList){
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CustomThemeEditAdapter.MyViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_theme_edit_items, viewGroup, false);
            holder = new CustomThemeEditAdapter.MyViewHolder();
            view.setTag(holder);
        } else {
            holder = (CustomThemeEditAdapter.MyViewHolder) view.getTag();
        }
        holder.textView = detail(view, myViewList.get(i).getName());
        // Only the final position gets the font treatment, so the font attribute must stay last in
        // the list.
        holder.view = detailView(view, myViewList.get(i).getBackStr(), i == myViewList.size() - 1);


        return view;
    }

    private TextView detailView(View v, String backImg,boolean font){
        TextView viewImg = v.findViewById(R.id.custom_edit_view_text);
        // Strings starting with "#" go to Color.parseColor, which throws on text it cannot parse.
        if(backImg.startsWith("#")){
            viewImg.setBackgroundColor(Color.parseColor(backImg));
            viewImg.setText("");
        }
        if(backImg.startsWith("R.color")){
            // substring(8) skips the "R.color." prefix, so "R.color.colorAccent" looks up the
            // colour resource named colorAccent.
            int id=context.getResources().getIdentifier(backImg.substring(8),"color",context.getPackageName());
            // Resolve the resource id to its colour value; an unknown name keeps the raw id as before
            viewImg.setBackgroundColor(id != 0 ? ResourcesCompat.getColor(context.getResources(),id,context.getTheme()) : id);
            viewImg.setText("");
        }
        if(backImg.startsWith("R.drawable")){
            // substring(11) skips "R.drawable.", so "R.drawable.key_bg" looks up key_bg;
            // getIdentifier gives 0 for an unknown name.
            int id=context.getResources().getIdentifier(backImg.substring(11),"drawable",context.getPackageName());
            viewImg.setBackground(ResourcesCompat.getDrawable(context.getResources(),id,context.getTheme()));
            viewImg.setText("");
        }
        // A value starting with the file separator is treated as an image file path and decoded
        // with Drawable.createFromPath, which returns null for a file it cannot decode.
        if(backImg.startsWith(File.separator)){
            viewImg.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            viewImg.setBackground(Drawable.createFromPath(backImg));
            viewImg.setText("");
        }
        // The font case runs after the prefix checks and overrides them: the value is read as an
        // asset font name, the preview gets the theme_view_border drawable, and it shows the
        // sample "Abg" in that typeface.
        if(font){
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), backImg+".ttf");
            int id=context.getResources().getIdentifier("theme_view_border","drawable",context.getPackageName());
            viewImg.setBackground(ResourcesCompat.getDrawable(context.getResources(),id,context.getTheme()));
            viewImg.setText("Abg");
            viewImg.setTypeface(myTypeface);
        }
        return viewImg;
    }

    private TextView detail(View v , String name){
        TextView textView = v.findViewById(R.id.custom_edit_attribute_name);
        textView.setText(name);
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class MyViewHolder {
        TextView view,textView;
    }
}
