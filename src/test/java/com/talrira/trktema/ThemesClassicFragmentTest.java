/*
 * Tests the classic themes grid. The checks cover its ten adapter items, with AdView banners at
 * positions 0 and 7; the confirmation dialog that stores a tapped theme through
 * ContentProviderDBHandler; and the way the check mark follows the stored current theme. A test
 * may first seed rows with addListTheme. start() then builds ThemeActivity and finds the classic
 * fragment and its grid, card() scrolls a position into view and returns its bound view, and
 * pressInDialog clicks a button in the latest dialog. Stored themes get their row id off the main
 * thread, so waitStored polls for it and then drains the main looper before views are checked.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.AdView;
import com.talrira.trklavye.latin.KeyboardApp;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The classic themes tab of ThemeActivity. Adapter positions 0 and 7 are banners. */
@RunWith(RobolectricTestRunner.class)
public class ThemesClassicFragmentTest {

    /**
     * Prefix of the android.resource URIs the classic items use for their preview views; tests
     * append a drawable name to it.
     */
    private static final String DRAWABLE = "android.resource://com.talrira.trktema/drawable/";

    private Application app;
    /**
     * A handler on the app's theme data, used to seed rows before start and to read back what the
     * screen stored.
     */
    private ContentProviderDBHandler db;
    private ThemesClassicFragment fragment;
    private RecyclerView grid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        KeyboardApp.install(app, 32, true, true);
        db = new ContentProviderDBHandler(app);
    }

    @Test
    public void yesStoresTappedThemeAndMovesTheCheck() throws Exception {
        start();
        RecyclerClassicViewAdapter adapter = (RecyclerClassicViewAdapter) grid.getAdapter();
        // Ten items: eight themes around the banners at 0 and 7. The named items below are looked
        // up by position, so moving a banner shifts them.
        assertEquals(10, adapter.getItemCount());
        assertTrue(((ViewGroup) card(7)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) card(0)).getChildAt(0) instanceof AdView);
        assertEquals("Açık", adapter.getItem(1).getName());
        assertEquals("Mor", adapter.getItem(6).getName());
        assertEquals("Gün batımı", adapter.getItem(9).getName());
        assertEquals(Uri.parse(DRAWABLE + "view_classic_light"), adapter.getItem(1).getThemeviewuri());
        ImageView preview = card(1).findViewById(R.id.custom_theme_screen);
        // The preview loads off the main thread, so each of at most 20 rounds sleeps briefly and
        // moves the paused clock on by 250 ms until the drawable appears.
        for (int i = 0; i < 20 && preview.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull("preview drawable", preview.getDrawable());

        // Tapping the preview opens the confirmation dialog; yes stores the theme with its
        // background colour, typeface, text colour and view URI.
        preview.performClick();
        pressInDialog(R.id.btn_yes);
        waitStored(adapter, 1);
        ListThemes current = db.getCurrentTheme();
        assertEquals("Açık", current.getName());
        assertEquals("#ECEFF1", current.getThemebackground());
        assertEquals("robotocondensed", current.getTypeface());
        assertEquals("#263238", current.getTextcolor());
        assertEquals(DRAWABLE + "view_classic_light", current.getThemeviewuri().toString());
        // The card is looked up again through card(), because the view may have been rebound after
        // the change.
        assertNotNull(((ImageView) card(1).findViewById(R.id.checkBox)).getDrawable());

        card(2).findViewById(R.id.custom_theme_screen).performClick();
        pressInDialog(R.id.btn_yes);
        waitStored(adapter, 2);
        assertEquals("Koyu", db.getCurrentTheme().getName());
        // Two classic rows now exist, and the earlier one is unchecked: choosing another theme
        // adds a row and clears the old check instead of overwriting the row.
        assertEquals(2, db.getThemesArray("classic").size());
        assertFalse(db.getThemesArray("classic").get(0).getIscheck());
        assertFalse(adapter.getItem(1).getIscheck());
        assertNull(((ImageView) card(1).findViewById(R.id.checkBox)).getDrawable());
        assertNotNull(((ImageView) card(2).findViewById(R.id.checkBox)).getDrawable());
    }

    @Test
    public void imageThemeIsStoredWithItsBackgroundFile() throws Exception {
        start();
        RecyclerClassicViewAdapter adapter = (RecyclerClassicViewAdapter) grid.getAdapter();
        assertEquals("Deniz", adapter.getItem(8).getName());
        // onPressOnImage is called with adapter position 8 directly instead of tapping the card,
        // so the card need not be scrolled into view.
        fragment.onPressOnImage(8);
        pressInDialog(R.id.btn_yes);
        waitStored(adapter, 8);

        File file = new File(app.getFilesDir(), "BackgroundImages/deniz.png");
        assertEquals(file.getAbsolutePath(), db.getCurrentTheme().getThemebackground());
        // The provider is queried with a SQL statement appended to CONTENT_URI. The bitmap column
        // of the checked row must hold exactly the bytes of the unpacked background file.
        try (Cursor c = app.getContentResolver().query(Uri.parse(ContentProviderDBHandler.CONTENT_URI
                + "/SELECT bitmap FROM themes WHERE ischeck = 1"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertArrayEquals(FileUtils.readFileToByteArray(file), c.getBlob(0));
        }
    }

    @Test
    public void storedCheckIsShownAndNoOrCurrentThemeChangeNothing() {
        // A checked dark-theme row stored before start is matched to grid item 2, which takes over
        // the row id and the check.
        int dark = db.addListTheme(theme("Koyu", DRAWABLE + "view_classic_dark", true));
        start();
        RecyclerClassicViewAdapter adapter = (RecyclerClassicViewAdapter) grid.getAdapter();
        assertTrue(adapter.getItem(2).getIscheck());
        assertEquals(dark, adapter.getItem(2).getId());
        assertFalse(adapter.getItem(1).getIscheck());
        assertNotNull(((ImageView) card(2).findViewById(R.id.checkBox)).getDrawable());

        card(2).findViewById(R.id.custom_theme_screen).performClick();
        // Tapping the theme that is already current opens no dialog, so the latest dialog stays
        // null for this test.
        assertNull("no dialog for the current theme", ShadowDialog.getLatestDialog());

        card(1).findViewById(R.id.custom_theme_screen).performClick();
        // Pressing no leaves both checks, the stored row count and the current theme as they were.
        pressInDialog(R.id.btn_no);
        assertFalse(adapter.getItem(1).getIscheck());
        assertTrue(adapter.getItem(2).getIscheck());
        assertEquals(1, db.getThemesArray("classic").size());
        assertEquals(dark, db.getCurrentTheme().getId());
    }

    @Test
    public void storedThemeIsRecheckedAndCheckedCustomThemeUnchecked() {
        // A checked row that the test treats as a custom theme, and an unchecked row for the blue
        // classic theme; choosing blue must reuse that existing row.
        int sample = db.addListTheme(theme("Örnek", DRAWABLE + "view_ornek", true));
        int blue = db.addListTheme(theme("Mavi", DRAWABLE + "view_classic_blue", false));
        start();
        RecyclerClassicViewAdapter adapter = (RecyclerClassicViewAdapter) grid.getAdapter();
        assertEquals(blue, adapter.getItem(3).getId());
        assertFalse(adapter.getItem(3).getIscheck());

        fragment.onPressOnImage(3);
        pressInDialog(R.id.btn_yes);
        assertEquals(blue, db.getCurrentTheme().getId());
        ArrayList<ThemeItem> all = db.getThemesArray("all");
        // Choosing an already stored theme changes checks in place: still two rows, with the
        // custom one now unchecked.
        assertEquals("no new row", 2, all.size());
        assertEquals(sample, all.get(1).getId());
        assertFalse("custom theme unchecked", all.get(1).getIscheck());
        assertTrue(adapter.getItem(3).getIscheck());
    }

    /**
     * setup then idle lets the pager create its fragments. The last ThemesClassicFragment found is
     * kept, and requireView fails if it has no view yet.
     */
    private void start() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemesClassicFragment) {
                fragment = (ThemesClassicFragment) f;
            }
        }
        assertNotNull(fragment);
        grid = fragment.requireView().findViewById(R.id.recycler_view);
    }

    private View card(int position) {
        // scrollToPosition needs a layout pass, so the main looper runs for 20 ms of clock before
        // the holder is looked up; a position that is still not bound fails the assertion.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("card " + position + " shown", holder);
        return holder.itemView;
    }

    private void pressInDialog(int button) {
        // Only the most recent dialog is used, so each call must follow the action that opened it,
        // and the click must close that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The theme is written on a background thread; its item gets the row id when stored. */
    private void waitStored(RecyclerClassicViewAdapter adapter, int position) throws InterruptedException {
        // Polls up to 200 times with 10 ms of real sleep, about 2 s in all; an id of -1 marks an
        // item with no stored row yet.
        for (int i = 0; i < 200 && adapter.getItem(position).getId() == -1; i++) {
            Thread.sleep(10);
        }
        assertTrue("stored", adapter.getItem(position).getId() > -1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seeded rows carry only a name, a check, a black background and a view URI; every other field
     * keeps its ListThemes default.
     */
    private static ListThemes theme(String name, String uri, boolean checked) {
        ListThemes theme = new ListThemes();
        theme.setName(name);
        theme.setIscheck(checked);
        theme.setThemebackground("#000000");
        theme.setThemeviewuri(Uri.parse(uri));
        return theme;
    }
}
