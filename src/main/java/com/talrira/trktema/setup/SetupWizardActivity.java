/*
 * Walks the user through making this input method usable. Step 1 opens the system input method
 * settings so they can enable it, step 2 opens the picker so they can make it current, and once
 * both hold it launches ThemeActivity and finishes. The current step lives in mStepNumber and is
 * worked out again from system state by determineSetupStepNumber after outside actions, on restart
 * and when window focus returns. While the user is in settings, SettingsPollingHandler checks
 * every 200 ms and brings the wizard back as soon as the method is enabled. Each SetupStep owns
 * one step's view and runs its action when its label is tapped.
 */
package com.talrira.trktema.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.talrira.trktema.R;
import com.talrira.trktema.ThemeActivity;
import com.talrira.trktema.util.UncachedInputMethodManagerUtils;

import java.util.ArrayList;

public final class SetupWizardActivity extends Activity implements View.OnClickListener {
    private InputMethodManager mImm;
    private int mStepNumber;
    private ArrayList<SetupStep> mGroup;

    private View mSetupWizard;
    private View mSetupScreen;
    private LinearLayout setupStepLayout;
    private static final String STATE_STEP = "step";
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    /**
     * Set once ThemeActivity has been launched; onResume finishes the activity when it sees this
     * value.
     */
    private static final int STEP_BACK_FROM_IME_SETTINGS = 5;
    private static final int STEP_LAUNCHING_THEME = 4;

    /**
     * Set by each of the four methods that open an outside screen, dialog or activity;
     * onWindowFocusChanged clears it and recomputes the step once.
     */
    private boolean mNeedsToAdjustStepNumberToSystemState;

    private SettingsPollingHandler mHandler;

    /**
     * Reschedules itself every IME_SETTINGS_POLLING_INTERVAL until this input method shows as
     * enabled, then brings the wizard back to the front. If getOwnerInstance returns null, the
     * message is dropped and the chain stops.
     */
    private static final class SettingsPollingHandler extends LeakGuardHandlerWrapper<SetupWizardActivity> {
        private static final int MSG_POLLING_IME_SETTINGS = 0;
        private static final long IME_SETTINGS_POLLING_INTERVAL = 200; // msec
        private final InputMethodManager mImmInHandler;

        SettingsPollingHandler(SetupWizardActivity ownerInstance, InputMethodManager imm) {
            super(ownerInstance);
            mImmInHandler = imm;
        }

        @Override
        public void handleMessage(Message msg) {
            SetupWizardActivity setupWizard = getOwnerInstance();
            if (setupWizard == null) {
                return;
            }
            switch (msg.what) {
                case MSG_POLLING_IME_SETTINGS:
                    if (UncachedInputMethodManagerUtils.isThisImeEnabled(setupWizard, mImmInHandler)) {
                        setupWizard.invokeSetupWizardOfThisIme();
                    } else {
                        // Not enabled yet, so the next check is queued; the chain goes on until
                        // the method is enabled, the owner is gone or cancelPollingImeSettings
                        // removes the pending message.
                        startPollingImeSettings();
                    }
                    return;
            }
        }

        void startPollingImeSettings() {
            sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS), IME_SETTINGS_POLLING_INTERVAL);
        }

        /**
         * Called from determineSetupStepNumber, so any recomputation of the step also stops
         * polling.
         */
        void cancelPollingImeSettings() {
            removeMessages(MSG_POLLING_IME_SETTINGS);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; large and extra-large screens keep free rotation.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The handler must exist before the step is determined below, because
        // determineSetupStepNumber cancels polling through it; setupStepLayout must likewise be
        // found first, since a finished setup hides it.
        mHandler = new SettingsPollingHandler(this, mImm);
        setContentView(R.layout.setup_wizard);
        mSetupWizard = findViewById(R.id.setup_wizard);
        setupStepLayout = findViewById(R.id.setup_steps_pane);
        if (savedInstanceState == null) {
            mStepNumber = determineSetupStepNumberFromLauncher();
        } else {
            // A restored step is taken as it is; onResume then redraws it and checks against the
            // system whether its action is already done.
            mStepNumber = savedInstanceState.getInt(STATE_STEP);
        }

        // setup steps
        final String appName = getResources().getString(getApplicationInfo().labelRes);
        mSetupScreen = findViewById(R.id.setup_steps_screen);
        mGroup = new ArrayList<SetupStep>();
        final SetupStep step1 = new SetupStep(STEP_1, appName, findViewById(R.id.setup_step1),
                R.string.setup_step1_title,
                R.string.setup_step1_instruction, R.string.setup_step1_finished_instruction,
                R.string.setup_step1_action);
        final SettingsPollingHandler handler = mHandler;

        // Opening settings takes the user away from this activity, so polling is what notices the
        // method being enabled and brings the wizard back.
        step1.setAction(() -> {
            invokeLanguageAndInputSettings();
            handler.startPollingImeSettings();
        });
        addStep(step1);
        // Step 2 passes 0 for the finished instruction, so its instruction text becomes empty if
        // it is ever shown as done.
        final SetupStep step2 = new SetupStep(STEP_2, appName, findViewById(R.id.setup_step2),
                R.string.setup_step2_title,
                R.string.setup_step2_instruction, 0, R.string.setup_step2_action);
        step2.setAction(new Runnable() {
            @Override
            public void run() {
                invokeInputMethodPicker();
            }
        });
        addStep(step2);
    }

    private boolean isTablet() {
        Configuration configuration = getResources().getConfiguration();
        // Keeps only the size bits of screenLayout; SCREENLAYOUT_SIZE_LARGE and the extra-large
        // size above it count as tablets.
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onClick(View v) {
        // Besides computing the step, this call cancels polling and, if setup is already complete,
        // launches ThemeActivity. Example: on step 2 with the method still not current, next is 2,
        // so the view moves back to step 1.
        final int next = determineSetupStepNumber();
        // If next calculated step is STEP_2, then skip to STEP_1.
        final int skipTo = (next == STEP_2) ? STEP_1 : mStepNumber;
        if (mStepNumber != skipTo) {
            mStepNumber = skipTo;
            updateSetupStepView();
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP returns to an existing wizard instance in the task instead of
     * stacking a new one; the flag then makes the next focus gain recompute the step.
     */
    void invokeSetupWizardOfThisIme() {
        final Intent intent = new Intent();

        intent.setClass(this, SetupWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        mNeedsToAdjustStepNumberToSystemState = true;
    }

    /**
     * Opens ThemeActivity with NEW_TASK and CLEAR_TOP, then finishes the wizard unless it is
     * already finishing.
     */
    private void startApp() {
        Intent intent = new Intent(getApplicationContext(), ThemeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        mNeedsToAdjustStepNumberToSystemState = true;
        if (!isFinishing()) {
            finish();
        }
    }

    void invokeLanguageAndInputSettings() {
        final Intent intent = new Intent();

        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);

        mNeedsToAdjustStepNumberToSystemState = true;
    }

    /**
     * Only shows the picker; the user's choice is read later from system state, not from this
     * call.
     */
    void invokeInputMethodPicker() {
        mImm.showInputMethodPicker();

        mNeedsToAdjustStepNumberToSystemState = true;
    }

    private int determineSetupStepNumberFromLauncher() {
        return determineSetupStepNumber();
    }

    /**
     * Returns STEP_1 while the method is not enabled and STEP_2 while it is enabled but not
     * current; otherwise it launches ThemeActivity and returns STEP_BACK_FROM_IME_SETTINGS. Every
     * call first cancels pending polling.
     */
    private int determineSetupStepNumber() {
        mHandler.cancelPollingImeSettings();
        if (!UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm)) {
            return STEP_1;
        }
        if (!UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm)) {
            return STEP_2;
        } else {
            // Setup finished. Dismiss setup wizard and launch entry
            // activity.
            setupStepLayout.setVisibility(View.INVISIBLE);
            startApp();
            // Stored as well as returned, so that onResume finishes the activity if it resumes
            // again.
            mStepNumber = STEP_BACK_FROM_IME_SETTINGS;
            return mStepNumber;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, mStepNumber);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mStepNumber = savedInstanceState.getInt(STATE_STEP);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Values outside 1..2, such as STEP_BACK_FROM_IME_SETTINGS, are left alone so the exit
        // path in onResume still runs.
        if (isInSetupSteps(mStepNumber)) {
            // If it is in the setup steps and the user switches to other
            // activity and comes back,
            // the setup step number may be changed. So the step number should
            // be recalculated here.
            mStepNumber = determineSetupStepNumber();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStepNumber == STEP_LAUNCHING_THEME) {
            // setup wizard has reached the final step which is launching
            // the theme activity.
            mSetupWizard.setVisibility(View.INVISIBLE);
            startApp();
            mStepNumber = STEP_BACK_FROM_IME_SETTINGS;
        } else if (mStepNumber == STEP_BACK_FROM_IME_SETTINGS) {
            // Exit from the SetupWizard
            finish();
        } else {
            // Redrawing queries the system state again and can itself launch ThemeActivity if
            // setup completed in the meantime.
            updateSetupStepView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method picker is a dialog that does not stop this activity, so onRestart never
        // sees its result, but regaining focus does. The flag makes this run once per outside
        // action. A complete setup has started ThemeActivity in the step check already.
        if (hasFocus && mNeedsToAdjustStepNumberToSystemState) {
            mNeedsToAdjustStepNumberToSystemState = false;

            mStepNumber = determineSetupStepNumber();
            // Only steps 1 and 2 are redrawn; the finished value is left for onResume.
            if (isInSetupSteps(mStepNumber)) {
                updateSetupStepView();
            }
        }
    }

    private void updateSetupStepView() {
        mSetupWizard.setVisibility(View.VISIBLE);
        mSetupScreen.setVisibility(View.VISIBLE);

        // Compares the shown step with a fresh system check. Example: showing step 1 after the
        // method was enabled gives 1 < 2, so step 1 shows its finished text and hides its action
        // label; showing step 2 while the method is still not current gives 2 < 2, false. The
        // check can also launch ThemeActivity when setup is complete.
        final boolean isStepActionAlreadyDone = (mStepNumber < determineSetupStepNumber());
        enableStep(mStepNumber, isStepActionAlreadyDone);
    }

    private void enableStep(final int stepNo, final boolean isStepActionAlreadyDone) {
        for (final SetupStep step : mGroup) {
            // Only the step numbered stepNo stays visible; for a value outside 1..2 every step is
            // GONE. All steps receive the same done flag.
            step.setEnabled(step.mStepNo == stepNo, isStepActionAlreadyDone);
        }
    }

    private void addStep(final SetupStep step) {
        mGroup.add(step);
    }

    private static boolean isInSetupSteps(final int step) {
        return (step >= STEP_1 && step <= STEP_2);
    }

    /**
     * Binds one step's layout: the title and both instruction strings are formatted with the app
     * name once in the constructor, and the action label runs the Runnable given to setAction.
     */
    final static class SetupStep implements View.OnClickListener {
        final int mStepNo;
        private final View mStepView;
        private final TextView mActionLabel;
        private final String mInstruction;
        private final String mFinishedInstruction;
        private Runnable mAction;

        SetupStep(final int stepNo, final String appName, final View stepView,
                  final int title, final int instruction, final int finishedInstruction, final int action) {
            mStepNo = stepNo;
            mStepView = stepView;
            final Resources res = stepView.getResources();
            final TextView titleView = stepView.findViewById(R.id.setup_step_title);
            titleView.setText(res.getString(title, appName));
            // A resource id of 0 means the step has no such text, and null is stored.
            mInstruction = (instruction == 0) ? null : res.getString(instruction, appName);
            mFinishedInstruction = (finishedInstruction == 0) ? null : res.getString(
                    finishedInstruction, appName);

            mActionLabel = stepView.findViewById(R.id.setup_step_action_label);
            mActionLabel.setText(res.getString(action));
            // Puts the next-arrow drawable in the end slot (relative order start, top, end,
            // bottom) at its intrinsic size.
            TextViewCompatUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(mActionLabel, null,
                    null, ResourcesCompat.getDrawable(res, R.drawable.sym_keyboard_next,
                            stepView.getContext().getTheme()), null);
        }

        public void setEnabled(final boolean enabled, final boolean isStepActionAlreadyDone) {
            mStepView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            final TextView instructionView = mStepView.findViewById(R.id.setup_step_instruction);
            // When the step is done and has no finished text, null empties the instruction view.
            instructionView.setText(isStepActionAlreadyDone ? mFinishedInstruction : mInstruction);
            mActionLabel.setVisibility(isStepActionAlreadyDone ? View.GONE : View.VISIBLE);
        }

        public void setAction(final Runnable a) {
            // Clicks are wired up only once an action is set; before that, the label does nothing.
            mActionLabel.setOnClickListener(this);
            mAction = a;
        }

        @Override
        public void onClick(final View view) {
            if (view != mActionLabel) {
                return;
            }
            if (mAction != null) {
                mAction.run();
            }
        }
    }
}
