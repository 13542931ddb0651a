/*
 * Tests the custom themes grid. The checks cover the sample theme stored on the first start, the
 * new-item tile at position 1, choosing, deleting and editing themes from the toolbar menu, and
 * how results from CustomThemeEditActivity add or update rows. Rows are seeded through
 * ContentProviderDBHandler or DBHandler before or while ThemeActivity runs, and each test builds
 * the activity afresh. card() drains the main looper and lays the window out before looking up a
 * holder. editor() takes the next started-for-result intent and checks its newtheme and position
 * extras as one string.
 */
package com.talrira.trktema;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.talrira.trklavye.latin.KeyboardApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The custom themes tab of ThemeActivity (ThemesCustomFragment). */
@RunWith(RobolectricTestRunner.class)
public class ThemesCustomFragmentTest {

    /**
     * Field initializers run again for each test instance, so each test works with the application
     * Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentProviderDBHandler provider = new ContentProviderDBHandler(app);
    /**
     * Custom theme previews are files in this folder; a row that points at a file missing from it
     * is dropped on restart.
     */
    private final File views = new File(app.getFilesDir(), "Themeview");
    private ThemeActivity activity;

    @Before
    public void setUp() {
        KeyboardApp.installHostProviders();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        KeyboardApp.install(app, 32, true, true);
    }

    @Test
    public void firstStartStoresSampleAndTapsCheckOrEditIt() {
        activity = buildActivity(ThemeActivity.class).setup().get();
        var custom = provider.getThemesArray("custom");
        assertEquals(1, custom.size());
        assertEquals("Örnek", custom.get(0).getName());
        assertFalse(custom.get(0).getIscheck());

        // Position 1 is the tile for a new theme. Its height is 67% of the height it is given, so
        // 300 px gives 0.67 × 300 = 201.
        View tile = card(1);
        assertTrue(tile instanceof RecyclerNewItemView);
        tile.measure(makeMeasureSpec(360, EXACTLY), makeMeasureSpec(300, EXACTLY));
        assertEquals("67% of the height it is given", 201, tile.getMeasuredHeight());

        // the tab's view made anew, as a pager does with a page out of reach, shows the same grid
        var fragments = activity.getSupportFragmentManager();
        var tab = fragments.getFragments().stream().filter(f -> f instanceof ThemesCustomFragment).findFirst().get();
        // Detaching and attaching destroys and recreates only the fragment's view; the recreated
        // grid must still hold the same 3 items.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        assertEquals(3, ((RecyclerView) card(1).getParent()).getAdapter().getItemCount());

        // Position 2 is the sample; pressing yes makes it current and marks its card.
        card(2).findViewById(R.id.custom_theme_screen).performClick();
        getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("Örnek", provider.getCurrentTheme().getName());
        assertNotNull(((ImageView) card(2).findViewById(R.id.checkBox)).getDrawable());

        // Tapping the theme that is already current opens the editor for position 2, not as a new
        // theme.
        card(2).findViewById(R.id.custom_theme_screen).performClick();
        editor("false 2");
    }

    @Test
    public void restartDropsThemesWithoutPreviewThenMenuDeletesAndEdits() throws Exception {
        // The first start stores the sample. Of the two rows added after it, one points to a
        // written file and one to a file that never exists.
        buildActivity(ThemeActivity.class).setup(); // first start: the sample
        File kept = new File(views, "kept.jpg");
        // A one-byte file is enough for the row to be kept on restart.
        Files.write(kept.toPath(), new byte[1]);
        provider.addListTheme(theme("Özel", true, Uri.fromFile(kept)));
        provider.addListTheme(theme("Özel", false, Uri.fromFile(new File(views, "gone.jpg"))));

        activity = buildActivity(ThemeActivity.class).setup().get();
        var custom = provider.getThemesArray("custom");
        // After the restart, the sample and the row with an existing file remain, and the checked
        // one is at position 3.
        assertEquals(2, custom.size());
        assertNotNull(((ImageView) card(3).findViewById(R.id.checkBox)).getDrawable());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_delete_theme).isVisible());
        // Confirming with the positive button removes the current theme's row and its preview
        // file. The check moves to the sample at position 2, and the delete action is hidden while
        // the sample is current.
        menu.performIdentifierAction(R.id.action_delete_theme, 0);
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((ImageView) card(2).findViewById(R.id.checkBox)).getDrawable());
        assertEquals(3, ((RecyclerView) card(2).getParent()).getAdapter().getItemCount());
        custom = provider.getThemesArray("custom");
        assertEquals(1, custom.size());
        assertTrue(custom.get(0).getIscheck());
        assertFalse(kept.exists());
        assertFalse(menu.findItem(R.id.action_delete_theme).isVisible());

        menu.performIdentifierAction(R.id.action_edit_theme, 0);
        // Editing the current theme opens the editor for position 2, not as a new theme.
        Intent started = editor("false 2");
        ListThemes edited = provider.getCurrentTheme();
        edited.setTextcolor("#123456");
        // The editor's save is done here by writing the changed row through DBHandler; a result
        // with yeni set to false then updates the theme in place instead of adding a row.
        new DBHandler(app).addTheme(edited);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("yeni", false));
        assertEquals(1, provider.getThemesArray("custom").size());
        assertEquals("#123456", provider.getCurrentTheme().getTextcolor());
    }

    @Test
    public void newTileNeedsConnectionAndOffersPictureColourOrCurrentTheme() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored after the offline tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        activity = buildActivity(ThemeActivity.class).setup().get();
        // The network goes away only after setup, so the check happens on the tile tap, which
        // shows the toast and opens no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        card(1).performClick();
        assertEquals(app.getString(R.string.network_connection_required_title), getTextOfLatestToast());
        assertNull(getLatestAlertDialog());

        shadowOf(cm).setActiveNetworkInfo(online);
        String[] labels = {"Resimden", "Renkten", "Geçerli temadan"}; // picture, colour, current theme
        // Each round opens the tile's chooser, checks one row's label and start icon, and then
        // picks that row.
        for (int i = 0; i < 3; i++) {
            card(1).performClick();
            ListView list = getLatestAlertDialog().getListView();
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], "" + row.getText());
            assertNotNull(row.getCompoundDrawablesRelative()[0]);
            shadowOf(getLatestAlertDialog()).clickOnItem(i);
        }
        editor("true -1"); // the latest first
        editor("true -2");
        // The current-theme choice opens nothing while no custom theme is checked and shows a
        // toast instead. Once the sample is checked, the same choice opens the editor with
        // position -3.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.dialog_current_back_alert), getTextOfLatestToast());
        provider.updateIsCheckTheme(provider.getThemesArray("custom").get(0).getId(), true);
        card(1).performClick();
        shadowOf(getLatestAlertDialog()).clickOnItem(2);
        editor("true -3");
    }

    @Test
    public void editorResultsAddNewThemesAndCheckThem() throws Exception {
        // One checked classic row and three unchecked custom rows, each with a written preview
        // file, are seeded before start.
        provider.addListTheme(theme("Açık", true,
                Uri.parse("android.resource://com.talrira.trktema/drawable/view_classic_light")));
        views.mkdirs();
        for (int i = 0; i < 3; i++) {
            Files.write(new File(views, i + ".jpg").toPath(), new byte[1]);
            provider.addListTheme(theme("Özel", false, Uri.fromFile(new File(views, i + ".jpg"))));
        }
        activity = buildActivity(ThemeActivity.class).setup().get();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) card(1).getParent()).getAdapter();
        StringBuilder inserted = new StringBuilder();
        // Records each insertion the adapter announces as " start+count", so one string shows
        // where the new cards went.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.append(" ").append(start).append("+").append(count);
            }
        });
        DBHandler db = new DBHandler(app);
        // A checked row is written once through DBHandler, and each round fills in a new preview
        // file with updateTheme before the result is sent, as a save from the editor would.
        db.addTheme(theme("Özel", true, Uri.EMPTY));
        for (int i = 0; i < 2; i++) { // the first one lands at 6, the second past a new banner at 7
            card(1).performClick();
            shadowOf(getLatestAlertDialog()).clickOnItem(1);
            Intent started = editor("true -1");
            db.updateTheme(theme("Özel", true, Uri.fromFile(new File(views, "new" + i + ".jpg"))));
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("yeni", true));
        }
        var custom = provider.getThemesArray("custom");
        // The sample, three seeded and two new rows make six. The newest is current, and the
        // classic row's check is cleared.
        assertEquals(6, custom.size());
        assertEquals(Uri.fromFile(new File(views, "new1.jpg")), custom.get(5).getThemeviewuri());
        assertEquals(custom.get(5).getId(), provider.getCurrentTheme().getId());
        assertFalse(custom.get(4).getIscheck());
        assertFalse(provider.getThemesArray("classic").get(0).getIscheck());
        assertEquals(9, adapter.getItemCount());
        // Two new themes cause three single inserts: one at 6, then 7 and 8. The count becomes 9,
        // and the newest card at 8 carries the check.
        assertEquals(" 6+1 7+1 8+1", inserted.toString());
        assertNotNull(((ImageView) card(8).findViewById(R.id.checkBox)).getDrawable());

        // Choosing the sample afterwards moves the check off the newest custom row.
        card(2).findViewById(R.id.custom_theme_screen).performClick();
        getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("Örnek", provider.getCurrentTheme().getName());
        assertFalse(provider.getThemesArray("custom").get(5).getIscheck());
    }

    /** The custom grid's card at the position, after the posted work and a layout. */
    private View card(int position) {
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The window is laid out at a fixed 720 by 1280 px each time so the grid binds its cards.
        // A position that is not laid out gives a null holder, and reading itemView then throws
        // NullPointerException.
        decor.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(1280, EXACTLY));
        decor.layout(0, 0, 720, 1280);
        RecyclerView grid = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ThemesCustomFragment).findFirst().get()
                .requireView().findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The started editor; extras: "newtheme position". */
    private Intent editor(String extras) {
        // Missing extras read as false and 0, so "false 0" would also match an intent without
        // them; the component check fails if any other activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomThemeEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(extras, intent.getBooleanExtra("newtheme", false) + " " + intent.getIntExtra("position", 0));
        return intent;
    }

    /**
     * Only the name, the check and the preview URI are set on rows seeded through either handler.
     */
    private static ListThemes theme(String name, boolean checked, Uri view) {
        ListThemes theme = new ListThemes();
        theme.setName(name);
        theme.setIscheck(checked);
        theme.setThemeviewuri(view);
        return theme;
    }
}
