/*
 * Shows theme previews in a RecyclerView from an in-memory list of ThemeItem rows. Each row loads
 * its preview URI through Picasso and shows a check mark when the item is checked. Taps go to a
 * Listener by position, and the owner answers through setCheck or the set methods. setCheck writes
 * the new state to the content provider through ContentProviderDBHandler before the row is
 * redrawn.
 */
package com.talrira.trktema;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassicThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final ArrayList<ThemeItem> items;
    private final ContentProviderDBHandler contentProviderDBHandler;
    /**
     * Used by every row click without a null check, so setListener must run before any row can be
     * tapped.
     */
    private Listener listener;

    ClassicThemeAdapter(Context c) {
        mContext = c;
        contentProviderDBHandler = new ContentProviderDBHandler(mContext);
        items = new ArrayList<>();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassicAdapterItemView(LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        final ThemeItem item = items.get(pos);
        ClassicAdapterItemView itemView = (ClassicAdapterItemView) holder;
        itemView.setImageView(item.getThemeviewuri());
        itemView.setCheckBox(item.getIscheck());

        // The position captured at bind time is what the listener receives.
        holder.itemView.setOnClickListener(v -> listener.onPressOnImage(pos));

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    ThemeItem getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Changes the cached item, saves the flag by the item's database id, then redraws only that
     * row.
     */
    void setCheck(int pos, boolean state) {
        items.get(pos).setIscheck(state);
        contentProviderDBHandler.updateIsCheckTheme(items.get(pos).getId(), state);
        notifyItemChanged(pos);
    }

    /**
     * Appends to the current contents rather than replacing them.
     */
    void addAll(ArrayList<ThemeItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    void updateItem(int pos, ThemeItem item) {
        this.items.set(pos, item);
        notifyItemChanged(pos);
    }

    public void setItem(int pos, ThemeItem item) {
        this.items.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * Puts the same item object into maxSize consecutive slots, for example pos 2 and maxSize 3
     * fill indices 2, 3 and 4. Every index must already exist, because set never grows the list.
     */
    public void setItems(int pos, int maxSize, ThemeItem item) {
        for (int index = pos; index < pos + maxSize; index++) {
            this.items.set(index, item);
        }
        notifyItemRangeChanged(pos, maxSize);
    }

    private class ClassicAdapterItemView extends RecyclerView.ViewHolder {

        final ImageView themeImageView;
        final ImageView checkBox;

        public ClassicAdapterItemView(View itemView) {
            super(itemView);
            themeImageView = itemView.findViewById(R.id.custom_theme_screen);
            checkBox = itemView.findViewById(R.id.checkBox);
        }

        public void setImageView(Uri imageUri) {
            Picasso.get().load(imageUri).into(themeImageView);
        }

        public void setCheckBox(boolean check) {
            if (check) {
                checkBox.setImageResource(R.drawable.ic_check);
            } else {
                // Resource id 0 clears the image, so unchecked rows show no mark.
                checkBox.setImageResource(0);
            }
        }
    }

    public interface Listener {
        void onPressOnImage(int pos);
    }
}
