/*
 * Robolectric tests that run ThemesEmojiFragment inside a running ThemeActivity against the
 * keyboard's content provider. setUp installs the host providers, a WorkManager whose
 * SynchronousExecutor runs work on the calling thread, and the keyboard, in that order. Each test
 * then calls start() to attach the fragment, row() to get a row on screen, and pressInDialog to
 * answer the confirm dialog. The first test takes a set from unsynchronised through synchronising
 * to chosen. The second starts from a stored choice and checks that tapping the current set, or
 * answering No, changes nothing.
 */
package com.talrira.trktema;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.talrira.trklavye.latin.KeyboardApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The emoji sets, attached to a running ThemeActivity (their tab exists below API 26 only).
 * Adapter position 0 is a banner, 1 is set 0 (system emoji), 2 is set 1 (images).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesEmojiFragmentTest {

    /**
     * The download state the fragment reads back for a set whose files the keyboard reports as
     * received; set 0 has it from the start.
     */
    private static final int SYNCHRONIZED = 2;

    private Application app;
    private ContentProviderDBHandler db;
    /**
     * Filled by start() and read by row() and the assertions.
     */
    private RecyclerView list;
    private RecyclerEmojiAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        KeyboardApp.install(app, 32, true, true);
        // The same handler class the fragment uses, so the test reads and writes the state the
        // fragment sees.
        db = new ContentProviderDBHandler(app);
    }

    @Test
    public void unsynchronisedSetIsSentThenChosen() throws Exception {
        start();
        // Two sets give 3 items: addBannerAds inserts at 0 (size 2 to 3), and the next index, 7,
        // is past the size, so that is the only banner.
        assertEquals(3, adapter.getItemCount());
        assertEquals("Sistem emojileri", ((TextView) row(1).findViewById(R.id.emoji_set_textview)).getText().toString());
        assertTrue(adapter.getItem(1).getIscheck());
        assertFalse(adapter.getItem(2).getIscheck());
        assertEquals(SYNCHRONIZED, adapter.getItem(1).getDownloadState());
        assertEquals(RecyclerEmojiAdapter.NO_SYNCHRONIZE_STATE, adapter.getItem(2).getDownloadState());
        // While unsynchronised the row shows a status drawable; it is cleared once the files
        // arrive.
        assertNotNull(((ImageView) row(2).findViewById(R.id.emoji_status_view)).getDrawable());

        // the task's background part waits in this list until the progress has been seen
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        row(2).performClick();
        assertEquals(RecyclerEmojiAdapter.SYNCHRONIZING_STATE, adapter.getItem(2).getDownloadState());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.emoji_downloading_progress).getVisibility());
        // A second tap while SYNCHRONIZING returns early in onPressOnImage, so no second task is
        // queued and no dialog opens.
        row(2).performClick();
        assertEquals("one task", 1, background.size());
        assertNull("no dialog while synchronising", ShadowDialog.getLatestDialog());
        background.get(0).run();
        // Idling the main looper delivers the task's completion, which re-reads the set's state
        // from the provider and clears syncPosition.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SYNCHRONIZED, adapter.getItem(2).getDownloadState());
        assertEquals(View.GONE, row(2).findViewById(R.id.emoji_downloading_progress).getVisibility());
        assertNull(((ImageView) row(2).findViewById(R.id.emoji_status_view)).getDrawable());
        assertEquals(new HashSet<>(Arrays.asList(app.getAssets().list("android-xhdpi"))), sentFiles());
        // Synchronising alone does not choose the set; the stored current id is still 0.
        assertEquals(0, db.getCurrentEmojiId());

        row(2).performClick();
        pressInDialog(R.id.btn_yes);
        // Yes runs setCurrentItem on position 2, and the stored id follows it.
        assertEquals(1, db.getCurrentEmojiId());
        assertTrue(adapter.getItem(2).getIscheck());
        assertFalse(adapter.getItem(1).getIscheck());
        assertNull(((ImageView) row(1).findViewById(R.id.emoji_status_view)).getDrawable());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void storedCurrentSetIsCheckedAndNoOrCurrentSetChangeNothing() throws Exception {
        db.updateIsCheckEmoji(1);
        // One stored file is enough for set 1 to read back as synchronized below.
        db.synchronizedEmojis("emoji_u1f600.png", new byte[]{1});
        start();
        // 1080 px less two 12 px offsets and 1.5% padding twice, in 8 rows: (1056 - 31) / 8
        assertEquals(128, row(2).findViewById(R.id.emoji_iv1).getLayoutParams().width);
        assertTrue(adapter.getItem(2).getIscheck());
        assertFalse(adapter.getItem(1).getIscheck());
        assertEquals(SYNCHRONIZED, adapter.getItem(2).getDownloadState());

        // Position 2 equals currentPosition, so onPressOnImage shows no dialog.
        row(2).performClick();
        assertNull("no dialog for the current set", ShadowDialog.getLatestDialog());

        row(1).performClick();
        // No only dismisses and rebuilds the dialog, skipping setCurrentItem.
        pressInDialog(R.id.btn_no);
        assertEquals(1, db.getCurrentEmojiId());
        assertTrue(adapter.getItem(2).getIscheck());
        assertFalse(adapter.getItem(1).getIscheck());
    }

    private void start() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ThemesEmojiFragment fragment = new ThemesEmojiFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs posted work, such as the stub ad's failure callback; loadBannerAd then stops
        // because index 7 is past the 3 items.
        shadowOf(Looper.getMainLooper()).idle();
        list = fragment.requireView().findViewById(R.id.recycler_view);
        adapter = (RecyclerEmojiAdapter) list.getAdapter();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // Gives the RecyclerView time to lay out after scrolling; without it the holder may not
        // exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    private void pressInDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog tracks shown dialogs, so a null here also proves none was shown.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The names of the emoji files the keyboard received. */
    private Set<String> sentFiles() {
        Set<String> names = new HashSet<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(ContentProviderDBHandler.CONTENT_URI
                + "/SELECT name FROM emoji_files"), null, null, null, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}
