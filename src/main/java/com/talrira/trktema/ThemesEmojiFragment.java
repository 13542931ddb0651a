package com.talrira.trktema;

import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrira.trktema.databinding.EmojiDialogBinding;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * List of the emoji sets in res/values/emoji.xml, one set per row, with a banner ad at every 7th
 * position. A set's index in those arrays is its id: set 0 is the system's emoji as text and
 * needs no synchronization, the image set sends the files in assets/android-xhdpi/ to the
 * keyboard before it can be chosen.
 */
public class ThemesEmojiFragment extends Fragment implements ThemeActivity.ListenerEmoji,
        RecyclerEmojiAdapter.Listener {

    private static final int EMOJI_PREVIEW_COUNT = 16;

    private ThemeActivity activity;

    private ContentProviderDBHandler contentDb;

    private ArrayList<Object> recyclerViewItems = new ArrayList<>();

    private RecyclerEmojiAdapter myAdapter;

    // adapter position of the checked set, -1 when none of the sets is the keyboard's current one
    private int currentPosition;

    // adapter position of the set being synchronized; the task's callbacks don't name the set
    private int syncPosition = -1;

    private Dialog dialog;

    private int pos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (ThemeActivity) getActivity();
        if (activity != null) {
            activity.setEmojiListener(this);
        }

        contentDb = new ContentProviderDBHandler(getContext());

        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);

        recyclerViewItems = new ArrayList<>(getEmojiSets());
        // Ads go in before the check is looked up, so currentPosition counts the ads.
        addBannerAds();
        loadBannerAds();

        currentPosition = -1;
        syncPosition = -1;
        for (int i = 0; i < recyclerViewItems.size(); i++) {
            if (recyclerViewItems.get(i) instanceof EmojiSet
                    && ((EmojiSet) recyclerViewItems.get(i)).getIscheck()) {
                currentPosition = i;
                break;
            }
        }

        myAdapter = new RecyclerEmojiAdapter(getContext(), recyclerViewItems);
        myAdapter.setListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(activity, R.dimen.item_offset));
        recyclerView.scrollToPosition(currentPosition);

        return view;
    }

    /**
     * Builds one EmojiSet per name in R.array.emoji_set_names. Its 16 preview texts and images
     * come from the arrays that R.array.emoji_set_texts and R.array.emoji_set_images hold at the
     * same index; @null there means empty texts or no images.
     */
    private ArrayList<EmojiSet> getEmojiSets() {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.emoji_set_names);
        TypedArray texts = res.obtainTypedArray(R.array.emoji_set_texts);
        TypedArray images = res.obtainTypedArray(R.array.emoji_set_images);
        int currentId = contentDb.getCurrentEmojiId();

        ArrayList<EmojiSet> emojiSets = new ArrayList<>();
        for (int id = 0; id < names.length; id++) {
            String[] text = new String[EMOJI_PREVIEW_COUNT];
            Arrays.fill(text, "");
            int textsId = texts.getResourceId(id, 0);
            if (textsId != 0) {
                text = res.getStringArray(textsId);
            }

            int[] imageResId = new int[EMOJI_PREVIEW_COUNT];
            int imagesId = images.getResourceId(id, 0);
            if (imagesId != 0) {
                TypedArray setImages = res.obtainTypedArray(imagesId);
                for (int i = 0; i < EMOJI_PREVIEW_COUNT; i++) {
                    imageResId[i] = setImages.getResourceId(i, 0);
                }
                setImages.recycle();
            }

            EmojiSet emojiSet = new EmojiSet();
            emojiSet.setEmojiId(id);
            emojiSet.setEmojiSetName(names[id]);
            emojiSet.setText(text);
            emojiSet.setImageResId(imageResId);
            emojiSet.setIscheck(id == currentId);
            emojiSet.setDownloadState(contentDb.synchronizedStateEmoji(id));
            emojiSets.add(emojiSet);
        }
        texts.recycle();
        images.recycle();

        return emojiSets;
    }

    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every 7th position in
        // the items List.
        for (int i = 0; i <= recyclerViewItems.size(); i += RecyclerEmojiAdapter.ITEMS_PER_AD) {
            final AdView adView = new AdView(requireContext());
            adView.setAdSize(activity.isTablet() ? AdSize.LEADERBOARD : AdSize.LARGE_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.ad_banner_emoji1));
            recyclerViewItems.add(i, adView);
        }
    }

    private void loadBannerAds() {
        loadBannerAd(0);
    }

    /**
     * Loads the banners one after another: each load or failure starts the ad 7 positions
     * further on, the stride of addBannerAds.
     */
    private void loadBannerAd(final int index) {
        if (index >= recyclerViewItems.size()) {
            return;
        }

        Object item = recyclerViewItems.get(index);
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad.");
        }

        final AdView adView = (AdView) item;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadBannerAd(index + RecyclerEmojiAdapter.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadBannerAd(index + RecyclerEmojiAdapter.ITEMS_PER_AD);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPressOnImage(int position) {
        if (position == -1) {
            return;
        }

        EmojiSet emojiSet = myAdapter.getItem(position);
        // A set still synchronizing takes no tap; one never synchronized is sent to the keyboard
        // first, and a synchronized one other than the current set asks before it is chosen.
        if (emojiSet.getDownloadState() == RecyclerEmojiAdapter.SYNCHRONIZING_STATE) {
            return;
        }

        if (emojiSet.getDownloadState() == RecyclerEmojiAdapter.NO_SYNCHRONIZE_STATE) {
            syncPosition = position;
            activity.syncEmojiSet();
        } else if (position != currentPosition) {
            pos = position;
            dialog.show();
        }
    }

    @Override
    public void taskOnPreExcute() {
        if (syncPosition == -1) {
            return;
        }
        myAdapter.getItem(syncPosition).setDownloadState(RecyclerEmojiAdapter.SYNCHRONIZING_STATE);
        myAdapter.notifyItemChanged(syncPosition);
    }

    @Override
    public void taskOnPostExcute() {
        if (syncPosition == -1) {
            return;
        }
        // The keyboard tells whether every file arrived; the set shows what it answers.
        EmojiSet emojiSet = myAdapter.getItem(syncPosition);
        emojiSet.setDownloadState(contentDb.synchronizedStateEmoji(emojiSet.getEmojiId()));
        myAdapter.notifyItemChanged(syncPosition);
        syncPosition = -1;
    }

    private void setCurrentItem(int value) {
        // Only the checked state is stored, so unchecking the old set changes just the list.
        if (currentPosition != -1) {
            myAdapter.setCheck(currentPosition, false);
        }
        myAdapter.setCheck(value, true);
        currentPosition = value;
    }

    @Override
    public void onDestroy() {
        // Each banner in the list gets the fragment's destroy, pause and resume calls, here and in
        // the two methods below.
        for (Object object : recyclerViewItems) {
            if (object instanceof AdView) {
                AdView adView = (AdView) object;
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (Object object : recyclerViewItems) {
            if (object instanceof AdView) {
                AdView adView = (AdView) object;
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Object object : recyclerViewItems) {
            if (object instanceof AdView) {
                AdView adView = (AdView) object;
                adView.resume();
            }
        }
    }

    /**
     * The dialog is built again after each Yes or No, which also requests a new ad for its own
     * banner. pos is read when Yes is pressed, so it holds the position from the latest tap.
     */
    private void initDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EmojiDialogBinding binding = EmojiDialogBinding.inflate(dialog.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.txtDia.setText(R.string.do_you_want_to_change_emoji);
        binding.adView.loadAd(new AdRequest.Builder().build());

        binding.btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            setCurrentItem(pos);
            initDialog();
        });
        binding.btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            initDialog();
        });
    }
}
