/*
 * Exercises the custom theme editor as the theme screen opens it, with the extras newtheme and
 * position. Position -1 gives a new colour theme with eight rows, -2 a new picture theme that
 * starts the crop gallery at once, -3 a copy of the current theme, and newtheme false with
 * position 2 an edit of a stored theme. Changes are made through the rows, the colour picker, the
 * font list, the brightness slider and the show_keys switch. Saving or going back opens a yes/no
 * dialog. The results are read from the activity's result intent, the preview files in Themeview
 * and the current theme in DBHandler. crop answers the gallery the editor started, and png writes
 * a flat grey 600x420 picture into CropImages.
 */
package com.talrira.trktema;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.talrira.trklavye.latin.KeyboardApp;
import com.talrira.trktema.util.FileOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File previews = new File(app.getFilesDir(), "Themeview");

    @Before
    public void setUp() {
        KeyboardApp.installHostProviders();
        KeyboardApp.install(app, 32, true, true);
        // Creates the app's directories, which png and the preview checks rely on for CropImages
        // and Themeview.
        new FileOperations().createDirectories(app);
    }

    @Test
    public void colourThemeIsSavedAfterYes() {
        CustomThemeEditActivity a = start(true, -1);
        assertEquals(8, ((ListView) a.findViewById(R.id.listViewEdit)).getCount());
        // Save stays hidden until something has been changed.
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.save).isVisible());

        a.findViewById(R.id.key_3d).performClick();
        TextView key = a.findViewById(R.id.custom_tv1);
        // The 3D key switch sets this drawable as the key background in the live preview.
        assertEquals(R.drawable.btn_keyboard_key_3d_light, shadowOf(key.getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.save).isVisible());
        shadowOf(a).clickMenuItem(R.id.save);
        // Save asks for confirmation, and btn_yes stores the theme.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("yeni", false));
        // The preview is saved as a non-empty jpg in Themeview, and its file Uri is stored with
        // the theme.
        File preview = previews.listFiles()[0];
        assertTrue(preview.getName().endsWith(".jpg") && preview.length() > 0);
        ListThemes saved = new DBHandler(app).getCurrentTheme();
        assertEquals("Özel", saved.getName());
        // The key background is stored as the resource's name in text, not as its int id.
        assertEquals("R.drawable.btn_keyboard_key_3d_light", saved.getKeybackground());
        assertEquals(Uri.fromFile(preview), saved.getThemeviewuri());
    }

    @Test
    public void rowsOpenColourPickerOrFontListAndPreviewFollows() {
        CustomThemeEditActivity a = start(true, -1);
        ListView list = a.findViewById(R.id.listViewEdit);
        CustomThemeEditAdapter rows = (CustomThemeEditAdapter) list.getAdapter();

        // row 4: key text colour; the hint letters get it half transparent
        list.performItemClick(null, 4, 4);
        // The colour picker is a fragment, so the main looper must run before it shows up in the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof ColorPickerDialog);
        a.onColorSelected(0, 0xFF3F51B5);
        // The row keeps the colour as lowercase #aarrggbb text.
        assertEquals("#ff3f51b5", rows.getItem(4).getBackStr());
        assertEquals(0xFF3F51B5, ((TextView) a.findViewById(R.id.custom_tv1)).getCurrentTextColor());
        // The hint letters keep the same RGB, with alpha 0x8F (143 of 255) in place of 0xFF.
        assertEquals(0x8F3F51B5, ((TextView) a.findViewById(R.id.custom_more_text1)).getCurrentTextColor());

        // row 7: the list of the fonts in assets
        list.performItemClick(null, 7, 7);
        AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        // Four fonts are offered, and index 3 is mono.
        assertEquals(4, fonts.getListView().getCount());
        fonts.getListView().performItemClick(null, 3, 3);
        fonts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice is applied through the main looper, so it must run before the row and the
        // preview are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mono", rows.getItem(7).getBackStr());
        Typeface font = ((TextView) a.findViewById(R.id.custom_tv1)).getTypeface();
        // The preview typeface is built from mono.ttf, while the row keeps only the name without
        // the extension.
        assertEquals("mono.ttf", shadowOf(font).getFontDescription().getFamilyName());
    }

    @Test
    public void pictureThemeTakesItsBackgroundFromTheCropGallery() throws Exception {
        CustomThemeEditActivity a = start(true, -2);
        // peek leaves the gallery intent queued, so the crop helper can take it as the request to
        // answer.
        Intent gallery = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(CropGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.brigtness_seekbar_layout).getVisibility());

        String image = png("pic.png");
        crop(a, RESULT_OK, image);
        ListView list = a.findViewById(R.id.listViewEdit);
        // A picture theme has five rows, and row 0 holds the chosen image path.
        assertEquals(5, list.getCount());
        assertEquals(image, ((ListThemeAttributes) list.getItemAtPosition(0)).getBackStr());
        assertTrue(a.findViewById(R.id.custom_theme_view).getBackground() instanceof BitmapDrawable);

        a.findViewById(R.id.show_keys).performClick();
        // With show_keys toggled, the key background carries a MULTIPLY filter with colour
        // 0x00FFFFFF. The two filters are compared by value.
        assertEquals(new PorterDuffColorFilter(0x00FFFFFF, PorterDuff.Mode.MULTIPLY),
                a.findViewById(R.id.custom_tv1).getBackground().getCurrent().getColorFilter());

        // row 0 opens the gallery again; cancelling it keeps the picture and the editor
        list.performItemClick(null, 0, 0);
        crop(a, RESULT_CANCELED, null);
        assertFalse(a.isFinishing());

        // no picture chosen at all: the editor closes
        CustomThemeEditActivity b = start(true, -2);
        crop(b, RESULT_CANCELED, null);
        assertTrue(b.isFinishing());
    }

    @Test
    public void savingWaitsForTheBrightnessBakedFromThePicture() throws Exception {
        // A 600x420 picture filled with 0xFF404040.
        String image = png("pic.png");
        CustomThemeEditActivity a = start(true, -2);
        crop(a, RESULT_OK, image);
        SeekBar slider = a.findViewById(R.id.brigtness_seekbar);
        // The private bakeThread field is read by reflection, so the test can wait for the first
        // bake to end.
        Field bake = CustomThemeEditActivity.class.getDeclaredField("bakeThread");
        bake.setAccessible(true);
        // +30, save, No, and the bake has ended by the next step; then +60, save, Yes right away
        for (int progress : new int[]{130, 160}) {
            // Progress 130 and 160 stand for +30 and +60, so 100 is the zero offset.
            slider.setProgress(progress);
            // setProgress does not call onStopTrackingTouch, so the test calls it directly, as a
            // finished drag would.
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
            shadowOf(a).clickMenuItem(R.id.save);
            if (progress == 130) {
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
                ((Thread) bake.get(a)).join();
            } else {
                // Yes comes right after the +60 change while its bake may still be running, yet
                // the saved theme must hold the 160 result.
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            }
        }
        ListThemes saved = new DBHandler(app).getCurrentTheme();
        assertEquals(160, (int) saved.getKeyboardbackbrigthness());
        // The saved background is the picture path with 160 put before the file name.
        assertEquals(image.replace("pic", "160pic"), saved.getThemebackground());
        Bitmap baked = BitmapFactory.decodeByteArray(saved.getBitmap(), 0, saved.getBitmap().length);
        // Grey 0x40 (64) plus the +60 offset gives 124 (0x7C) in each colour channel, with alpha
        // kept at 0xFF.
        assertEquals(0xFF7C7C7C, baked.getPixel(0, 0));
    }

    @Test
    public void currentThemeIsCopiedOrEditedAndBackAsks() throws Exception {
        // a picture theme saved here and handed to the keyboard as ThemesCustomFragment does,
        // with the brightness prefix the editor gives a brightened picture
        String image = png("pic.png");
        CustomThemeEditActivity made = start(true, -2);
        crop(made, RESULT_OK, image);
        shadowOf(made).clickMenuItem(R.id.save);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ListThemes t = new DBHandler(app).getCurrentTheme();
        assertEquals(image, t.getThemebackground());
        // With the slider left untouched, the stored bitmap bytes are exactly the picture file's
        // bytes.
        assertArrayEquals(Files.readAllBytes(new File(image).toPath()), t.getBitmap());
        t.setName("Mavi");
        t.setThemebackground(image.replace("pic", "130pic"));
        t.setKeyboardbackbrigthness(130);
        // Stores the changed copy as a further theme, whose preview Uri is still the one saved
        // with made.
        new ContentProviderDBHandler(app).addListTheme(t);
        File old = new File(t.getThemeviewuri().getPath());

        CustomThemeEditActivity copy = start(true, -3);
        ListView list = copy.findViewById(R.id.listViewEdit);
        assertEquals(5, list.getCount());
        // The copy shows the path without the 130 prefix and puts 130 back on the slider.
        assertEquals(image, ((ListThemeAttributes) list.getItemAtPosition(0)).getBackStr());
        assertEquals(130, ((SeekBar) copy.findViewById(R.id.brigtness_seekbar)).getProgress());
        assertEquals(View.VISIBLE, copy.findViewById(R.id.brigtness_seekbar_layout).getVisibility());
        // show_keys comes back switched on for the copied picture theme.
        assertTrue(((SwitchCompat) copy.findViewById(R.id.show_keys)).isChecked());

        // edit: a new picture, then back; No closes without saving
        String other = png("other.png");
        CustomThemeEditActivity a = start(false, 2);
        ((ListView) a.findViewById(R.id.listViewEdit)).performItemClick(null, 0, 0);
        crop(a, RESULT_OK, other);
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // No closes the editor and leaves both the old preview and the current theme as they were.
        assertTrue(a.isFinishing());
        assertEquals("Özel", new DBHandler(app).getCurrentTheme().getName());
        assertTrue(old.exists());

        // Yes saves it in place of the old preview
        CustomThemeEditActivity b = start(false, 2);
        ((ListView) b.findViewById(R.id.listViewEdit)).performItemClick(null, 0, 0);
        crop(b, RESULT_OK, other);
        b.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(RESULT_OK, shadowOf(b).getResultCode());
        // yeni is false for an edit, where it was true for a new theme.
        assertFalse(shadowOf(b).getResultIntent().getBooleanExtra("yeni", true));
        assertFalse(old.exists());
        // Saving replaced the old preview, so Themeview holds a single file.
        assertEquals(1, previews.listFiles().length);
        ListThemes saved = new DBHandler(app).getCurrentTheme();
        assertEquals("Mavi", saved.getName());
        // The background is the new picture's plain path, without a brightness prefix.
        assertEquals(other, saved.getThemebackground());
    }

    private CustomThemeEditActivity start(boolean newTheme, int position) {
        Intent intent = new Intent(app, CustomThemeEditActivity.class)
                .putExtra("newtheme", newTheme).putExtra("position", position);
        // setup() drives the editor to resumed with the two extras in its intent.
        return Robolectric.buildActivity(CustomThemeEditActivity.class, intent).setup().get();
    }

    /** The crop gallery the editor started answers. */
    private static void crop(CustomThemeEditActivity a, int resultCode, String imagePath) {
        // Takes the next activity the editor started for a result and answers it. A null path
        // answers with no data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode,
                imagePath == null ? null : new Intent().putExtra("imagePath", imagePath));
    }

    /**
     * The grey 0xFF404040 lets the brightness test predict baked pixel values. The file goes into
     * CropImages, where the gallery keeps its crops.
     */
    private String png(String name) throws Exception {
        File file = new File(app.getFilesDir(), "CropImages/" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(600, 420, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF404040);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
