/*
 * Checks where the launcher screen sends the user for each keyboard-app state set through
 * KeyboardApp. A current keyboard installed with 32 goes to the theme screen, one not enabled or
 * not current goes to the setup wizard, an install with 31 gets an update prompt, and a missing
 * one is sent to the store. Each case builds the activity with setup() and reads the next started
 * activity and whether the screen finishes. The store case also covers coming back from the store:
 * the screen is recreated only when the keyboard was installed in the meantime.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrira.trklavye.latin.KeyboardApp;
import com.talrira.trktema.setup.SetupWizardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher screen sends the user to the store, the update prompt, the wizard or the themes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the host providers are installed here. Each test installs the keyboard itself, and
        // the store test leaves it absent.
        KeyboardApp.installHostProviders();
    }

    @Test
    public void readyKeyboardOpensThemeScreen() {
        KeyboardApp.install(app, 32, true, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks that both flags are set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(main.isFinishing());
    }

    @Test
    public void keyboardNotEnabledOrNotCurrentOpensSetupWizard() {
        // Neither enabled nor current.
        KeyboardApp.install(app, 32, false, false);
        assertStartsSetupWizard();

        // Enabled but not yet current still leads to the wizard.
        KeyboardApp.setEnabled(app, true);
        assertStartsSetupWizard();

        // current in the settings but no longer enabled
        KeyboardApp.setEnabled(app, false);
        KeyboardApp.setCurrent(app, true);
        assertStartsSetupWizard();
    }

    @Test
    public void oldKeyboardShowsUpdatePrompt() {
        // 31 in place of 32 gives the update prompt instead of forwarding.
        KeyboardApp.install(app, 31, true, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.tr_klavye_update_title),
                ((TextView) main.findViewById(R.id.attension)).getText().toString());
        assertEquals(app.getString(R.string.update_now_title),
                ((Button) main.findViewById(R.id.go_tr_klavye)).getText().toString());
        // The prompt waits for a button press: nothing is started and the screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void missingKeyboardSendsToStoreAndReloadsOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertEquals(app.getString(R.string.install_keyboard_notice),
                ((TextView) main.findViewById(R.id.attension)).getText().toString());
        // The screen records isfirst as true in the default preferences when the keyboard is
        // missing.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirst", false));
        assertNull(shadowOf(main).getNextStartedActivity());

        // no store app: the web page
        assertEquals("https://play.google.com/store/apps/details?id=com.talrira.trklavye.latin",
                clickStore(main).intent.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = "com.android.vending";
        // Registering a package with the store's name makes the button use a market: Uri instead.
        shadowOf(app.getPackageManager()).installPackage(store);
        ShadowActivity.IntentForResult toStore = clickStore(main);
        assertEquals(Intent.ACTION_VIEW, toStore.intent.getAction());
        assertEquals("market://details?id=com.talrira.trklavye.latin", toStore.intent.getDataString());

        // back without installing: the screen stays
        shadowOf(main).receiveResult(toStore.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() still returns the same instance, so the activity was not recreated.
        assertSame(main, controller.get());

        // back with the keyboard installed: the screen is made anew and goes on
        toStore = clickStore(main);
        KeyboardApp.install(app, 32, true, true);
        // The result code does not matter here: a cancelled return with the keyboard now present
        // is enough to recreate the screen.
        shadowOf(main).receiveResult(toStore.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity recreated = controller.get();
        // Recreation swaps the instance held by the controller, and the new one forwards to the
        // theme screen as in readyKeyboardOpensThemeScreen.
        assertNotSame(main, recreated);
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }

    private ShadowActivity.IntentForResult clickStore(MainActivity main) {
        main.findViewById(R.id.go_tr_klavye).performClick();
        // The store is started for a result, which is what lets the test answer it with
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void assertStartsSetupWizard() {
        // Each call builds a fresh activity, so each keyboard state is checked on its own launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
