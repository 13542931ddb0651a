/*
 * Tests ThemeActivity when it is started with the NEW_TASK and CLEAR_TOP flags, after the keyboard
 * host is installed and a WorkManager is set up to run work synchronously on the calling thread.
 * The checks cover the bundled image files unpacked into the app's files directory on the first
 * start only, the two tabs, the offline toast, and the floating button. That button clears the
 * test field, shows or hides the soft keyboard, and swaps its icon as the content area's height
 * changes. Each test opens the screen through start(), which also drains the main looper, so work
 * posted during creation has run before any assertion.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.talrira.trklavye.latin.KeyboardApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The theme screen (ThemeActivity) as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeActivityTest {

    /**
     * Set in setUp before each test; the files directory and system services are read from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
        // The test WorkManager is in place before install and before any activity is built, so
        // work either of them enqueues finds it; the SynchronousExecutor runs that work on the
        // calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        KeyboardApp.install(app, 32, true, true);
    }

    /** The intent MainActivity starts the screen with. */
    private ActivityController<ThemeActivity> start() {
        Intent intent = new Intent(app, ThemeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup drives create, start, post-create, resume and visible in one call; idle then runs
        // the messages posted in the meantime.
        ActivityController<ThemeActivity> controller =
                Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void firstStartUnpacksAssetsOnceAndShowsClassicAndCustomTabs() {
        ActivityController<ThemeActivity> first = start();
        File files = app.getFilesDir();
        File crop = new File(files, "CropImages/ornek.png");
        File background = new File(files, "BackgroundImages/deniz.png");
        // Two files in each of CropImages and BackgroundImages plus the Themeview directory show
        // that both sets were unpacked. No toast means the offline message was not shown.
        assertTrue(crop.isFile());
        assertTrue(new File(files, "CropImages/kirpilmis_mor.png").isFile());
        assertTrue(background.isFile());
        assertTrue(new File(files, "BackgroundImages/gunbatimi.png").isFile());
        assertTrue(new File(files, "Themeview").isDirectory());
        assertNull(ShadowToast.getTextOfLatestToast());

        TabLayout tabs = first.get().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Klasik", tabs.getTabAt(0).getText());
        assertEquals("Özel", tabs.getTabAt(1).getText());
        assertTrue(tabs.getTabAt(0).isSelected());

        // A second start unpacks neither archive again.
        assertTrue(crop.delete());
        // One file is deleted from each folder before the restart; if unpacking ran again, both
        // would reappear.
        assertTrue(background.delete());
        // The first activity is torn down before the second start, so only one ThemeActivity is
        // live at a time.
        first.pause().stop().destroy();
        start();
        assertFalse(crop.exists());
        assertFalse(background.exists());
    }

    @Test
    public void offlineStartShowsToastAndStillSetsUpTheTabs() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made to look offline before the screen
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);

        ThemeActivity activity = start().get();

        // The offline toast appears, yet the tab setup still completes with both tabs.
        assertEquals(app.getString(R.string.network_connection_required_title),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void fabClearsFieldTogglesKeyboardAndIconFollowsKeyboardHeight() {
        // The screen in front has window focus, so the field can be served by the input method.
        ThemeActivity activity = start().windowFocusChanged(true).get();
        EditText field = activity.findViewById(R.id.edittext_test);
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With text present, the first click empties the field, focuses it and shows the soft
        // keyboard; the second click hides the keyboard again.
        field.setText("merhaba");
        fab.performClick();
        assertEquals("", field.getText().toString());
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        fab.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The keyboard takes its height off the content (as adjustResize does): 300 dp is over
        // the 200 dp threshold, with the bars and the test field counted in.
        View content = activity.findViewById(android.R.id.content);
        // The bottom padding shrinks the content area the way a shown keyboard would; the icon
        // check after layout shows that the screen reacts to that height.
        content.setPadding(0, 0, 0, (int) ThemeActivity.dpToPx(app, 300));
        layout(activity);
        // getCreatedFromResId tells which drawable resource the button now shows; removing the
        // padding brings back the settings icon.
        assertEquals(R.drawable.sym_keyboard_down, shadowOf(fab.getDrawable()).getCreatedFromResId());

        content.setPadding(0, 0, 0, 0);
        layout(activity);
        assertEquals(R.drawable.ic_settings_layout, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    /**
     * Lays out like StartApp's helper, but also fires dispatchOnGlobalLayout by hand, so global
     * layout listeners registered by the activity run at once and see the new content height.
     */
    private void layout(ThemeActivity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
