/*
 * Binds a shared list to three row types, chosen by position. Multiples of seven are banner ads,
 * position 1 is a button for creating a new theme, and other positions from 2 up are theme items.
 * A single ViewHolder class serves all three types, and the view type is stored as the item view's
 * tag so the holder knows whether to look up its image views. Additions append to the end and
 * notify one inserted row. deleteItem removes a theme from the list, the database and its preview
 * file, then shifts ads back onto their positions.
 */
package com.talrira.trktema;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

class RecyclerCustomViewAdapter extends RecyclerView.Adapter<RecyclerCustomViewAdapter.ViewHolder> {
    /**
     * This is the view type of the new-theme button row at position 1.
     */
    private final int NEW_THEME_TYPE_BUTTON = 0;
    private final static int THEME_ITEM_VIEW_TYPE = 1;
    public static final int BANNER_AD_VIEW_TYPE = 2;
    public static final int ITEMS_PER_AD = 7;
    private Listener listener;
    private final Context context;
    private final ArrayList<Object> items;

    //database
    private final ContentProviderDBHandler contentProviderDBHandler;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private ImageView chkbox;

        ViewHolder(View view) {
            super(view);

            // The tag holds the view type set in onCreateViewHolder.
            // Other holders leave iv and chkbox null.
            if (isThemeItem())
            {
                this.iv = view.findViewById(R.id.custom_theme_screen);
                this.chkbox = view.findViewById(R.id.checkBox);
            }
        }

        private boolean isThemeItem ()
        {
            return (int) itemView.getTag() == THEME_ITEM_VIEW_TYPE;
        }
    }

    public RecyclerCustomViewAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
        contentProviderDBHandler = new ContentProviderDBHandler(context);
    }

    public interface Listener {
        void onPressOnImage(int position);

        void onPressNewImage();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // The banner type maps to the ad container and type 0 to the new-theme layout; every other
        // type maps to the theme item layout.
        int layout = viewType == BANNER_AD_VIEW_TYPE
                ? R.layout.web_ad_container
                : viewType == (NEW_THEME_TYPE_BUTTON) ? R.layout.item_new_theme :
                R.layout.recyclerview_item;

        itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The tag must be set before the ViewHolder is built, because its constructor reads the
        // tag to decide whether to find iv and chkbox.
        itemView.setTag(viewType);

        return new ViewHolder(itemView);
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);

        // Only holders of this type have non-null iv and chkbox.
        if (viewType == THEME_ITEM_VIEW_TYPE) {
            ThemeItem t = (ThemeItem) items.get(position);

            Picasso.get().load(t.getThemeviewuri()).into(viewHolder.iv);

            viewHolder.chkbox.setImageResource(t.getIscheck() ? R.drawable.ic_check : 0);

            viewHolder.iv.setOnClickListener(v -> listener.onPressOnImage(position));
        } else if (getItemViewType(position) == BANNER_AD_VIEW_TYPE) {
            AdView compactAdView = (AdView) items.get(position);
            ViewGroup adCardView = (ViewGroup) viewHolder.itemView;

            if (viewHolder.itemView.getMinimumHeight() == 0) {
                AdSize adSize = isTablet() ? AdSize.LEADERBOARD : AdSize.LARGE_BANNER;
                int adHeight = adSize.getHeightInPixels(context);
                viewHolder.itemView.setMinimumHeight(adHeight);
            }

            for (int i = 0; i < adCardView.getChildCount(); i++) {
                View child = adCardView.getChildAt(i);
                if (child instanceof AdView) {
                    adCardView.removeViewAt(i);
                    break;
                }
            }

            if (compactAdView.getParent() != null) {
                ((ViewGroup) compactAdView.getParent()).removeView(compactAdView);
            }

            adCardView.addView(compactAdView);
        } else {
            // The new-theme row reads no item data, and its whole row forwards taps to
            // onPressNewImage.
            viewHolder.itemView.setOnClickListener(v -> listener.onPressNewImage());
        }
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tracing positions: 0 gives a banner, 1 the button, 2 to 6 theme items, 7 a banner and 8
        // a theme item.
        return position % ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE :
                isImage(position) ? THEME_ITEM_VIEW_TYPE
                : NEW_THEME_TYPE_BUTTON;
    }

    /**
     * Unlike getItemViewType, this returns THEME_ITEM_VIEW_TYPE for position 1.
     */
    public int getItemType(int position) {
        return position % ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE : THEME_ITEM_VIEW_TYPE;
    }

    /**
     * Appends without checking ad spacing, so the caller must add ads and themes in the order the
     * position rule expects.
     */
    public void addItem(ThemeItem theme) {
        int oldSize = items.size();
        items.add(theme);
        notifyItemRangeInserted(oldSize, 1);
    }

    public void addItem(AdView ad) {
        int oldSize = items.size();
        items.add(ad);
        notifyItemRangeInserted(oldSize, 1);
    }

    public void updateItem(int pos, ThemeItem theme) {
        items.set(pos, theme);
        notifyItemChanged(pos);
    }

    void deleteItem(int pos) {
        ThemeItem t = (ThemeItem) items.get(pos);

        items.remove(pos);

        //delete from db
        contentProviderDBHandler.deleteTheme(t.getId(), "trklavye");

        // The preview file path comes from the theme URI's path, and requireNonNull throws if the
        // URI has no path.
        File fdelete = new File(Objects.requireNonNull(t.getThemeviewuri().getPath()));
        if (fdelete.exists()) {
            fdelete.delete();
        }

        // After the removal, later items shift left by one. An AdView at or after pos that now
        // sits on a theme position is swapped one step forward, or dropped if it is last. For
        // example, with an ad at 7, deleting position 3 moves the ad to 6. The swap then puts it
        // back at 7, where getItemViewType gives a banner, so it is left alone.
        int index = 0;
        Iterator<Object> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (index >= pos && item instanceof AdView && getItemViewType(index) == THEME_ITEM_VIEW_TYPE) {
                int movePosition = index + 1;
                if (movePosition < items.size()) {
                    Collections.swap(items, index, movePosition);
                } else {
                    iterator.remove();
                    notifyItemRemoved(index);
                }
            }
            index++;
        }

        // Rebinds every row from pos onward, so click lambdas pick up their shifted positions.
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, getItemCount());
    }

    ThemeItem getItem(int pos) {
        return (ThemeItem) items.get(pos);
    }

    /**
     * The item is updated before notifyItemChanged so the rebind shows the new check state. The
     * database gets the same value under the theme id.
     */
    void setCheck(int pos, boolean state) {
        ThemeItem theme = (ThemeItem) items.get(pos);

        theme.setIscheck(state);

        //update into database
        contentProviderDBHandler.updateIsCheckTheme(theme.getId(), state);

        notifyItemChanged(pos);
    }

    private boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Position 0 is already caught by the banner check, so only position 1 reaches the button
     * branch.
     */
    private boolean isImage(int position) {
        return position > 1;
    }
}
