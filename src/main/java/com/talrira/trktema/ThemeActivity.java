/*
 * Hosts a portrait-only screen whose tabs are built in a ViewPager after first-start setup unpacks
 * bundled zip archives into app storage. Fragments register through the three listener setters,
 * and the activity calls back into them. A local broadcast of work completion makes the classic
 * and custom tabs load ads. A start-connection broadcast, when offline, enqueues one
 * network-constrained WorkManager job. The receiver lives from onStart to onStop, where tagged
 * work is also cancelled, and an AsyncTask copies emoji images from assets into a database while
 * reporting to the emoji listener.
 */
package com.talrira.trktema;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.talrira.trktema.util.Decompress;
import com.talrira.trktema.util.FileOperations;
import com.talrira.trktema.util.FooterBarLayout;
import com.talrira.trktema.util.MyWorkManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeActivity extends AppCompatActivity {

    /**
     * Assigned in initCustomTheme, reached through checkFirstStart in onCreate; setcurrentTab
     * dereferences it, so it must not be called before onCreate has finished.
     */
    private ViewPager mViewPager;
    /**
     * Built once in onCreate and requires a connected network, so a job enqueued with it waits
     * until a connection exists.
     */
    private Constraints constraints;
    /**
     * Created in onCreate and registered with the local broadcast manager only while the activity
     * is started.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Static, so it is shared by every instance; it is true from onResume until the next onPause.
     */
    public static boolean activityVisible;

    /**
     * Every job this activity enqueues carries this tag, so the jobs can be queried and cancelled
     * as a group.
     */
    private static final String WORK_MANAGER_TAG = "WIFIJOB";
    /**
     * A missing key reads as true, meaning the gallery archive has not yet been unpacked.
     */
    public final String PREF_IS_FIRST = "isfirst";
    /**
     * Same first-run rule as PREF_IS_FIRST, but for the background-image archive.
     */
    public static final String PREF_IS_FIRST_CUSTOM = "is_first_custom";

    /**
     * The three listeners stay null until fragments call the setters; the receiver and the
     * setischeckfalse methods dereference them without checks.
     */
    private ListenerEmoji listenerEmoji;
    private ListenerCustom listenerCustom;
    private ListenerClassic listenerClassic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_custom_theme);

        // Being offline only shows a toast; the screen still builds its tabs.
        if (isInternetAvailable() == 0) {
            Toast.makeText(this, R.string.network_connection_required_title, Toast.LENGTH_SHORT).show();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Objects.equals keeps a broadcast with a null action from throwing; such an
                // intent matches neither branch.
                if (Objects.equals(intent.getAction(), MyWorkManager.ACTION_DONE)) {
                    listenerClassic.loadAdsClassic();
                    listenerCustom.loadAdsCustom();
                } else if (Objects.equals(intent.getAction(), ThemesClassicFragment.START_TASK_CONNECTION)) {
                    // Work is scheduled only when offline; the job's network constraint then holds
                    // it until a connection appears.
                    if (isInternetAvailable() == 0) {
                        startTaskInternetConnection();
                    }
                }
            }
        };

        constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        /*
         * Test cihazları için yapılan ayarlamalar
         * */
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList(getResources().getStringArray(R.array.test_device_ids)))
                        .build()
        );

        // This also builds the pager and tabs, so the pager exists only after this call returns.
        checkFirstStart();

        final FooterBarLayout mFooterBarLayout = findViewById(R.id.footer_bar_layout);
        mFooterBarLayout.setVisibility(View.GONE);

        final FloatingActionButton fabBelowLayout = findViewById(R.id.fab);
        final View activityRootView = findViewById(R.id.container);
        // Runs on every layout pass; the gap between the root view's height and the container's
        // height is read as keyboard height, e.g. at density 2.0 the 200 dp threshold is 400 px,
        // so a 600 px gap shows the keyboard-down icon.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (heightDiff > dpToPx(getApplicationContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                fabBelowLayout.setImageResource(R.drawable.sym_keyboard_down);
            } else {
                fabBelowLayout.setImageResource(R.drawable.ic_settings_layout);
            }
        });

        final InputMethodManager input_method_manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final EditText editText = findViewById(R.id.edittext_test);
        // Clears the test field and focuses it before toggling, so the keyboard opens on an empty
        // input or closes if already shown.
        fabBelowLayout.setOnClickListener(view -> {
            editText.setText("");
            editText.requestFocus();
            input_method_manager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
        });
    }

    /**
     * applyDimension multiplies by the display density, e.g. 200 dp on a density 3.0 screen gives
     * 600 px.
     */
    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Starts from -1 so the first pass only advances the parser; each theme element maps its
     * themeviewuri to its comma-split attributes, e.g. "a,b" becomes ["a","b"], and appends the
     * uri to the caller's list in document order. A repeated uri keeps the last attributes in the
     * map but appears twice in the list.
     */
    HashMap<String, String[]> getAllThemesFromXml(XmlResourceParser xpp, ArrayList<String> arrayList) {
        HashMap<String, String[]> keyValue = new HashMap<>();
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("theme")) {
                        String themeViewUri = xpp.getAttributeValue(null, "themeviewuri");
                        String attributes = xpp.getAttributeValue(null, "attributes");
                        String[] dizi = attributes.split(",");
                        keyValue.put(themeViewUri, dizi);
                        arrayList.add(themeViewUri);
                    }
                }
                eventType = xpp.next();
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return keyValue;
    }

    public void setClassicListener(ListenerClassic listenerClassic) {
        this.listenerClassic = listenerClassic;
    }

    public void setCustomListener(ListenerCustom listenerCustom) {
        this.listenerCustom = listenerCustom;
    }

    public void setEmojiListener(ListenerEmoji listener) {
        this.listenerEmoji = listener;
    }

    //region İNTERNET KONTROLÜ
    public int isInternetAvailable() {
        // Returns 1 only when an active network exists and reports connected; a missing service or
        // no active network gives 0.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() ? 1 : 0;
    }
    //endregion

    private void initCustomTheme() {
        // The pager uses the same container view that onCreate observes for keyboard height.
        mViewPager = findViewById(R.id.container);
        setupViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab titles come from the adapter, so they follow the order fragments were added.
        tabLayout.setupWithViewPager(mViewPager);
    }

    //wifiye bağlandıktan sonra işlemin tekrar başlatılması için kullanıyoruz
    private void startTaskInternetConnection() {
        // get() on this future blocks the calling thread until WorkManager answers; the receiver
        // calls this on the main thread.
        ListenableFuture<List<WorkInfo>> status =
                WorkManager.getInstance(Application.getAppContext()).getWorkInfosByTag(WORK_MANAGER_TAG);

        try {
            // A job already running or queued under the tag suppresses a new one, so repeated
            // broadcasts do not stack duplicate jobs.
            if (!isWorkScheduled(status.get())) {
                OneTimeWorkRequest workTask =
                        new OneTimeWorkRequest.Builder(MyWorkManager.class)
                                .setConstraints(constraints)
                                .addTag(WORK_MANAGER_TAG)
                                .build();

                WorkManager.getInstance(Application.getAppContext()).enqueue(workTask);
            }
        } catch (ExecutionException | InterruptedException e){
            e.printStackTrace();
        }

    }

    /**
     * Called from onStop, so a job waiting for network does not outlive the started activity.
     */
    private void stopTaskInternetConnection(){
        WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(WORK_MANAGER_TAG);
    }

    /**
     * Returns true at the first RUNNING or ENQUEUED entry; an empty list, or one holding only
     * finished, cancelled or blocked work, gives false.
     */
    private static boolean isWorkScheduled(List<WorkInfo> status) {

        for (WorkInfo workInfo : status) {
            WorkInfo.State state = workInfo.getState();
            if (state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Positions follow adapter order: 0 classic, 1 custom, and 2 emoji only where that tab exists.
     */
    public void setcurrentTab(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Forwards to the classic fragment; that fragment must have registered its listener first.
     */
    public void setischeckfalseClassic() {
        listenerClassic.setIsCheckFalseClassic();
    }

    /**
     * Forwards to the custom fragment; it must have registered its listener first.
     */
    public void setischeckfalseCustom() {
        listenerCustom.setIsCheckFalseCustom();
    }

    /**
     * The order of addFragment calls fixes each tab's index and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ThemesPagerAdapter pagerAdapter = new ThemesPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new ThemesClassicFragment(), getString(R.string.tab_theme_classic_title));
        pagerAdapter.addFragment(new ThemesCustomFragment(), getString(R.string.tab_custom_title));

        //emoji sadece API 26 altında uyumlu hale getirildi.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            // On API 26 and above the pager has two tabs, so position 2 does not exist there.
            pagerAdapter.addFragment(new ThemesEmojiFragment(), getString(R.string.tab_custom_emoji));
        }

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    /**
     * Adds nothing beyond passing the result to the superclass and its fragments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two separate flags each guard one archive; a flag is cleared only after its unzip call
     * returns, so if directory creation fails the flag stays true and setup is retried on the next
     * launch.
     */
    private void checkFirstStart() {
        final ContextWrapper cw = new ContextWrapper(getApplicationContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean(PREF_IS_FIRST, true)) {
            FileOperations fo = new FileOperations();
            if (fo.createDirectories(getApplicationContext())) {
                Decompress decomps = new Decompress(getApplicationContext(),
                        cw.getFilesDir().getPath() + File.separator + FileOperations.CROPS_DIRECTORY + File.separator, "galeri.zip");
                decomps.unzip();
                // apply() writes the flag in the background; the in-memory preferences already
                // show false.
                prefs.edit().putBoolean(PREF_IS_FIRST, false).apply();
            } else {
                Toast.makeText(this, "Yerel klasörler oluşturulamadı", Toast.LENGTH_SHORT).show();
            }
        }

        /*Varsayılan arka plan resimlerinin kurulumunu gerçekleştirir.*/
        if (prefs.getBoolean(PREF_IS_FIRST_CUSTOM, true)) {
            FileOperations fo = new FileOperations();
            if (fo.createDirectories(getApplicationContext())) {
                Decompress decomps = new Decompress(getApplicationContext(),
                        cw.getFilesDir().getPath() + File.separator + FileOperations.BACKROUNDS_DIRECTORY + File.separator, "resimler.zip");
                decomps.unzip();
                prefs.edit().putBoolean(PREF_IS_FIRST_CUSTOM, false).apply();
            } else {
                Toast.makeText(this, "Yerel klasörler oluşturulamadı", Toast.LENGTH_SHORT).show();
            }
        }

        //ilk fragment olan classic teması için kullanılan viewpager için oluşturulan fonksiyon
        this.initCustomTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver listens for both actions only from onStart until onStop.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyWorkManager.ACTION_DONE);
        intentFilter.addAction(ThemesClassicFragment.START_TASK_CONNECTION);
        // Local broadcasts reach only receivers inside this app's process.
        LocalBroadcastManager.getInstance(ThemeActivity.this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering first means no completion broadcast reaches the listeners once the job is
        // cancelled.
        LocalBroadcastManager.getInstance(ThemeActivity.this).unregisterReceiver(mReceiver);
        stopTaskInternetConnection();
    }

    /**
     * Masks the size bits of screenLayout; LARGE and XLARGE count as tablets, SMALL and NORMAL do
     * not.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Both callbacks run on the main thread, around the emoji copy task.
     */
    public interface ListenerEmoji {
        void taskOnPreExcute();

        void taskOnPostExcute();
    }

    public interface ListenerCustom {
        void setIsCheckFalseCustom();

        void loadAdsCustom();

    }

    public interface ListenerClassic {
        void loadAdsClassic();

        void setIsCheckFalseClassic();

    }

    /**
     * Emoji ler assets'den okunup veritabanına eklenmektedir.
     */
    private static class AddEmojisAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Weak, so a running task does not keep a destroyed activity in memory.
         */
        private final WeakReference<ThemeActivity> activityReference;

        AddEmojisAsyncTask(ThemeActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ThemeActivity activity = activityReference.get();
            // Callbacks are skipped once the activity is collected or finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.listenerEmoji.taskOnPreExcute();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Lists the android-xhdpi asset folder, reads each file fully into bytes and hands
            // name and bytes to the database; a result of 0 is only logged.
            ContentProviderDBHandler db = new ContentProviderDBHandler(activityReference.get());
            AssetManager assetManager = activityReference.get().getAssets();
            String[] assetsName;
            List<String> imagesAssets = new ArrayList<>();
            try {
                assetsName = assetManager.list("android-xhdpi");
                imagesAssets.addAll(Arrays.asList(Objects.requireNonNull(assetsName)));
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (String namesImage : imagesAssets) {
                try (InputStream inputStream = activityReference.get().getAssets().open("android-xhdpi" + File.separator + namesImage)) {
                    byte[] StreamBytes = IOUtils.toByteArray(inputStream);
                    if (db.synchronizedEmojis(namesImage, StreamBytes) == 0) {
                        Log.d("sycn emoji", namesImage + "yüklenemedi!");
                    }
                } catch (IOException e) {
                    // A failure on one file is logged and the loop moves on to the next name.
                    e.printStackTrace();
                }
            }
            // The result string is not used by onPostExecute.
            return "task finished";
        }

        @Override
        protected void onPostExecute(String result) {
            ThemeActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.listenerEmoji.taskOnPostExcute();
            }
        }
    }

    public void syncEmojiSet() {
        // Each call starts a new task instance, since an AsyncTask can run only once.
        new ThemeActivity.AddEmojisAsyncTask(ThemeActivity.this).execute();
    }
}
