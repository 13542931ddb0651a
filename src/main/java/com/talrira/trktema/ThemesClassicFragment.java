/*
 * Shows the built-in classic keyboard themes from an XML resource as a grid with banner ads mixed
 * in, and lets the user apply one after a confirmation dialog. onCreate registers with the hosting
 * ThemeActivity and builds the dialog. onCreateView turns each XML entry into a ThemeItem, inserts
 * the ads, and then restores database ids and the checked item by matching saved records on their
 * preview URI. A tap remembers the position and opens the dialog, and "yes" calls setCurrentItem.
 * setCurrentItem clears the previous check and either re-checks a stored theme or writes a new one
 * on a background thread. The fields currentPosition, pos, hasThemeData and themes carry state
 * between these steps.
 */
package com.talrira.trktema;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrira.trktema.util.FileOperations;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

public class ThemesClassicFragment extends Fragment implements ThemeActivity.ListenerClassic,
        RecyclerClassicViewAdapter.Listener {

    /**
     * Positions inside each String[] value of the themes map; addThemeData reads the theme's
     * fields through them.
     */
    public static  int INDEX_NAME = 0;

    public static int INDEX_THEME_BACKGROUND = 1;

    public static  int INDEX_KEYBOARD_BACKGROUND = 2;

    public static  int INDEX_KEY_BACKGROUND = 3;

    public static int INDEX_KEY_BACKGROUND_COLOR = 4;

    public static int INDEX_KEY_TEXT_COLOR =5;

    public static int INDEX_FUNCTIONAL_KEY_BACKGROUND = 6;

    public static int INDEX_FUNCTIONAL_KEY_BACKGROUND_COLOR = 7;

    public static  int INDEX_FUNCTIONAL_KEY_TEXT_COLOR = 8;

    public static int INDEX_SUGGESTION_STRIP_BACKGROUND_COLOR = 9;

    public static int INDEX_SUGGESTION_STRIP_ICON_COLOR = 10;

    public static int INDEX_HINT_LETTER_COLOR = 11;

    public static int INDEX_TYPEFACE = 12;

    private ContentProviderDBHandler contentDb;

    private ArrayList<Object> recyclerViewItems;

    private RecyclerClassicViewAdapter myAdapter;

    /**
     * Adapter position of the checked theme, counted with the ad entries included, or -1 when no
     * classic theme is checked.
     */
    private int currentPosition;

    public static final String START_TASK_CONNECTION = "StartTask#CONNECTION";

    private Dialog dialog;

    /**
     * Position tapped in onPressOnImage, kept until the dialog's "yes" button applies it.
     */
    private int pos;

    private ThemeActivity activity;

    /**
     * True when the tapped item already has a database id, so setCurrentItem only toggles its
     * check instead of inserting a new record.
     */
    private boolean hasThemeData = false;

    /**
     * Limits the START_TASK_CONNECTION broadcast to one per round of ad loading; loadAdsClassic
     * sets it back to true.
     */
    private boolean sendBroadcast = true;

    /**
     * Theme key to data array, filled in onCreateView and read again by addThemeData.
     */
    private HashMap<String, String[]> themes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        // The cast throws if the host is not a ThemeActivity; the result is null when the fragment
        // has no activity.
        activity = (ThemeActivity) getActivity();
        if (activity != null) {
            activity.setClassicListener(this);
        }

        contentDb = new ContentProviderDBHandler(getContext());

        // Must run after activity is assigned, because the dialog is built on it.
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);

        // Stored classic themes, used below to give matching grid items their id and checked
        // state.
        ArrayList<ThemeItem> saved = contentDb.getThemesArray("classic");

        XmlResourceParser themeXml = getResources().getXml(R.xml.themes_classics);

        ArrayList<String> themeKeys = new ArrayList<>();
        // The loop below walks themeKeys rather than the map, so the grid follows that list's
        // order.
        themes = activity.getAllThemesFromXml(themeXml, themeKeys);

        ArrayList<ThemeItem> themeItems = new ArrayList<>();

        for (String key : themeKeys) {
            String[] data = themes.get(key);

            if (data == null) {
                continue;
            }

            ThemeItem themeItem = new ThemeItem();
            // An id of -1 marks a theme with no database record yet; onPressOnImage tests for an
            // id greater than -1.
            themeItem.setId(-1);
            themeItem.setName(data[INDEX_NAME]);
            themeItem.setIscheck(false);
            themeItem.setThemeviewuri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + requireContext().getPackageName() + File.separator + "drawable"
                    + File.separator + key));
            themeItem.setKey(key);

            themeItems.add(themeItem);
        }

        // Ads are inserted before matching so that i, and with it currentPosition, index the same
        // list the adapter shows.
        currentPosition = -1;
        recyclerViewItems = new ArrayList<>(themeItems);
        addBannerAds();
        loadBannerAds();

        for (int i = 0; i < recyclerViewItems.size(); i++) {
            if (recyclerViewItems.get(i) instanceof ThemeItem) {
                ThemeItem themeItem = (ThemeItem) recyclerViewItems.get(i);
                // only the first saved theme with the same uri is taken
                for (ThemeItem theme : saved) {
                    if (themeItem.getThemeviewuri().equals(theme.getThemeviewuri())) {
                        themeItem.setId(theme.getId());
                        if (theme.getIscheck()) {
                            themeItem.setIscheck(true);
                            currentPosition = i;
                        }
                        break;
                    }
                }
            }
        }

        myAdapter = new RecyclerClassicViewAdapter(getContext(), recyclerViewItems);
        myAdapter.setListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myAdapter);

        // Ad rows span all columns and each theme takes one cell.
        final int column = getResources().getInteger(R.integer.config_theme_settings_page_column);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(activity,
                R.dimen.item_offset);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (myAdapter.getItemType(position)) {
                    case RecyclerClassicViewAdapter.BANNER_AD_VIEW_TYPE:
                        return column;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        recyclerView.scrollToPosition(currentPosition);

        return view;
    }

    /**
     * The chain starts at index 0, where addBannerAds places the first ad.
     */
    private void loadBannerAds() {
        loadBannerAd(0);
    }

    /**
     * Loads the ads one at a time: each callback, whether success or failure, moves on to index +
     * ITEMS_PER_AD, and the chain ends once the index passes the list end. The spacing must match
     * addBannerAds, or the instanceof check throws.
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
                loadBannerAd(index + RecyclerClassicViewAdapter.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only the first failure in a round sends the local broadcast; loading still
                // continues with the next ad.
                if (sendBroadcast) {
                    sendBroadcast = false;
                    Intent i = new Intent();
                    i.setAction(START_TASK_CONNECTION);
                    LocalBroadcastManager.getInstance(Application.getAppContext()).sendBroadcast(i);
                }
                loadBannerAd(index + RecyclerClassicViewAdapter.ITEMS_PER_AD);
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A position of -1 is ignored, and tapping the already checked theme does nothing.
     */
    @Override
    public void onPressOnImage(int position) {
        if (position == -1) {
            return;
        }

        if (position != currentPosition) {
            pos = position;
            hasThemeData = myAdapter.getItem(position).getId() > -1;
            dialog.show();
        }
    }

    /**
     * With no classic theme checked, the activity is asked to clear the custom-theme check;
     * otherwise this fragment's own check is cleared, which resets currentPosition to -1.
     * currentPosition is set to the new value only at the end.
     */
    private void setCurrentItem(int value) {
        if (currentPosition == -1) {
            activity.setischeckfalseCustom();
        } else {
            setIsCheckFalseClassic();
        }

        if (hasThemeData) {
            myAdapter.setCheck(value, true);
        } else {
            // The insert runs on another thread, so the item shows as checked before its id is
            // set.
            addThemeData(myAdapter.getItem(value));
            myAdapter.getItem(value).setIscheck(true);
            myAdapter.notifyItemChanged(value);
        }

        currentPosition = value;
    }

    @Override
    public void setIsCheckFalseClassic() {
        // Does nothing when no item is checked, so it is safe to call repeatedly.
        if (currentPosition != -1) {
            myAdapter.setCheck(currentPosition, false);
            currentPosition = -1;
        }
    }

    /**
     * The list grows by one with each insert, so after the first ad each later ad sits
     * ITEMS_PER_AD positions further on. With 7 and 10 themes, ads land at 0 and 7 with six themes
     * between them, and the loop stops at 14 > 12. The <= test lets an ad land at the very end:
     * with 6 themes, i = 7 equals the size 7.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every 7th position in
        // the items List.
        for (int i = 0; i <= recyclerViewItems.size(); i += RecyclerClassicViewAdapter.ITEMS_PER_AD) {
            final AdView adView = new AdView(requireContext());
            adView.setAdSize(activity.isTablet() ? AdSize.LEADERBOARD : AdSize.LARGE_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.ad_banner_classic1));
            recyclerViewItems.add(i, adView);
        }
    }

    @Override
    public void loadAdsClassic() {
        loadBannerAds();
        sendBroadcast = true;
    }

    @Override
    public void onDestroy() {
        // Every AdView in the list is destroyed along with the fragment.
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
        // Ads are paused before the fragment's own pause.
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
        // Ads resume only after the fragment has resumed.
        for (Object object : recyclerViewItems) {
            if (object instanceof AdView) {
                AdView adView = (AdView) object;
                adView.resume();
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and build a fresh one, so each tap shows a new dialog with a
     * newly requested ad. "yes" applies the position stored in pos.
     */
    private void initDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.classic_dialog);
        TextView textview = dialog.findViewById(R.id.txt_dia);
        textview.setText(R.string.do_you_want_to_change_theme);
        AdView adView = dialog.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        Button yes = dialog.findViewById(R.id.btn_yes);
        yes.setOnClickListener(v -> {
            dialog.dismiss();
            setCurrentItem(pos);
            initDialog();
        });
        Button no = dialog.findViewById(R.id.btn_no);
        no.setOnClickListener(v -> {
            dialog.dismiss();
            initDialog();
        });
    }

    /**
     * Copies the theme's data array into a ListThemes record and stores it. Suggestion text color
     * and strip icon color both take the strip icon entry, and keyboard icon color takes the
     * functional key text entry.
     */
    private void addThemeData(ThemeItem themeItem) {
        // get the theme data from the key
        String[] themeData = themes.get(themeItem.getKey());

        // An unknown key stores nothing, yet setCurrentItem still marks the item checked with id
        // -1.
        if (themeData == null) {
            return;
        }

        // create the theme from the data
        ListThemes theme = new ListThemes();

        theme.setName(themeData[INDEX_NAME]);
        theme.setIscheck(false);
        theme.setThemebackground(themeData[INDEX_THEME_BACKGROUND]);
        theme.setKeyboardbackground(themeData[INDEX_KEYBOARD_BACKGROUND]);
        theme.setTypeface(themeData[INDEX_TYPEFACE]);
        theme.setKeybackground(themeData[INDEX_KEY_BACKGROUND]);
        theme.setFunctionalkeybackground(themeData[INDEX_FUNCTIONAL_KEY_BACKGROUND]);
        theme.setKeybackgroundcolor(themeData[INDEX_KEY_BACKGROUND_COLOR]);
        theme.setFunctionalkeybackgroundcolor(themeData[INDEX_FUNCTIONAL_KEY_BACKGROUND_COLOR]);
        theme.setTextcolor(themeData[INDEX_KEY_TEXT_COLOR]);
        theme.setFunctionaltextcolor(themeData[INDEX_FUNCTIONAL_KEY_TEXT_COLOR]);
        theme.setHintlettercolor(themeData[INDEX_HINT_LETTER_COLOR]);
        theme.setSuggestionstripbackground(themeData[INDEX_SUGGESTION_STRIP_BACKGROUND_COLOR]);
        theme.setSuggestiontextcolor(themeData[INDEX_SUGGESTION_STRIP_ICON_COLOR]);
        theme.setSuggetionstripiconcolor(themeData[INDEX_SUGGESTION_STRIP_ICON_COLOR]);
        theme.setKeyboardiconcolor(themeData[INDEX_FUNCTIONAL_KEY_TEXT_COLOR]);
        theme.setThemeviewuri(themeItem.getThemeviewuri());
        theme.setIscheck(true);

        // A theme background starting with "#" is a color and is inserted as is. Otherwise the
        // file named by the keyboard background value is read from the backgrounds folder in app
        // storage. Its bytes are kept, the background becomes the file's absolute path, and then
        // the record is inserted. A read failure is only printed, and the id stays -1.
        Runnable runnable = () -> {
            if (!theme.getThemebackground().startsWith("#")) {
                ContextWrapper cw = new ContextWrapper(getContext());
                File directory = new File(cw.getFilesDir().getPath(),
                        FileOperations.BACKROUNDS_DIRECTORY + File.separator + theme.getKeyboardbackground());

                try (FileInputStream fis = new FileInputStream(directory)) {
                    theme.setBitmap(IOUtils.toByteArray(fis));
                    theme.setThemebackground(directory.getAbsolutePath());
                    // The id is written from the worker thread once the insert returns.
                    themeItem.setId(contentDb.addListTheme(theme));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                themeItem.setId(contentDb.addListTheme(theme));
            }
        };

        new Thread(runnable).start();
    }
}
