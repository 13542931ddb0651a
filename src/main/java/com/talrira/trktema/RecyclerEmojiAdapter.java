/*
 * Binds EmojiSet rows, with AdView banners placed at every multiple of seven, to a RecyclerView.
 * Each emoji row shows the set's name, sixteen text and image previews, and a status icon. The
 * icon is a check mark when the set is checked; otherwise it is a sync icon unless the set is
 * fully downloaded. A progress bar shows only while the set is downloading. Taps are forwarded to
 * the Listener, and setCheck writes to the database only when a set is checked.
 */
package com.talrira.trktema;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RecyclerEmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int EMOJI_ITEM_VIEW_TYPE = 0;
    public static final int BANNER_AD_VIEW_TYPE = 1;
    public static final int ITEMS_PER_AD = 7;
    private Listener listener;
    private final ArrayList<Object> items;

    //states for synchronization
    static final int NO_SYNCHRONIZE_STATE = 0;
    /**
     * These values are compared with EmojiSet.getDownloadState(). Only SYNCHRONIZING_STATE shows
     * the progress bar, and only SYNCHRONIZED_STATE suppresses the sync icon on an unchecked set.
     */
    static final int SYNCHRONIZING_STATE = 1;
    private static final int SYNCHRONIZED_STATE = 2;

    //database
    private final ContentProviderDBHandler contentProviderDBHandler;

    //set viewholder item for emoji set
    public static class EmojiItemViewHolder extends RecyclerView.ViewHolder {
        //views
        final ImageView status;
        final ProgressBar progressBar;
        final TextView tv;
        /**
         * Holds the sixteen preview cells, looked up once when the holder is created rather than
         * on every bind.
         */
        final TextView[] emoji;
        final ImageView[] iv;

        EmojiItemViewHolder(View itemView) {
            super(itemView);
            this.status = itemView.findViewById(R.id.emoji_status_view);
            this.progressBar = itemView.findViewById(R.id.emoji_downloading_progress);

            this.tv = itemView.findViewById(R.id.emoji_set_textview);
            this.emoji = new TextView[16];
            this.iv = new ImageView[16];

            for (int i = 0; i < 16; i++) {

                // The ids emoji_tv1 to emoji_tv16 and emoji_iv1 to emoji_iv16 are resolved by name
                // at runtime, hence the i + 1.
                emoji[i] = itemView.findViewById(itemView.getContext().getResources().getIdentifier("emoji_tv" + (i + 1), "id", itemView.getContext().getPackageName()));

                iv[i] = itemView.findViewById(itemView.getContext().getResources().getIdentifier("emoji_iv" + (i + 1), "id", itemView.getContext().getPackageName()));

            }

        }

    }

    //set viewholder for ad
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View bannerLayout) {
            super(bannerLayout);

        }

    }

    //override onCreateViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMOJI_ITEM_VIEW_TYPE) {

            View emoji_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_emoji_item, parent, false);

            return new EmojiItemViewHolder(emoji_item);

        } else {
            View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.web_ad_container, parent, false);

            return new AdViewHolder(bannerLayoutView);
        }
    }

    //override getItemViewType
    public int getItemViewType(int position) {
        return position % ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE : EMOJI_ITEM_VIEW_TYPE;
    }

    //override onBindViewHolder
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == EMOJI_ITEM_VIEW_TYPE) {

            EmojiItemViewHolder eviewHolder = (EmojiItemViewHolder) recyclerViewHolder;

            EmojiSet em = (EmojiSet) items.get(position);

            // Tracing the cases: a checked set shows the check mark whatever its state. An
            // unchecked set that is still synchronizing shows the sync icon plus the progress bar.
            // An unchecked, synchronized set gets 0, which clears the icon.
            int status_res = 0;

            if (em.getIscheck()) status_res = R.drawable.ic_check;

            if (status_res == 0 && em.getDownloadState() != SYNCHRONIZED_STATE) {
                status_res = R.drawable.ic_synchronize;

            }

            eviewHolder.status.setImageResource(status_res);

            eviewHolder.progressBar.setVisibility(em.getDownloadState() == SYNCHRONIZING_STATE ? View.VISIBLE : View.GONE);

            eviewHolder.tv.setText(em.getEmojiSetName());

            // Both getText() and getImageResId() must hold at least sixteen entries.
            for (int i = 0; i < 16; i++) {
                eviewHolder.emoji[i].setText(em.getText()[i]);
                eviewHolder.iv[i].setImageResource(em.getImageResId()[i]);
            }

            eviewHolder.itemView.setOnClickListener(v -> listener.onPressOnImage(position));


        } else {
            AdViewHolder adViewHolder = (AdViewHolder) recyclerViewHolder;

            AdView compactAdView = (AdView) items.get(position);

            ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;

            // Removes any AdView left from a previous binding of this recycled container, and
            // detaches the new ad from an old parent before adding it, since a view can have only
            // one parent.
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

        }
    }

    //override getItemCount()
    public int getItemCount() {
        return items.size();

    }

    /**
     * The context is used only to build the database handler, and the list is kept by reference.
     */
    RecyclerEmojiAdapter(Context context, ArrayList<Object> eItems) {
        this.items = eItems;
        contentProviderDBHandler = new ContentProviderDBHandler(context);

    }

    public interface Listener {
        void onPressOnImage(int position);

    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    EmojiSet getItem(int pos) {
        return (EmojiSet) items.get(pos);
    }

    /**
     * Only a true state is written to the database, through an update that takes the set's id
     * alone. Unchecking changes just the in-memory flag.
     */
    void setCheck(int pos, boolean state) {
        ((EmojiSet) items.get(pos)).setIscheck(state);

        //update into database
        if (state) {
            contentProviderDBHandler.updateIsCheckEmoji(((EmojiSet) items.get(pos)).getEmojiId());
        }

        notifyItemChanged(pos);
    }

}
