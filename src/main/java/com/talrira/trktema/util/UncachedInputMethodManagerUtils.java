package com.talrira.trktema.util;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the system, on every call, about the keyboard app's input method. This app is no input
 * method itself; "this IME" is the keyboard whose themes it manages.
 */
public class UncachedInputMethodManagerUtils {
    private static final String KEYBOARD_PACKAGE_NAME = "com.talrira.trklavye.latin";

    /**
     * True when the keyboard is in the list of enabled input methods.
     */
    public static boolean isThisImeEnabled(final Context context, final InputMethodManager imm) {
        return getEnabledKeyboardInfo(imm) != null;
    }

    /**
     * True when the keyboard is enabled and its id is the default input method in the secure
     * settings.
     */
    public static boolean isThisImeCurrent(final Context context, final InputMethodManager imm) {
        final InputMethodInfo imi = getEnabledKeyboardInfo(imm);
        final String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return imi != null && imi.getId().equals(currentImeId);
    }

    private static InputMethodInfo getEnabledKeyboardInfo(final InputMethodManager imm) {
        for (final InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (imi.getPackageName().equals(KEYBOARD_PACKAGE_NAME)) {
                return imi;
            }
        }
        return null;
    }
}
