/*
 * Shows the user's custom keyboard themes in a grid with banner ads mixed in, and lets the user
 * select, create, edit or delete them. onCreate prunes database rows whose preview files are gone
 * and makes sure the sample theme built from the themes_custom XML resource heads the list. It
 * then places the "Yeni" tile and the AdViews into the shared recyclerViewItems list, which
 * onCreateView hands to RecyclerCustomViewAdapter. currentPosition holds the checked adapter
 * position, or -1 when none is checked here, and it drives menu visibility, deletion and in-place
 * updates. Creating and editing go through CustomThemeEditActivity, whose result is written back
 * to the content-provider database and to the adapter.
 */
package com.talrira.trktema;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class ThemesCustomFragment extends Fragment implements ThemeActivity.ListenerCustom, RecyclerCustomViewAdapter.Listener {
    private boolean newTheme = false;
    private RecyclerCustomViewAdapter myAdapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private ThemeActivity activity;
    /**
     * Holds a mix of AdView objects, the "Yeni" String and ThemeItem objects; the adapter and the
     * span lookup tell them apart by type.
     */
    private ArrayList<Object> recyclerViewItems;
    private MenuItem menuItemDelete;
    private MenuItem menuItemEdit;
    /**
     * Adapter position of the checked theme, or -1 when nothing here is checked. As onCreate lays
     * out the list, index 0 is a banner, 1 the "Yeni" tile and normally 2 the sample, so the
     * comparisons with 1 and 2 below depend on that layout.
     */
    private int currentPosition;
    /**
     * Confirmation dialog; it is rebuilt by initDialog after each use.
     */
    private Dialog dialog;
    /**
     * Position waiting for confirmation: written by onPressOnImage and read by the dialog's yes
     * button.
     */
    private int pos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        setHasOptionsMenu(true);
        activity = ((ThemeActivity) getActivity());
        if (activity != null)
            activity.setCustomListener(this);

        // Drops rows whose preview file no longer exists on disk. The bundled sample, whose URI
        // path contains "view_ornek", is kept, and a URI without a path counts as missing. The
        // table name passed to deleteTheme depends on the row's check flag.
        ContentProviderDBHandler db = new ContentProviderDBHandler(getContext());
        ArrayList<ThemeItem> arrayList = db.getThemesArray("custom");
        Iterator<ThemeItem> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            boolean toBeDeleted;
            ThemeItem themeItem = iterator.next();
            String themeViewUri = themeItem.getThemeviewuri().getPath();
            if (themeViewUri != null)
                if (themeViewUri.contains("view_ornek"))
                    toBeDeleted = false;
                else
                    toBeDeleted = !new File(themeViewUri).exists();
            else
                toBeDeleted = true;
            if (toBeDeleted) {
                String layout = "trktema";
                if (!themeItem.getIscheck()) {
                    layout = "trklavye";
                }
                db.deleteTheme(themeItem.getId(), layout);
                iterator.remove();
            }
        }

        recyclerViewItems = new ArrayList<>();

        // The sample is expected to be the first stored row. When it is absent it is rebuilt from
        // the XML entry and stored, so it still comes before all user themes in the list.
        if (arrayList.isEmpty() || (!arrayList.get(0).getName().equals("Örnek"))) {
            XmlResourceParser parser = getResources().getXml(R.xml.themes_custom);
            HashMap<String, String[]> hashMap = activity.getAllThemesFromXml(parser, new ArrayList<String>());
            String[] ornek = hashMap.get("view_ornek");
            if (ornek == null) return;
            ListThemes listThemes = new ListThemes();
            listThemes.setName(ornek[ThemesClassicFragment.INDEX_NAME]);
            listThemes.setIscheck(false);
            listThemes.setThemebackground(ornek[ThemesClassicFragment.INDEX_THEME_BACKGROUND]);
            listThemes.setKeyboardbackground(ornek[ThemesClassicFragment.INDEX_KEYBOARD_BACKGROUND]);
            listThemes.setTypeface(ornek[ThemesClassicFragment.INDEX_TYPEFACE]);
            listThemes.setKeybackground(ornek[ThemesClassicFragment.INDEX_KEY_BACKGROUND]);
            listThemes.setFunctionalkeybackground(ornek[ThemesClassicFragment.INDEX_FUNCTIONAL_KEY_BACKGROUND]);
            listThemes.setKeybackgroundcolor(ornek[ThemesClassicFragment.INDEX_KEY_BACKGROUND_COLOR]);
            listThemes.setFunctionalkeybackgroundcolor(ornek[ThemesClassicFragment.INDEX_FUNCTIONAL_KEY_BACKGROUND_COLOR]);
            listThemes.setTextcolor(ornek[ThemesClassicFragment.INDEX_KEY_TEXT_COLOR]);
            listThemes.setFunctionaltextcolor(ornek[ThemesClassicFragment.INDEX_FUNCTIONAL_KEY_TEXT_COLOR]);
            listThemes.setHintlettercolor(ornek[ThemesClassicFragment.INDEX_HINT_LETTER_COLOR]);
            listThemes.setSuggestionstripbackground(ornek[ThemesClassicFragment.INDEX_SUGGESTION_STRIP_BACKGROUND_COLOR]);
            listThemes.setSuggestiontextcolor(ornek[ThemesClassicFragment.INDEX_SUGGESTION_STRIP_ICON_COLOR]);
            listThemes.setSuggetionstripiconcolor(ornek[ThemesClassicFragment.INDEX_SUGGESTION_STRIP_ICON_COLOR]);
            listThemes.setKeyboardiconcolor(ornek[ThemesClassicFragment.INDEX_FUNCTIONAL_KEY_TEXT_COLOR]);

            // The preview URI points at the packaged drawable view_ornek through the
            // android.resource scheme, so the pruning loop above recognizes and keeps it on later
            // runs.
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + activity.getPackageName() +
                    File.separator + "drawable" + File.separator + "view_ornek");
            listThemes.setThemeviewuri(uri);
            listThemes.setIscheck(false);
            ContextWrapper cw = new ContextWrapper(getContext());
            // Reads the sample's keyboard background image from the crops directory under the
            // app's files. If this throws, the exception is only logged and the sample is neither
            // stored nor shown, while the existing themes are still added below because that step
            // sits outside the try.
            File file = new File(cw.getFilesDir().getPath(), FileOperations.CROPS_DIRECTORY + File.separator + listThemes.getKeyboardbackground());
            try (FileInputStream fis = new FileInputStream(file)) {
                listThemes.setBitmap(IOUtils.toByteArray(fis));
                listThemes.setThemebackground(file.getAbsolutePath());

                int id = db.addListTheme(listThemes);
                ThemeItem themeItem = new ThemeItem(id, listThemes.getName(), listThemes.getIscheck(), listThemes.getThemeviewuri());
                recyclerViewItems.add(themeItem);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (arrayList.size() > 0)
                recyclerViewItems.addAll(arrayList);

        } else {
            recyclerViewItems.addAll(arrayList);
        }
        // The "Yeni" tile goes in first, and addBannerAds then shifts it: the first ad lands at
        // index 0, so "Yeni" ends up at 1 and the sample at 2.
        recyclerViewItems.add(0, "Yeni");
        addBannerAds();
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);
        // Finds the first checked theme. If one is found, the activity is told to show tab 1;
        // otherwise currentPosition stays -1, which setCurrentItem and the result handler treat as
        // the selection being on the classic tab.
        currentPosition = -1;
        for (int i = 0; i < recyclerViewItems.size(); i++) {
            if (recyclerViewItems.get(i) instanceof ThemeItem && ((ThemeItem) recyclerViewItems.get(i)).getIscheck()) {
                currentPosition = i;
                activity.setcurrentTab(1);
                break;
            }
        }
        myAdapter = new RecyclerCustomViewAdapter(getContext(), recyclerViewItems);
        myAdapter.setListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myAdapter);
        final int column = getResources().getInteger(R.integer.config_theme_settings_page_column);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
        // Banner rows take every column and all other cells take one. For example, with 3 columns
        // a banner fills a row alone and themes sit three to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = myAdapter.getItemType(position);
                // Banner rows span the full width of the grid
                if (viewType == RecyclerCustomViewAdapter.BANNER_AD_VIEW_TYPE) {
                    return column;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        loadBannerAds();
        recyclerView.scrollToPosition(currentPosition);
        return rootView;
    }

    private void loadBannerAds() {
        loadBannerAd(0);
    }

    /**
     * Loads one banner at a time. Each ad's listener, on success or on failure, starts the load of
     * the ad ITEMS_PER_AD positions further on, and the chain ends once the index passes the end
     * of the list. The item at each visited index must be an AdView, as addBannerAds places them;
     * otherwise a ClassCastException is thrown.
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
                loadBannerAd(index + RecyclerCustomViewAdapter.ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadBannerAd(index + RecyclerCustomViewAdapter.ITEMS_PER_AD);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPressOnImage(int pos) {
        if (pos == -1)
            return;
        if (pos != currentPosition) {
            this.pos = pos;
            dialog.show();
        } else {
            newTheme = false;
            startEditThemeApp();
        }
    }

    @Override
    public void onPressNewImage() {
        showNewThemeDialog();
    }

    // Inserts a banner ad before every block of 7 items
    private void addBannerAds() {
        // The bound is re-read on every pass because each insertion grows the list. For example,
        // with 10 items and ITEMS_PER_AD at 7, ads go in at 0 (size 11) and 7 (size 12); then i=14
        // exceeds 12 and the loop stops.
        for (int i = 0; i <= recyclerViewItems.size(); i += RecyclerCustomViewAdapter.ITEMS_PER_AD) {
            final AdView adView = getNewAdView();
            recyclerViewItems.add(i, adView);
        }
    }

    private AdView getNewAdView() {
        final AdView adView = new AdView(this.requireContext());
        // Tablets get the wider leaderboard size and other devices the large banner.
        adView.setAdSize(activity.isTablet() ? AdSize.LEADERBOARD : AdSize.LARGE_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.ad_banner_custom1));
        return adView;
    }

    private void showNewThemeDialog() {
        // A return value of 0 from isInternetAvailable is treated as offline and blocks theme
        // creation.
        if (activity.isInternetAvailable() == 0) {
            Toast.makeText(getContext(), R.string.network_connection_required_title, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] backColor = {getResources().getString(R.string.dialog_image_back_title), getResources().getString(R.string.dialog_color_back_title), getResources().getString(R.string.dialog_current_back_title)};
        Integer[] imgs = {R.drawable.custom_theme_fab_picture, R.drawable.custom_theme_fab_color, R.drawable.custom_theme_fab_from_theme};
        ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), backColor, imgs);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.dialog_back_choice_title))
                .setAdapter(adapter, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            startNewTheme(-2);
                            break;
                        case 1:
                            startNewTheme(-1);
                            break;
                        default:
                            ContentProviderDBHandler db = new ContentProviderDBHandler(getContext());
                            ListThemes listTheme = db.getCurrentTheme();
                            if (listTheme != null)
                                startNewTheme(-3);
                            else
                                Toast.makeText(getActivity(), getResources().getString(R.string.dialog_current_back_alert), Toast.LENGTH_SHORT).show();
                            break;

                    }
                })
                .show();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_custom_theme, menu);
        menuItemDelete = menu.findItem(R.id.action_delete_theme);
        menuItemEdit = menu.findItem(R.id.action_edit_theme);
        setMenuItemVisible();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_edit_theme) {
            newTheme = false;
            startEditThemeApp();
            return true;

        } else if (item.getItemId() == R.id.action_delete_theme) {
            new AlertDialog.Builder(getContext()).setMessage(R.string.delete_theme_confirm_title)
                    .setPositiveButton(R.string.menu_theme_del_title, dialogClickListener)
                    .setNegativeButton(R.string.delete_theme_cancel_title, dialogClickListener).show();
            return true;
        }
        return true;
    }

    /**
     * Delete shows only past position 2, so the sample at 2 and the tiles before it cannot be
     * deleted. Edit shows from position 2 on, so the sample can be edited. With -1, both items are
     * hidden.
     */
    private void setMenuItemVisible() {
        if (menuItemDelete != null) {
            menuItemDelete.setVisible(currentPosition > 2);
        }
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(currentPosition > 1);
        }
    }

    /**
     * position is the code that tells the editor how to start, negative for new themes; results
     * come back through customThemeActivityResultLauncher.
     */
    private void startNewTheme(int position) {
        Intent myIntent = new Intent(activity, CustomThemeEditActivity.class);
        myIntent.putExtra("newtheme", true);
        myIntent.putExtra("position", position);
        customThemeActivityResultLauncher.launch(myIntent);
    }

    /**
     * Editing works on the database's current theme, not on a tapped item's id, so it refuses when
     * no current theme exists. The editor is always given position 2 here.
     */
    private void startEditThemeApp() {
        ContentProviderDBHandler db = new ContentProviderDBHandler(getContext());
        ListThemes listTheme = db.getCurrentTheme();
        if (listTheme == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.dialog_current_back_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent myIntent = new Intent(mContext, CustomThemeEditActivity.class);
        myIntent.putExtra("newtheme", newTheme);
        myIntent.putExtra("position", 2);
        customThemeActivityResultLauncher.launch(myIntent);
    }

    /**
     * Confirming deletion removes the checked item from the adapter and makes the sample at
     * position 2 the checked theme.
     */
    private final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    myAdapter.deleteItem(currentPosition);
                    myAdapter.setCheck(2, true);
                    currentPosition = 2;
                    setMenuItemVisible();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> customThemeActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    ListThemes listThemes;
                    DBHandler db = new DBHandler(mContext);
                    listThemes = db.getCurrentTheme();
                    // After the editor returns, the current theme is re-read through DBHandler. A
                    // theme whose check flag is false is taken as not saved and is reported with
                    // the dialog_blob_too_big message.
                    if (!listThemes.getIscheck()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.dialog_blob_too_big), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A true "yeni" extra marks a new theme: it is stored through the content
                    // provider, the old selection is cleared on whichever tab held it, and the
                    // theme is appended. Otherwise the row at currentPosition is updated in place,
                    // both in the database and in the adapter.
                    if (data.getBooleanExtra("yeni", false)) {
                        ContentProviderDBHandler dbp = new ContentProviderDBHandler(mContext);
                        int id = dbp.addListTheme(listThemes);
                        listThemes.setId(id);
                        if (currentPosition == -1) {
                            activity.setischeckfalseClassic();
                        } else {
                            setIsCheckFalseCustom();
                        }
                        setNewCustomItem(listThemes.getId(), listThemes.getName(), listThemes.getIscheck(), listThemes.getThemeviewuri());
                    } else {
                        ThemeItem themeItem = new ThemeItem(listThemes.getId(), listThemes.getName(), listThemes.getIscheck(), listThemes.getThemeviewuri());
                        ContentProviderDBHandler dbp = new ContentProviderDBHandler(getContext());
                        dbp.updateTheme(listThemes);
                        myAdapter.updateItem(currentPosition, themeItem);
                        newTheme = false;
                    }
                }
            });

    /**
     * Clears the previous selection before checking the new position. When nothing here was
     * checked, the classic tab's selection is cleared instead.
     */
    private void setCurrentItem(int currentPosition) {
        if (this.currentPosition == -1) {
            activity.setischeckfalseClassic();
        } else {
            setIsCheckFalseCustom();
        }

        myAdapter.setCheck(currentPosition, true);
        this.currentPosition = currentPosition;
        setMenuItemVisible();
    }

    @Override
    public void setIsCheckFalseCustom() {
        if (currentPosition != -1) {
            myAdapter.setCheck(currentPosition, false);
            currentPosition = -1;
        }
    }

    @Override
    public void loadAdsCustom() {
        loadBannerAds();
    }

    private void setNewCustomItem(int id, String name, boolean isCheck, Uri uri) {
        // Asks the adapter what type the slot just past the end would have. If that slot is a
        // banner, an AdView is appended first and the load chain is restarted so the new ad gets
        // filled, which keeps the ad spacing.
        if (myAdapter.getItemViewType(myAdapter.getItemCount()) == RecyclerCustomViewAdapter.BANNER_AD_VIEW_TYPE) {
            myAdapter.addItem(getNewAdView());
            loadBannerAds();
        }
        ThemeItem themeItem = new ThemeItem(id, name, isCheck, uri);
        myAdapter.addItem(themeItem);
        // The appended theme becomes the checked one, so menu visibility follows from its
        // position.
        currentPosition = myAdapter.getItemCount() - 1;
        setMenuItemVisible();
        recyclerView.scrollToPosition(myAdapter.getItemCount() - 1);
        newTheme = false;
    }

    @Override
    public void onDestroy() {
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }
    }

    /**
     * Builds the confirmation dialog, which carries its own ad. Each button dismisses the dialog
     * and then calls initDialog again, so the next tap shows a fresh dialog with a new ad request.
     */
    private void initDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the custom_dialog layout draw its own shape.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        TextView txt = dialog.findViewById(R.id.txt_dia);
        txt.setText(R.string.do_you_want_to_change_theme);

        AdView mAdView = dialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button dialogButtonYes = dialog.findViewById(R.id.btn_yes);

        dialogButtonYes.setOnClickListener(v -> {
            dialog.dismiss();
            // Applies the position that onPressOnImage stored in pos before the dialog was shown.
            setCurrentItem(pos);
            initDialog();

        });

        Button dialogButtonNo = dialog.findViewById(R.id.btn_no);
        dialogButtonNo.setOnClickListener(v -> {
            dialog.dismiss();
            initDialog();
        });
    }
}
