/*
 * Walks the setup wizard through its two steps, starting from the intent the launcher screen
 * produces. Step 1 opens the input-method settings. While the wizard is stopped it polls on a
 * timer until the keyboard is enabled, then brings itself back to the front. Step 2 opens the
 * keyboard picker and moves on to the theme screen when the wizard regains focus with the keyboard
 * current. The tests set the keyboard state with KeyboardApp, drive the lifecycle through an
 * ActivityController and advance the main looper clock to run the polling.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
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

import java.time.Duration;

/** The wizard leads from "enable the keyboard" over "pick the keyboard" to the theme screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
    }

    @Test
    public void userEnablesAndPicksKeyboardThenThemesOpen() {
        KeyboardApp.install(app, 32, false, false);
        ActivityController<SetupWizardActivity> wizard = launchFromMain();
        SetupWizardActivity activity = wizard.get();
        // With nothing enabled, the wizard shows step 1 and hides step 2.
        assertShowsStep(activity, R.id.setup_step1, R.id.setup_step2);

        // step 1: the input-method settings, the wizard polls every 200 ms while hidden
        action(activity, R.id.setup_step1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        // Stopping the wizard lets the poll run, and the first tick finds the keyboard still
        // disabled.
        wizard.pause().stop();
        idle200ms();
        assertNull(shadowOf(activity).getNextStartedActivity());
        KeyboardApp.setEnabled(app, true);
        idle200ms();
        // Once the keyboard is enabled, the next tick starts the wizard itself.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), back.getComponent().getClassName());
        // SINGLE_TOP with CLEAR_TOP brings the existing wizard back to the front instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The return is played as restart through resume plus a focus gain, which moves the wizard
        // to step 2.
        wizard.restart().start().resume().windowFocusChanged(true);
        assertShowsStep(activity, R.id.setup_step2, R.id.setup_step1);
        idle200ms();
        assertNull("polling stopped", shadowOf(activity).getNextStartedActivity());

        // step 2: the picker is a dialog over the wizard, which only loses the focus
        action(activity, R.id.setup_step2).performClick();
        // The picker is a dialog, so only the focus changes: it is lost while the picker shows and
        // regained when it closes.
        wizard.windowFocusChanged(false);
        KeyboardApp.setCurrent(app, true);
        wizard.windowFocusChanged(true);
        Intent themes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), themes.getComponent().getClassName());
        // The second null shows the theme screen is started only once for the focus change.
        assertNull("started once", shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wizardStartsAtTheStepTheSystemIsAt() {
        KeyboardApp.install(app, 32, true, false);
        SetupWizardActivity activity = launchFromMain().get();
        // Enabled but not current, so the wizard opens directly on step 2.
        assertShowsStep(activity, R.id.setup_step2, R.id.setup_step1);
        assertEquals(app.getString(R.string.setup_step2_instruction),
                ((TextView) activity.findViewById(R.id.setup_step2)
                        .findViewById(R.id.setup_step_instruction)).getText().toString());
        // Nothing is started at launch, so the wizard waits for the user.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // picking another keyboard in the picker leaves the wizard on step 2
        action(activity, R.id.setup_step2).performClick();
        // Focus returns without the keyboard being current, so nothing changes.
        activity.onWindowFocusChanged(true);
        assertShowsStep(activity, R.id.setup_step2, R.id.setup_step1);
        assertFalse(activity.isFinishing());

        // setup already complete: straight on to the themes
        KeyboardApp.setCurrent(app, true);
        // Built without the launcher's intent: when both conditions already hold, the wizard
        // forwards at once and finishes.
        SetupWizardActivity done = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void returningWithoutEnablingStopsPollingAndFocusCatchesUpLater() {
        KeyboardApp.install(app, 32, false, false);
        ActivityController<SetupWizardActivity> wizard = launchFromMain();
        SetupWizardActivity activity = wizard.get();
        action(activity, R.id.setup_step1).performClick();
        shadowOf(activity).getNextStartedActivity();
        wizard.pause().stop();
        // 600 ms of polling without enabling the keyboard starts nothing.
        for (int i = 0; i < 3; i++) {
            idle200ms();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the user comes back by himself: still step 1, and no more polling
        wizard.restart().start().resume();
        assertShowsStep(activity, R.id.setup_step1, R.id.setup_step2);
        KeyboardApp.setEnabled(app, true);
        idle200ms();
        idle200ms();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // enabled meanwhile (e.g. from a notification): the next focus moves on to step 2
        wizard.windowFocusChanged(true);
        assertShowsStep(activity, R.id.setup_step2, R.id.setup_step1);
    }

    private ActivityController<SetupWizardActivity> launchFromMain() {
        // The launcher forwards to the wizard in these states, and its intent is reused, so the
        // wizard starts from the same intent the launcher sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SetupWizardActivity.class, intent).setup();
    }

    private static View action(SetupWizardActivity activity, int stepId) {
        // Each step view holds its own action label, and the clicks go to that label.
        return activity.findViewById(stepId).findViewById(R.id.setup_step_action_label);
    }

    /**
     * A step counts as shown when it and its action label are visible and the other step is GONE.
     */
    private static void assertShowsStep(SetupWizardActivity activity, int shown, int hidden) {
        View step = activity.findViewById(shown);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals(View.VISIBLE, step.findViewById(R.id.setup_step_action_label).getVisibility());
        assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
    }

    private static void idle200ms() {
        // idleFor advances the main looper's clock by 200 ms and runs every task due by then, one
        // poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
