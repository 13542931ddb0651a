/*
 * Binds a shared list of ThemeItem and AdView objects to a RecyclerView, and picks each row's type
 * from its position alone. Every position divisible by ITEMS_PER_AD is a banner row and all other
 * positions are theme rows. The list is kept by reference, so the caller must put an AdView at
 * exactly those positions and a ThemeItem everywhere else, or the casts in onBindViewHolder fail.
 * Taps on a theme image go to the Listener. setCheck then writes the new state to the item and the
 * database and redraws the row.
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

import java.util.ArrayList;

class RecyclerClassicViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //setting which type of item to show in row
    private final int THEME_ITEM_VIEW_TYPE = 0;
    public static final int BANNER_AD_VIEW_TYPE = 1;
    /**
     * Positions 0, 7, 14 and so on hold ads, which leaves six theme rows between two banners.
     */
    public static final int ITEMS_PER_AD = 7;
    /**
     * setListener must be called before any image is tapped, because the click lambda calls this
     * field without a null check.
     */
    private Listener listener;

    //database
    private final ContentProviderDBHandler contentProviderDBHandler;

    //viewholder item for theme item
    public static class ThemeItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv;
        final ImageView chkbox;

        ThemeItemViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.custom_theme_screen);
            chkbox = itemView.findViewById(R.id.checkBox);

        }

    }

    //viewholder for ads
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View bannerLayout) {
            super(bannerLayout);
        }

    }

    //override onCreateViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the theme type gets the ad container layout.
        if (viewType == THEME_ITEM_VIEW_TYPE) {
            View theme_item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_item, parent, false);
            return new ThemeItemViewHolder(theme_item);
        } else {
            View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.web_ad_container, parent, false);

            return new AdViewHolder(bannerLayoutView);
        }
    }


    //override onBindViewHolder()
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == THEME_ITEM_VIEW_TYPE) {
            ThemeItemViewHolder viewHolder = (ThemeItemViewHolder) recyclerViewHolder;

            // This cast depends on the position not being a multiple of ITEMS_PER_AD.
            ThemeItem t = (ThemeItem) items.get(position);

            Picasso.get().load(t.getThemeviewuri()).into(viewHolder.iv);

            // Resource id 0 clears the image, so an unchecked theme shows no mark.
            viewHolder.chkbox.setImageResource(t.getIscheck() ? R.drawable.ic_check : 0);

            // The lambda captures the position at bind time, so the callback reports the row's
            // position as of its last bind.
            viewHolder.iv.setOnClickListener(v -> listener.onPressOnImage(position));


        } else {
            AdViewHolder ads = (AdViewHolder) recyclerViewHolder;

            AdView compactAdView = (AdView) items.get(position);

            ViewGroup adCardView = (ViewGroup) ads.itemView;

            // The minimum height is set only on a holder's first bind, so the row reserves the
            // banner's height before the ad loads. Large or bigger screens get leaderboard height
            // and other screens get large-banner height.
            if (ads.itemView.getMinimumHeight() == 0) {
                AdSize adSize = isTablet() ? AdSize.LEADERBOARD : AdSize.LARGE_BANNER;
                int adHeight = adSize.getHeightInPixels(context);
                ads.itemView.setMinimumHeight(adHeight);
            }

            // A recycled holder may still hold the AdView from its previous binding, so the first
            // AdView child is removed before the new one is added.
            for (int i = 0; i < adCardView.getChildCount(); i++) {
                View child = adCardView.getChildAt(i);
                if (child instanceof AdView) {
                    adCardView.removeViewAt(i);
                    break;
                }
            }

            // A view can have only one parent. If this AdView is still attached to another
            // container, it is detached first so that addView does not throw.
            if (compactAdView.getParent() != null) {
                ((ViewGroup) compactAdView.getParent()).removeView(compactAdView);
            }

            adCardView.addView(compactAdView);

        }
    }

    //override getItemCount()
    public int getItemCount() {
        return items.size();

    }

    //override getItemViewType()
    @Override
    public int getItemViewType(int position) {
        // For example, 14 % 7 == 0 gives a banner, and 15 gives a theme item.
        return position % ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE : THEME_ITEM_VIEW_TYPE;
    }

    /**
     * Returns the same result as getItemViewType for every position.
     */
    public int getItemType(int position) {
        return position % ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE : THEME_ITEM_VIEW_TYPE;
    }

    private final Context context;
    private final ArrayList<Object> items;

    /**
     * The list is stored as passed, not copied, so later changes to it must be followed by a
     * notify call.
     */
    public RecyclerClassicViewAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
        contentProviderDBHandler = new ContentProviderDBHandler(context);
    }

    public interface Listener {
        void onPressOnImage(int position);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    ThemeItem getItem(int pos) {
        return (ThemeItem) items.get(pos);
    }

    /**
     * The in-memory flag is set before notifyItemChanged, so the rebind shows the new state. The
     * database gets the same value under the theme's id.
     */
    void setCheck(int pos, boolean state) {
        ThemeItem theme = (ThemeItem) items.get(pos);

        theme.setIscheck(state);

        //update into database
        contentProviderDBHandler.updateIsCheckTheme(theme.getId(), state);

        notifyItemChanged(pos);
    }

    /**
     * Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
     */
    private boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
