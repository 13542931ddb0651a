/*
 * Stand-in for the installation of the keyboard app (package com.talrira.trklavye.latin), which
 * can't be had here: puts its package, its input method and its content provider
 * (KeyboardThemesProvider) into the Robolectric host. Also does the host's own part a device
 * does before the first activity: creating the theme app's manifest providers.
 */
package com.talrira.trklavye.latin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.Collections;

public class KeyboardApp {

    public static final String PACKAGE = "com.talrira.trklavye.latin";
    public static final String AUTHORITY = "com.talrira.trklavye.latin.provider";
    /** The id of the keyboard's input method (service com.talrira.trklavye.latin.LatinIME). */
    public static final String IME_ID = PACKAGE + "/.LatinIME";

    /**
     * Installs the keyboard app with the given versionCode, its input method enabled and/or
     * current as told, and registers its content provider, which is returned.
     */
    public static KeyboardThemesProvider install(Context context, int versionCode, boolean enabled,
                                                 boolean current) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.versionCode = versionCode;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime()));
        setEnabled(context, enabled);
        setCurrent(context, current);

        return Robolectric.setupContentProvider(KeyboardThemesProvider.class, AUTHORITY);
    }

    /** The user enables or disables the keyboard in the input method settings. */
    public static void setEnabled(Context context, boolean enabled) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(ime()) : Collections.emptyList());
    }

    /** The user picks the keyboard as the current input method, or another one. */
    public static void setCurrent(Context context, boolean current) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? IME_ID : null);
    }

    private static InputMethodInfo ime() {
        return new InputMethodInfo(PACKAGE, PACKAGE + ".LatinIME", "TrKlavye", null);
    }

    /**
     * The theme app's manifest providers, which Robolectric doesn't create: WorkManager's
     * start-up and Picasso's.
     */
    public static void installHostProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talrira.trktema.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talrira.trktema.com.squareup.picasso");
    }
}
