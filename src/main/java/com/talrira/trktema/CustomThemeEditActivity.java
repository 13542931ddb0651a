/*
 * Lets the user build or edit a keyboard colour theme held in one ListThemes object, and redraws a
 * preview keyboard after every change. onCreate picks the starting theme from the "position"
 * extra, fills the attribute rows the list shows, and wires the key-style buttons, the show-keys
 * switch and the brightness slider. A row tap opens the colour picker, the font dialog or the crop
 * screen; each result writes into listTheme, redraws the affected preview views and calls
 * askIsSaving. Leaving or saving shows a confirm dialog and starts setBitmap, which bakes the
 * slider brightness into the background image on a worker thread; saveTheme joins that thread,
 * snapshots the preview to a JPEG and writes the theme through DBHandler. Whether the attribute
 * list has eight rows decides if row numbers follow the colour layout or the shorter picture
 * layout.
 */
package com.talrira.trktema;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.talrira.trktema.util.FileOperations;
import com.talrira.trktema.util.IconColorUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

public class CustomThemeEditActivity extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * Shows listThemeAttribute through myAdapter; a tap on row N edits the theme field that row N
     * mirrors.
     */
    private ListView listView;
    private CustomThemeEditAdapter myAdapter;
    private CustomFontsAdapter myFontAdapter;
    /**
     * One row per editable theme field: eight rows when the keyboard background is a colour,
     * otherwise the shorter picture set. Row 0 is always the background, and the last row holds
     * the typeface name rather than a colour.
     */
    private final ArrayList<ListThemeAttributes> listThemeAttribute = new ArrayList<>();
    /**
     * Rebuilt from the font resource arrays each time showDialogFonts opens, with one row per
     * font.
     */
    private final ArrayList<ListThemeAttributes> listThemeFonts = new ArrayList<>();
    private ListThemes listTheme;
    /**
     * Row names for the current layout; attributes.length == 8 is the test used throughout to tell
     * the colour layout from the picture layout.
     */
    private String[] attributes;
    /**
     * Twenty fixed colours appended after the theme's own colours in toColorsArray, which returns
     * exactly twenty entries.
     */
    private String[] presetsColors;
    private SeekBar brigthnessSeekBar;
    private InterstitialAd mInterstitialAd;
    private MenuItem menuItemSave;
    /**
     * Root of the preview; the slider tints its background live and getViewImage snapshots it when
     * saving.
     */
    private View mView;
    /**
     * Confirm-save dialog built by initDialog, shown from back, home and the save item.
     */
    private Dialog dialog;
    /**
     * Row whose colour the picker is editing; set by onColorPicker and read in onColorSelected.
     */
    private int currPos;
    /**
     * Font index chosen in the font dialog but not yet applied; -1 means no choice, so OK does
     * nothing.
     */
    private int buffKey = -1;
    private boolean newTheme = false;
    /**
     * Starts true and is cleared at the end of onCreate, so the save item starts hidden;
     * askIsSaving sets it again on the first edit.
     */
    private boolean isSaving = true;
    /**
     * Set when the user lets go of the slider; forces setBitmap to bake again even if image bytes
     * are already stored.
     */
    private boolean changedBrigthness = false;
    /**
     * Set when the dialog is opened from back or home, so "no" also closes the activity; from the
     * save item "no" only closes the dialog.
     */
    private boolean finishActivity = false;
    /**
     * Kept so saveTheme can join the bake before writing the theme, because the bake changes
     * listTheme on another thread.
     */
    private Thread bakeThread;

    /**
     * Registered as a field initializer, because the Activity Result API needs launchers
     * registered before the activity is started. The result comes back after onCreate has filled
     * listThemeAttribute, so row 0 exists when this runs.
     */
    ActivityResultLauncher<Intent> cropActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The crop screen returns the chosen image as a file path in the "imagePath"
                    // extra; a missing intent throws here.
                    String imagePath = Objects.requireNonNull(result.getData()).getStringExtra("imagePath");
                    listTheme.setThemebackground(imagePath);
                    // Keeps row 0 in step with the theme, so the list shows the new background
                    // without rebuilding.
                    listThemeAttribute.get(0).setBackStr(imagePath);
                    listThemeAttribute.get(0).setName(getString(R.string.custom_theme_attribute_01));
                    myAdapter.notifyDataSetChanged();
                    // A new image starts at neutral brightness: 100 maps to an offset of 0 in
                    // setBright and in doBrightness.
                    brigthnessSeekBar.setProgress(100);
                    setKeyboardBackground();
                    askIsSaving();
                    // Caching the file bytes as the theme bitmap lets setBitmap skip the bake
                    // unless the slider is moved later.
                    if (!Objects.requireNonNull(imagePath).startsWith("#")) {
                        try (FileInputStream fis = new FileInputStream(imagePath)) {
                            listTheme.setBitmap(IOUtils.toByteArray(fis));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // On cancel, a background still naming a placeholder drawable means a new
                    // picture theme never got an image, so the editor closes instead of saving a
                    // theme with no picture.
                    if (listTheme.getThemebackground().startsWith("R.drawable")) {
                        finish();
                    }
                }
            });

    /**
     * Builds the working theme from the "position" extra, draws the preview, fills the attribute
     * rows, wires every control, and for a new theme starts loading an interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed; the preview layout and the 488×330 snapshot in getViewImage are built
        // for one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_custom_theme_edit);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // The flag is passed back in the result and decides in getViewImage whether an old preview
        // file is deleted.
        newTheme = getIntent().getBooleanExtra("newtheme", false);

        presetsColors = new String[]{"#f44336", "#e91e63", "#ff2c93", "#9c27b0", "#673ab7",
                "#3f51b5", "#2196f3", "#03a9f4", "#00bcd4", "#009688",
                "#4caf50", "#8bc34a", "#cddc39", "#ffeb3b", "#ffc107",
                "#ff9800", "#607d8b", "#000000", "#ffffff", "#87572c"
        };

        mView = findViewById(R.id.custom_theme_view);

        final int position = getIntent().getIntExtra("position", -1);
        final LinearLayout keysLinear = findViewById(R.id.custom_keys_layout);
        final LinearLayout seekbarLinear = findViewById(R.id.brigtness_seekbar_layout);
        brigthnessSeekBar = findViewById(R.id.brigtness_seekbar);
        // The slider range 0..200 maps to a brightness offset of -100..+100 around the midpoint
        // 100.
        brigthnessSeekBar.setMax(200);
        brigthnessSeekBar.setProgress(100);
        // Hidden by default; the cases below show it only for a picture background stored as an
        // absolute path.
        seekbarLinear.setVisibility(View.GONE);
        brigthnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live preview only: a ColorMatrix filter on the background drawable, with no
                // change to the image. Example: progress 130 adds 30 to red, green and blue.
                mView.getBackground().setColorFilter(setBright(progress-100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The slider only marks the theme dirty when the drag ends, not on every progress
                // step, so calls to setProgress from code do not mark it.
                askIsSaving();
                changedBrigthness = true;
            }
        });
        final SwitchCompat showKeys = findViewById(R.id.show_keys);
        ContentProviderDBHandler db = new ContentProviderDBHandler(this);
        // The current theme is read once up front; case 2 edits this same object.
        final ListThemes currentTheme = db.getCurrentTheme();
        listView = findViewById(R.id.listViewEdit);


        // -3 copies the current theme under id 0 and a new name, -2 starts a picture theme and
        // opens the crop screen at once, -1 starts a light colour theme, and 2 edits the current
        // theme with its own id and name. Any other value gets an empty ListThemes.
        switch (position) {
            case -3:
                listTheme = db.getCurrentTheme();
                listTheme.setId(0);
                listTheme.setName("Özel");
                // Key-style buttons are shown only when the keyboard background is a colour, and
                // the slider only when the theme background is an absolute file path.
                keysLinear.setVisibility(listTheme.getKeyboardbackground().startsWith("#") ? View.VISIBLE : View.GONE);
                seekbarLinear.setVisibility(listTheme.getThemebackground().startsWith(File.separator) ? View.VISIBLE : View.GONE);
                // The switch is on when the key colour begins with "#ff"; the switch listener
                // writes "#ffffff" for on and fully transparent "#00ffffff" for off.
                showKeys.setChecked(listTheme.getKeybackgroundcolor().startsWith("#ff"));
                break;
            case -2:
                listTheme = new ListThemes();
                listTheme.setId(0);
                listTheme.setName("Özel");
                listTheme.setIscheck(true);
                // Placeholder drawables stand in until the crop screen returns; the crop
                // callback's cancel branch tests for this prefix.
                listTheme.setThemebackground("R.drawable.custom_theme_new_picture");
                listTheme.setKeyboardbackground("R.drawable.custom_theme_new_picture");
                listTheme.setTypeface("robotocondensed");
                listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_transparent");
                listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_transparent");
                listTheme.setKeybackgroundcolor("#ffffff");
                listTheme.setFunctionalkeybackgroundcolor("#ffffff");
                listTheme.setTextcolor("#ffffff");
                listTheme.setFunctionaltextcolor("#ffffff");
                listTheme.setHintlettercolor("#ffffff");
                listTheme.setSuggestionstripbackground("#28ffffff");
                listTheme.setSuggestiontextcolor("#ffffff");
                listTheme.setSuggetionstripiconcolor("#ffffff");
                listTheme.setKeyboardiconcolor("#ffffff");
                listTheme.setThemeviewuri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + getPackageName() + "/drawable/"));
                keysLinear.setVisibility(View.GONE);
                seekbarLinear.setVisibility(View.VISIBLE);
                showKeys.setChecked(true);
                // The crop result comes back later through cropActivityResultLauncher, after this
                // method has returned.
                openCropActivityForResult();
                break;
            case -1:
                listTheme = new ListThemes();
                listTheme.setId(0);
                listTheme.setName("Özel");
                listTheme.setIscheck(true);
                listTheme.setThemebackground("#FDFDFD");
                listTheme.setKeyboardbackground("#FDFDFD");
                listTheme.setTypeface("robotocondensed");
                listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_transparent");
                listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_transparent");
                listTheme.setKeybackgroundcolor("#FDFDFD");
                listTheme.setFunctionalkeybackgroundcolor("#FDFDFD");
                listTheme.setTextcolor("#343434");
                listTheme.setFunctionaltextcolor("#03A9F4");
                listTheme.setHintlettercolor("#7AF2F2F2");
                listTheme.setSuggestionstripbackground("#81D4FA");
                listTheme.setSuggestiontextcolor("#343434");
                listTheme.setSuggetionstripiconcolor("#343434");
                listTheme.setKeyboardiconcolor("#03A9F4");
                listTheme.setThemeviewuri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + getPackageName() + "/drawable/"));
                keysLinear.setVisibility(View.VISIBLE);
                break;
            case 2:
                listTheme = currentTheme;
                keysLinear.setVisibility(currentTheme.getKeyboardbackground().startsWith("#") ? View.VISIBLE : View.GONE);
                seekbarLinear.setVisibility(listTheme.getThemebackground().startsWith(File.separator) ? View.VISIBLE : View.GONE);
                showKeys.setChecked(currentTheme.getKeybackgroundcolor().startsWith("#ff"));
                break;
            // An unknown position leaves the new theme's fields unset, and the drawing calls below
            // read them.
            default:
                listTheme = new ListThemes();
                break;

        }

        showKeys.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listTheme.setKeybackgroundcolor("#ffffff");
                listTheme.setFunctionalkeybackgroundcolor("#ffffff");
            } else {
                // Off gives the keys transparent white, so the background shows through the key
                // drawables.
                listTheme.setKeybackgroundcolor("#00ffffff");
                listTheme.setFunctionalkeybackgroundcolor("#00ffffff");
            }
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        // Cleared after the switches and cases are set up, so the freshly loaded theme counts as
        // unchanged.
        isSaving = false;

        // Draws the whole preview once from the starting theme; later edits redraw only the part
        // they touch.
        setKeyboardBackground();
        setSuggestionStrip();
        setKeys();
        setFunctionalKeys();

        int i = 0;
        String[] attr;
        // The two name arrays must be at least as long as the values filled below (eight and
        // five), or the assignments throw.
        final String[] attributeNames = getResources().getStringArray(R.array.custom_theme_attributes);
        final String[] pictureAttributeNames = getResources().getStringArray(R.array.custom_theme_attributes_picture);
        // The same test as the key-style buttons: a colour keyboard background gets eight rows, a
        // picture background five.
        if (listTheme.getKeyboardbackground().startsWith("#")) {
            attr = new String[attributeNames.length];
            attr[0] = listTheme.getKeyboardbackground();
            attr[1] = listTheme.getSuggestionstripbackground();
            attr[2] = listTheme.getSuggestiontextcolor();
            attr[3] = listTheme.getKeybackgroundcolor();
            attr[4] = listTheme.getTextcolor();
            attr[5] = listTheme.getFunctionalkeybackgroundcolor();
            attr[6] = listTheme.getKeyboardiconcolor();
            attr[7] = listTheme.getTypeface();
            attributes = attributeNames;
        } else {
            attr = new String[pictureAttributeNames.length];
            attr[0] = listTheme.getThemebackground();
            attr[1] = listTheme.getSuggestiontextcolor();
            attr[2] = listTheme.getTextcolor();
            attr[3] = listTheme.getKeyboardiconcolor();
            attr[4] = listTheme.getTypeface();
            attributes = pictureAttributeNames;
        }
        // Row ids start at 1 while list positions start at 0; the names come from the same layout
        // array, by position.
        for (String attribute : attr) {
            final ListThemeAttributes listThemeAttributes = new ListThemeAttributes();
            listThemeAttributes.setId(i + 1);
            listThemeAttributes.setName(attributes[i]);
            listThemeAttributes.setBackStr(attribute);
            listThemeAttribute.add(listThemeAttributes);
            i++;
        }

        listView.setOnItemClickListener((parent, view, row, id) -> {
            // Eight slots, one per possible row; only values starting with "#" are copied, so the
            // typeface row and image paths stay null and toColorsArray drops them.
            String[] colorGetir = new String[8];
            // In both layouts row 0 is the background: a colour opens the picker, and anything
            // else, a file path or placeholder, opens the crop screen.
            if (row == 0) {
                if (listThemeAttribute.get(row).getBackStr().startsWith("#")) {
                    for (int j = 0; j < listThemeAttribute.size(); j++) {
                        if (listThemeAttribute.get(j).getBackStr().startsWith("#")) {
                            colorGetir[j] = listThemeAttribute.get(j).getBackStr();
                        }
                    }

                    onColorPicker(listThemeAttribute.get(row).getBackStr(), row, toColorsArray(colorGetir));
                } else {
                    openCropActivityForResult();
                }
            } else if (row == 7
                    || (row == 4 && attributes.length != 8)) {
                // The typeface row is the last row: index 7 in the eight-row layout and index 4 in
                // the picture layout.
                showDialogFonts(listThemeAttribute.get(row).getBackStr());
            } else {
                for (int j = 0; j < listThemeAttribute.size(); j++) {
                    if (listThemeAttribute.get(j).getBackStr().startsWith("#")) {
                        colorGetir[j] = listThemeAttribute.get(j).getBackStr();
                    }
                }

                // The picker opens on the row's colour, with the theme's other colours placed
                // first in its swatches.
                onColorPicker(listThemeAttribute.get(row).getBackStr(), row, toColorsArray(colorGetir));
            }
        });

        // Every style button writes the same drawable to normal and functional keys, then redraws
        // both groups and marks the theme dirty.
        ImageButton key3d = findViewById(R.id.key_3d);
        key3d.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_3d_light");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_3d_light");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyFrame = findViewById(R.id.key_frame);
        keyFrame.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_frame");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_frame");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyOpenFrame = findViewById(R.id.key_open_frame);
        keyOpenFrame.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_open_frame");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_open_frame");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyTransparent = findViewById(R.id.key_transparent);
        keyTransparent.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_transparent");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_transparent");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyType = findViewById(R.id.key_type);
        keyType.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_type");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_type");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyFlat = findViewById(R.id.key_flat);
        keyFlat.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_flat");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_flat");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });

        ImageButton keyFancy = findViewById(R.id.key_fancy);
        keyFancy.setOnClickListener(v -> {
            listTheme.setKeybackground("R.drawable.btn_keyboard_key_custom_fancy");
            listTheme.setFunctionalkeybackground("R.drawable.btn_keyboard_key_custom_fancy");
            setKeys();
            setFunctionalKeys();
            askIsSaving();
        });


        // Attached only after all rows are added, so the first draw shows the full list.
        setAdapter();

        // Only new themes load an interstitial. When one is loaded, "yes" saves from
        // onAdShowedFullScreenContent instead of directly, or from the failure to show it. Dismiss
        // and failure drop the reference so the ad shows at most once.
        if (newTheme) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();

            // Interstitial
            InterstitialAd.load(this, getString(R.string.ad_pass_id), interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    mInterstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    mInterstitialAd = null;
                                    saveTheme();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    saveTheme();
                                }
                            });
                        }
                    });
        }


        initDialog();
    }

    /**
     * Builds a filter that adds the same offset to red, green and blue and leaves alpha alone;
     * ColorMatrix clamps results to 0..255. Example: bright -40 turns a channel of 200 into 160.
     */
    private ColorMatrixColorFilter setBright(int bright) {
        ColorMatrix cMatrix = new ColorMatrix();

        cMatrix.set(new float[]{1, 0, 0, 0, bright,
                0, 1, 0, 0, bright,
                0, 0, 1, 0, bright,
                0, 0, 0, 1, 0});

        return new ColorMatrixColorFilter(cMatrix);
    }

    /**
     * Bakes a brightness offset into a copy of src, pixel by pixel, with the same per-channel rule
     * setBright uses for the preview. src itself is not changed, and the copy has src's size and
     * config.
     */
    private Bitmap doBrightness(Bitmap src, int value) {
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A, R, G, B;
        // A, R, G and B hold one pixel's channels; the sum of a channel and value may leave 0..255
        // and is clamped before the pixel is written.
        int pixel;


        // scan through all pixels
        for (int x = 0; x < width; ++x) {
            // Reads and writes use getPixel and setPixel one pixel at a time, so the cost grows
            // with width times height.
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // increase/decrease each channel
                R += value;
                // Example: R=240 with value 30 gives 270, clamped to 255; R=20 with value -50
                // gives -30, clamped to 0.
                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }

                G += value;
                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                B += value;
                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }

                // apply new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return bmOut;
    }

    /**
     * Launches CropGalleryActivity; its result is handled by cropActivityResultLauncher.
     */
    private void openCropActivityForResult() {
        final Intent intent = new Intent(CustomThemeEditActivity.this, CropGalleryActivity.class);
        cropActivityResultLauncher.launch(intent);
    }

    /**
     * Marks unsaved changes and shows the save item. Before the menu exists, the flag alone is
     * kept, and onCreateOptionsMenu applies it.
     */
    private void askIsSaving() {
        isSaving = true;
        if (menuItemSave != null) {
            menuItemSave.setVisible(true);
        }
    }

    /**
     * Builds the picker's twenty swatches: the theme's colours first, then the presets, with
     * exact-string duplicates removed. Unused slots stay 0.
     */
    private int[] toColorsArray(String[] arr) {
        // Fixed at twenty; later entries are dropped once twenty colours are placed.
        int[] darray = new int[20];

        // List order decides swatch order: the slots of arr come before presetsColors.
        List<String> list = new ArrayList<>();
        Collections.addAll(list, arr);
        // Null slots become "" so the equals calls below cannot fail and the slot is skipped when
        // parsing.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.set(i, "");
            }
        }
        Collections.addAll(list, presetsColors);
        // For each entry i, any equal entry at an index j from 0 to size-i-2 other than i is
        // blanked. Example with 28 entries: "#ffffff" at 0 and a preset "#ffffff" at 26 gives, for
        // i=0, a range up to 26, which blanks the preset and keeps the theme's copy. Matching is
        // by exact text, so "#ffffff" and "#ffffffff" both stay.
        for (int i = 0; i < list.size(); i++) {
            String listStr = list.get(i);
            for (int j = 0; j < list.size() - i - 1; j++) {
                if (listStr.equals(list.get(j))) {
                    if (i != j) {
                        list.set(j, "");
                    }
                }
            }
        }
        // Packs the remaining non-empty strings in order; Color.parseColor turns "#rrggbb" or
        // "#aarrggbb" into an int.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals("")) {
                darray[index] = Color.parseColor(list.get(i));
                index++;
            }
            // Stops once twenty entries are filled, so extra presets are dropped.
            if (index == 20) {
                break;
            }
        }
        return darray;
    }

    /**
     * Binds the attribute rows to the list; later edits change the rows in place and call
     * notifyDataSetChanged.
     */
    private void setAdapter() {
        myAdapter = new CustomThemeEditAdapter(CustomThemeEditActivity.this, listThemeAttribute);
        listView.setAdapter(myAdapter);
    }

    /**
     * Opens the picker on colorCode, which must be a hex string that Color.parseColor accepts. The
     * choice arrives later in onColorSelected.
     */
    private void onColorPicker(final String colorCode, final int pos, int[] presetsColors) {
        ColorPickerDialog.newBuilder()
                .setColor(Color.parseColor(colorCode))
                .setSelectedButtonText(R.string.picker_select_title)
                .setPresets(presetsColors)
                .show(this);
        // Set after show() but before any selection can be delivered, so onColorSelected reads the
        // row that was tapped.
        currPos = pos;
    }

    /**
     * Stores the picked colour in the tapped row and in the matching theme fields, then redraws
     * the affected preview parts.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // Integer.toHexString of an ARGB int gives the alpha digits first. Example: an opaque
        // 0xFF03A9F4 becomes "#ff03a9f4".
        final String hex = "#" + Integer.toHexString(color);

        listThemeAttribute.get(currPos).setBackStr(hex);

        // Row numbers mean different fields in the two layouts, so the layout decides which
        // mapping applies.
        if (attributes.length == 8) {
            setColorAttribute(hex, currPos);
        } else {
            setColorAttributePicture(hex, currPos);
        }
        askIsSaving();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Row mapping for the picture layout: 0 background, 1 suggestion text and strip icons, 2 key
     * text and hint letters, 3 keyboard icons and functional text. Row 4 is the font and never
     * reaches here.
     */
    private void setColorAttributePicture(String hex, int currPos) {
        switch (currPos) {
            case 0:
                listTheme.setThemebackground(hex);
                setKeyboardBackground();
                break;
            case 1:
                listTheme.setSuggestiontextcolor(hex);
                listTheme.setSuggetionstripiconcolor(hex);
                setSuggestionStrip();
                break;
            case 2:
                listTheme.setTextcolor(hex);
                listTheme.setHintlettercolor(setAlpha(hex));
                setKeys();
                break;
            case 3:
                listTheme.setKeyboardiconcolor(hex);
                listTheme.setFunctionaltextcolor(hex);
                setFunctionalKeys();
                break;
        }
    }

    /**
     * Row mapping for the colour layout, 0 to 6; row 7 is the font and is handled by
     * showDialogFonts. Some rows set two theme fields, so they always change together.
     */
    private void setColorAttribute(final String hex, final int currPos) {
        switch (currPos) {
            case 0:
                listTheme.setThemebackground(hex);
                // Both backgrounds take the same colour, which keeps the test on the keyboard
                // background, "starts with #", true.
                listTheme.setKeyboardbackground(hex);

                setKeyboardBackground();
                break;
            case 1:
                listTheme.setSuggestionstripbackground(hex);
                setSuggestionStrip();
                break;
            case 2:
                listTheme.setSuggestiontextcolor(hex);
                listTheme.setSuggetionstripiconcolor(hex);
                setSuggestionStrip();
                break;
            case 3:
                listTheme.setKeybackgroundcolor(hex);
                setKeys();
                break;
            case 4:
                listTheme.setTextcolor(hex);
                listTheme.setHintlettercolor(setAlpha(hex));
                setKeys();
                break;
            case 5:
                listTheme.setFunctionalkeybackgroundcolor(hex);
                setFunctionalKeys();
                break;
            case 6:
                listTheme.setKeyboardiconcolor(hex);
                listTheme.setFunctionaltextcolor(hex);
                setFunctionalKeys();
                break;
        }
    }

    /**
     * Replaces the first alpha digit with 8, so hint letters are a translucent copy of the text
     * colour. Example: "#ff343434" becomes "#8f343434". It expects the "#aarrggbb" form that
     * onColorSelected produces.
     */
    private String setAlpha(String hex) {
        return "#8" + hex.substring(2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom_theme_edit, menu);
        menuItemSave = menu.findItem(R.id.save);
        // The menu may be created after edits, so visibility comes from the flag rather than a
        // fixed state.
        menuItemSave.setVisible(isSaving);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home with unsaved changes asks first and starts the bake while the dialog is open; without
     * changes it just closes. The save item always asks, and "no" then leaves the activity open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isSaving) {
                finishActivity = true;
                dialog.show();
                setBitmap();
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.save) {
            dialog.show();
            setBitmap();
        }
        return true;
    }

    /**
     * Runs only when the brightness was moved or no image bytes are stored yet. It reads the
     * background path on a worker thread, bakes the slider offset into a PNG and rewrites the
     * stored path with the slider value as a name prefix. Example: "/x/bg.png" at progress 130
     * becomes "/x/130bg.png" with brightness 130. Only the stored string changes; no file is
     * renamed, so a later bake reads the path without that prefix.
     */
    private void setBitmap() {
        // Skipped when the image bytes are already cached from the crop callback and the slider
        // has not been moved.
        if (changedBrigthness || listTheme.getBitmap() == null) {
            final File background = new File(listTheme.getThemebackground());
            // Strips an earlier bake's name prefix, the stored brightness as digits, so the bake
            // always starts from the unbaked file. Example: stored brightness 130 and
            // "/x/130bg.png" read "/x/bg.png".
            final String baked = String.valueOf((int) listTheme.getKeyboardbackbrigthness());
            final String imageFilePath = background.getName().startsWith(baked)
                    ? background.getParent() + File.separator + background.getName().substring(baked.length())
                    : listTheme.getThemebackground();

            // The bake reads the file, runs doBrightness and compresses to PNG. All of this is off
            // the main thread, and its results are written into listTheme from this thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try (FileInputStream fil = new FileInputStream(imageFilePath)) {
                        Bitmap picture = BitmapFactory.decodeStream(fil);
                        // The offset is progress minus 100, the same as the live preview. Example:
                        // progress 70 gives an offset of -30.
                        Bitmap changedBitmap =  doBrightness(picture, brigthnessSeekBar.getProgress()-100);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        changedBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        listTheme.setBitmap(bitmapdata);
                        File file = new File(imageFilePath);
                        // The baked path is built from the unprefixed file. Example: "/x/bg.png"
                        // at progress 70 becomes "/x/70bg.png", and brightness 70 is stored with
                        // it.
                        String bakedPath = file.getParent() + File.separator + brigthnessSeekBar.getProgress() + file.getName();
                        listTheme.setKeyboardbackbrigthness(brigthnessSeekBar.getProgress());
                        listTheme.setThemebackground(bakedPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };

            // Only the latest thread is kept; saveTheme joins it before reading listTheme.
            bakeThread = new Thread(runnable);
            bakeThread.start();

        }
    }

    /**
     * Waits for a bake that setBitmap started. An empty theme table first gets a checked
     * placeholder row, then the edited theme is updated. The preview snapshot is taken before the
     * update so the stored uri points at it.
     */
    private void saveTheme() {
        // A thread that already finished returns at once from join; with no bake started, the
        // field stays null and the wait is skipped.
        if (bakeThread != null) {
            try {
                bakeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final DBHandler db = new DBHandler(this);
        // The empty-table case needs the placeholder row before the edited theme is updated.
        if (db.getThemesCount() == 0) {
            ListThemes listThemesSelected = new ListThemes();
            listThemesSelected.setIscheck(true);
            final Uri imageUri = Uri.parse("file://Theme");
            listThemesSelected.setThemeviewuri(imageUri);
            db.addTheme(listThemesSelected);
        }
        // For an existing theme, getViewImage first deletes the preview file the stored uri points
        // at, then writes a new one; a failure leaves the uri null.
        listTheme.setThemeviewuri(getViewImage(newTheme));
        Intent intent = new Intent();
        // The caller reads "yeni" to tell a new theme from an edit.
        intent.putExtra("yeni", newTheme);
        db.updateTheme(listTheme);
        setResult(Activity.RESULT_OK, intent);
        // Cleared before finish so nothing still reports unsaved changes while the activity
        // closes.
        isSaving = false;
        finish();
    }

    /**
     * The current font is preselected. When no entry matches, keyIndisi stays -1 and no row is
     * checked. buffKey holds the choice until OK, which changes nothing while none is chosen.
     */
    private void showDialogFonts(String typeface) {
        // Cleared first, so reopening the dialog does not add a second set of rows.
        listThemeFonts.clear();

        // sFonts holds asset names, the stored typeface value; sFontsName holds the matching
        // labels at the same index.
        final String[] sFonts = getResources().getStringArray(R.array.custom_theme_fonts);
        final String[] sFontsName = getResources().getStringArray(R.array.custom_theme_fonts_name);
        int keyIndisi = -1;
        for (int i = 0; i < sFonts.length; i++) {
            ListThemeAttributes listThemeTypeface = new ListThemeAttributes();
            listThemeTypeface.setId(i + 1);
            listThemeTypeface.setName(sFontsName[i]);
            listThemeTypeface.setBackStr(sFonts[i]);
            if (typeface.equals(sFonts[i])) {
                listThemeTypeface.setIscheck(true);
                keyIndisi = i;
            } else {
                listThemeTypeface.setIscheck(false);
            }
            listThemeFonts.add(listThemeTypeface);
        }
        // Seeds the pending choice with the current font, so OK without a tap reapplies it.
        buffKey = keyIndisi;

        myFontAdapter = new CustomFontsAdapter(CustomThemeEditActivity.this, listThemeFonts);

        final AlertDialog.Builder fontDialogBuilder = new AlertDialog.Builder(this);
        fontDialogBuilder.setTitle("Yazı tipini seçiniz");
        // A tap only moves the check mark and the pending index; the theme changes on OK.
        fontDialogBuilder.setSingleChoiceItems(myFontAdapter, keyIndisi, (dialog, which) -> {
            buffKey = which;
            for (ListThemeAttributes listThemeAttribute : listThemeFonts) {
                listThemeAttribute.setIscheck(false);
            }
            listThemeFonts.get(which).setIscheck(true);
            myFontAdapter.notifyDataSetChanged();

        }).setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
            // -1 happens when the current font matches no entry and nothing was tapped.
            if (buffKey == -1) {
                return;
            }
            listTheme.setTypeface(sFonts[buffKey]);
            // The font row is index 7 in the colour layout and 4 in the picture layout, matching
            // the row test in the list click listener.
            if (attributes.length == 8) {
                listThemeAttribute.get(7).setBackStr(sFonts[buffKey]);
            } else {
                listThemeAttribute.get(4).setBackStr(sFonts[buffKey]);
            }

            setKeys();
            setFunctionalKeys();
            myAdapter.notifyDataSetChanged();
            askIsSaving();
        }).setNegativeButton("VAZGEÇ", (dialog, which) -> {
        });
        final AlertDialog alertDialog = fontDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The same flow as home in onOptionsItemSelected: unsaved changes show the confirm dialog and
     * start the bake; otherwise it closes at once.
     */
    @Override
    public void onBackPressed() {
        if (isSaving) {
            finishActivity = true;
            dialog.show();
            setBitmap();
        } else {
            finish();
        }
    }

    /*
     * DETAY
     * */

    private void setKeyboardBackground() {
        // The brightness is passed so detailViewLinear can recognise and strip a baked name prefix
        // on a file background.
        detailViewLinear(R.id.custom_theme_view, listTheme.getThemebackground(), (int) listTheme.getKeyboardbackbrigthness());
    }

    /**
     * Redraws the strip background, both strip icons and the sample suggestion text; "Empty" skips
     * the background step in detailKey.
     */
    private void setSuggestionStrip() {
        detailViewLinear(R.id.custom_suggest_strip, listTheme.getSuggestionstripbackground(), (int) listTheme.getKeyboardbackbrigthness());
        detailViewIcon(R.id.custom_navigation_key, R.drawable.sym_keyboard_navigation, listTheme.getSuggetionstripiconcolor());
        detailViewIcon(R.id.custom_voice_key, R.drawable.sym_keyboard_voice, listTheme.getSuggetionstripiconcolor());
        detailKey(R.id.custom_suggest_text, "Empty", "Empty", listTheme.getSuggestiontextcolor(), listTheme.getTypeface());
    }


    /**
     * Redraws every character key with the key drawable, key colour, text colour and font; the two
     * hint texts use the hint colour.
     */
    private void setKeys() {
        final String keyBackground = listTheme.getKeybackground();

        // The 26 letter keys have ids custom_tv1 to custom_tv26 and are found by name, so the
        // layout ids must follow that pattern.
        for (int index = 0; index < 26; index++) {
            detailKey(getResources().getIdentifier("custom_tv" + (index + 1), "id", getPackageName()),
                    keyBackground, listTheme.getKeybackgroundcolor(), listTheme.getTextcolor(),
                    listTheme.getTypeface());
        }
        detailKey(R.id.custom_comma,
                keyBackground, listTheme.getKeybackgroundcolor(), listTheme.getTextcolor(),
                listTheme.getTypeface());


        detailViewLinearKey(R.id.custom_space, keyBackground, listTheme.getKeybackgroundcolor());
        // "Empty" matches no prefix in detailKey, so only text colour and font change on these
        // views.
        detailKey(R.id.custom_period_text, "Empty", "Empty", listTheme.getTextcolor(), listTheme.getTypeface());
        detailKey(R.id.custom_more_text1, "Empty", "Empty", listTheme.getHintlettercolor(), listTheme.getTypeface());
        detailKey(R.id.custom_more_text2, "Empty", "Empty", listTheme.getHintlettercolor(), listTheme.getTypeface());
    }

    /**
     * Redraws the functional keys with the functional drawable and colour. Their icons, and the
     * space icon, take the keyboard icon colour.
     */
    private void setFunctionalKeys() {
        final String functionalKeyBackground = listTheme.getFunctionalkeybackground();
        detailViewLinearKey(R.id.custom_shift, functionalKeyBackground,
                listTheme.getFunctionalkeybackgroundcolor());
        detailViewIcon(R.id.custom_shift_icon, R.drawable.sym_keyboard_shift_shifted,
                listTheme.getKeyboardiconcolor());

        detailViewLinearKey(R.id.custom_delete, functionalKeyBackground,
                listTheme.getFunctionalkeybackgroundcolor());
        detailViewIcon(R.id.custom_delete_icon, R.drawable.sym_keyboard_delete,
                listTheme.getKeyboardiconcolor());

        // The symbol key is text, so it takes the functional text colour that the icon rows in
        // setColorAttribute set together with the icon colour.
        detailKey(R.id.custom_symbol, functionalKeyBackground, listTheme.getFunctionalkeybackgroundcolor(),
                listTheme.getFunctionaltextcolor(), listTheme.getTypeface());

        detailViewLinearKey(R.id.custom_emoji, functionalKeyBackground,
                listTheme.getFunctionalkeybackgroundcolor());
        detailViewIcon(R.id.custom_emoji_icon, R.drawable.sym_keyboard_smiley,
                listTheme.getKeyboardiconcolor());

        detailViewLinearKey(R.id.custom_period, functionalKeyBackground,
                listTheme.getFunctionalkeybackgroundcolor());

        detailViewLinearKey(R.id.custom_return, functionalKeyBackground,
                listTheme.getFunctionalkeybackgroundcolor());
        detailViewIcon(R.id.custom_return_icon, R.drawable.sym_keyboard_return, listTheme.getKeyboardiconcolor());

        detailViewIcon(R.id.custom_space_icon, R.drawable.sym_keyboard_space, listTheme.getKeyboardiconcolor());
    }

    /**
     * Styles one TextView key. The colour is "#hex" or "R.color.name"; the background is
     * "R.drawable.name"; the font is the asset typeface + ".ttf", e.g. "robotocondensed.ttf".
     */
    private void detailKey(int id, String bg, String bgColor, String textColor, String typeface) {
        int keybackgroundColor = 0;
        TextView tv = findViewById(id);

        // keybackgroundColor stays 0 when bgColor has neither prefix, such as "Empty".
        if (bgColor.startsWith("#")) {
            keybackgroundColor = Color.parseColor(bgColor);
        }

        // substring(8) strips "R.color." and the rest is looked up by name as a color resource.
        if (bgColor.startsWith("R.color")) {
            int gid = getResources().getIdentifier(bgColor.substring(8), "color", getPackageName());
            keybackgroundColor = getResources().getColor(gid);
        }
        // substring(11) strips "R.drawable.". Example: "R.drawable.btn_keyboard_key_custom_flat"
        // looks up "btn_keyboard_key_custom_flat". The drawable is tinted with the key colour.
        if (bg.startsWith("R.drawable")) {
            final Drawable keyDrawable = ResourcesCompat.getDrawable(getResources(),
                    getResources().getIdentifier(bg.substring(11), "drawable",
                            getPackageName()), getTheme());
            if(keyDrawable != null) {
                tv.setBackground(IconColorUtil.changeDrawableColor(keyDrawable, keybackgroundColor));
            }
        }
        // Text colour takes the same two forms as the background colour; other values leave the
        // text colour unchanged.
        if (textColor.startsWith("#")) {
            tv.setTextColor(Color.parseColor(textColor));
        }
        if (textColor.startsWith("R.color")) {
            int gid = getResources().getIdentifier(textColor.substring(8), "color", getPackageName());
            tv.setTextColor(getResources().getColor(gid));
        }
        // The font is loaded from assets on every call, so any typeface value must name an
        // existing .ttf asset.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), typeface + ".ttf");
        tv.setTypeface(tf);
    }

    /**
     * Sets a LinearLayout background from one of four forms: "#hex", "R.color.name",
     * "R.drawable.name", or an absolute file path.
     */
    private void detailViewLinear(int id, String bg, int brigthness) {
        LinearLayout ll = findViewById(id);

        if (bg.startsWith("#")) {
            ll.setBackgroundColor(Color.parseColor(bg));
        }

        if (bg.startsWith("R.color")) {
            ll.setBackgroundResource(getResources().getIdentifier(bg.substring(8), "color", getPackageName()));
        }
        if (bg.startsWith("R.drawable")) {
            ll.setBackgroundResource(getResources().getIdentifier(bg.substring(11), "drawable", getPackageName()));
        }

        // A path whose file name starts with the brightness digits is a baked image. The prefix is
        // stripped, the theme is pointed back at the unprefixed file, and the slider is restored.
        if (bg.startsWith(File.separator)) {
            File file = new File(bg);
            final String brigtness = String.valueOf(brigthness);
            // Example: brightness 130 and "/x/130bg.png" load "/x/bg.png" and put the slider back
            // at 130.
            if (file.getName().startsWith(brigtness)) {
                final String okunanAd = file.getName().substring(brigtness.length());
                final String setFile = file.getParent() + File.separator + okunanAd;
                listTheme.setThemebackground(setFile);
                Drawable d = Drawable.createFromPath(setFile);
                ll.setBackground(d);
                // setProgress fires onProgressChanged, which tints mView's background to match the
                // stored brightness without marking the theme dirty.
                brigthnessSeekBar.setProgress(brigthness);
            } else {
                Drawable d = Drawable.createFromPath(bg);
                ll.setBackground(d);
            }
        }

    }

    /**
     * The background-only form of detailKey for keys laid out as LinearLayouts; an unmatched
     * colour leaves the tint at 0.
     */
    private void detailViewLinearKey(int id, String bg, String bgColor) {
        LinearLayout ll = findViewById(id);
        int keybackgroundColor = 0;
        if (bgColor.startsWith("#")) {
            keybackgroundColor = Color.parseColor(bgColor);
        }

        if (bgColor.startsWith("R.color")) {
            int gid = getResources().getIdentifier(bgColor.substring(8), "color", getPackageName());
            keybackgroundColor = getResources().getColor(gid);
        }

        if (bg.startsWith("R.drawable")) {
            final Drawable keyDrawable = ResourcesCompat.getDrawable(getResources(),
                    getResources().getIdentifier(bg.substring(11), "drawable",
                            getPackageName()), getTheme());
            if(keyDrawable != null) {
                ll.setBackground(IconColorUtil.changeDrawableColor(keyDrawable, keybackgroundColor));
            }
        }
    }

    /**
     * Tints a drawable resource. color must be a hex string, since Color.parseColor throws
     * IllegalArgumentException on anything else.
     */
    private void detailViewIcon(int id, int drawable, String color) {
        ImageView iv = findViewById(id);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), drawable, getTheme());
        if(icon != null) {
            iv.setImageDrawable(IconColorUtil.changeDrawableColor(icon, Color.parseColor(color)));
        }
    }

    /**
     * Renders mView to a 488×330 JPEG under the themes directory in app files and returns its file
     * uri, or null if mView is missing or writing fails.
     */
    private Uri getViewImage(Boolean newTheme) {
        if (mView != null) {
            // An edit replaces its old preview, so the file the stored uri points at is deleted
            // first; a new theme has none to delete.
            if (!newTheme) {
                final File fdelete = new File(Objects.requireNonNull(listTheme.getThemeviewuri().getPath()));
                if (fdelete.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    fdelete.delete();
                }
            }
            mView.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the preview take its natural size, and layout at that size makes
            // the drawing cache hold the whole view.
            mView.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            mView.layout(0, 0, mView.getMeasuredWidth(),
                    mView.getMeasuredHeight());
            mView.buildDrawingCache();
            // The cached image is scaled to a fixed 488×330 without filtering, whatever the view's
            // measured size.
            Bitmap b = Bitmap.createScaledBitmap(mView.getDrawingCache(), 488, 330, false);

            if (b != null) {
                try {

                    ContextWrapper cw = new ContextWrapper(this);
                    String savePath = cw.getFilesDir().getPath();
                    // A millisecond timestamp names the file, so each save writes a new preview
                    // file.
                    File file = new File(savePath,
                            FileOperations.THEMES_DIRECTORY + File.separator + System.currentTimeMillis() + ".jpg");

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                    // Quality 50 on a 0..100 scale trades image detail for a smaller file.
                    b.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    bos.flush();
                    bos.close();

                    return Uri.fromFile(file);

                } catch (Exception e) {
                    System.out.println("Error=" + e);
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /*
     * Reklam Onay Diyoloğu
     * */
    private void initDialog() {
        // Builds the confirm dialog with a banner ad; "yes" saves, or shows the loaded
        // interstitial first, and "no" closes it.
        dialog = new Dialog(CustomThemeEditActivity.this);
        // A cancelled dialog, closed by back or an outside tap, is replaced by a fresh one built
        // the same way, including a new banner request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                initDialog();
            }
        });

        // The title is removed and the window made transparent, so only the custom_dialog layout
        // shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        TextView text = dialog.findViewById(R.id.txt_dia);
        text.setText("Değişiklikler kaydedilsin mi?");


        // The banner sits inside the dialog layout and starts loading when the dialog is built,
        // not when it is shown.
        AdView mAdViewDialog = dialog.findViewById(R.id.adView);
        AdRequest adRequestDialog = new AdRequest.Builder().build();
        mAdViewDialog.loadAd(adRequestDialog);


        Button yesButton = dialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(v -> {
            dialog.dismiss();

            // With an interstitial loaded, the save happens in its show or show-failure callback
            // instead of here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(CustomThemeEditActivity.this);
            } else {
                saveTheme();
            }
        });

        Button noButton = dialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Only back or home set finishActivity, so "no" from the save item keeps the editor
            // open.
            if (finishActivity) {
                finish();
            }
        });
    }

    /**
     * Closing the picker without a choice leaves the theme and currPos as they were.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
