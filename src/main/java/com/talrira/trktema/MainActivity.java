/*
 * Launch screen that routes on the state of the keyboard package. When the package is installed
 * with a version code above 31, it opens the setup wizard if either IME check fails, or otherwise
 * the theme list, and finishes itself in both cases. An older install switches the screen to
 * update texts. Without the package, the default layout texts stay. The button opens the store
 * listing through activityResultLauncher, and on return the activity is recreated if the package
 * is now present. blendColors is a static colour helper.
 */
package com.talrira.trktema;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.talrira.trktema.setup.SetupWizardActivity;
import com.talrira.trktema.util.UncachedInputMethodManagerUtils;

public class MainActivity extends AppCompatActivity {
    // after returning from the store, reload the screen if the keyboard app is installed
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) -> {
                if(appInstalledOrNot("com.talrira.trklavye.latin")){
                    // recreate() reruns onCreate, so the version and IME checks repeat with the
                    // new install state.
                    recreate();
                }
            }
    );
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView tv =findViewById(R.id.attension);
        Button button= findViewById(R.id.go_tr_klavye);
        // When the package is missing, this block is skipped and only the button handler is set,
        // leaving the default texts from the layout.
        if(appInstalledOrNot("com.talrira.trklavye.latin")){
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo("com.talrira.trklavye.latin", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the second lookup fails, pInfo stays null and versionCode falls to 0, which takes
            // the update branch below.
            int versionCode = pInfo != null ? pInfo.versionCode : 0;
            if (versionCode > 31) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                final boolean isThisImeEnabled = UncachedInputMethodManagerUtils.isThisImeEnabled(this, imm);
                final boolean isThisImeCurrent = UncachedInputMethodManagerUtils.isThisImeCurrent(this, imm);
                // Both checks from UncachedInputMethodManagerUtils must be true to reach the theme
                // list; either one false sends the user to the wizard.
                if (!isThisImeEnabled || !isThisImeCurrent) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, SetupWizardActivity.class);
                    MainActivity.this.startActivity(intent);
                    // finish() is skipped when the activity is already finishing.
                    if (!MainActivity.this.isFinishing()) {
                        finish();
                    }
                } else {
                    Intent openThemeList = new Intent(MainActivity.this, ThemeActivity.class);
                    // NEW_TASK lets the start run in a new task, and CLEAR_TOP removes activities
                    // above an existing ThemeActivity instance.
                    openThemeList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(openThemeList);
                    if (!MainActivity.this.isFinishing()) {
                        finish();
                    }
                }
            } else {
                tv.setText(R.string.tr_klavye_update_title);
                button.setText(R.string.update_now_title);
            }
        }
        button.setOnClickListener(v -> {
            // When the store app is installed, the market: scheme is used so the intent resolves
            // to it. Otherwise the https page opens in whatever handles web links.
            if (appInstalledOrNot("com.android.vending")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market:" +
                        "//details?id=com.talrira.trklavye.latin"));
                activityResultLauncher.launch(intent);
            }
            else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https:" +
                        "//play.google.com/store/apps/details?id=com.talrira.trklavye.latin"));
                activityResultLauncher.launch(intent);
            }
        });
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // Only the lookup's success matters here, and a missing package shows up as
            // NameNotFoundException.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Every failed lookup sets the default preference isfirst to true, including the
            // store-app check made on a button press.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            sharedPreferences.edit().putBoolean("isfirst",true).apply();
        }
        return false;
    }


    // convenience method for blending two colours by the given ratio
    public static int blendColors(int color1, int color2, float ratio) {
        // ratio weights color1: with ratio 0.25, reds of 200 and 100 give 200 × 0.25 + 100 × 0.75
        // = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Channels are truncated toward zero, and the inputs' alpha is dropped, so the result is
        // always opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
