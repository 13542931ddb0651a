/*
 * Drives the app from launch under Robolectric with native graphics. It installs the keyboard
 * host, builds MainActivity, follows the intent it starts into ThemeActivity, and keeps measuring
 * and laying out the window's decor view while the paused main-looper clock advances, until the
 * cards on the current page show previews. It then prints the action bar title, the tabs and one
 * line per visible grid card, and draws the decor view into an ARGB bitmap written as a PNG under
 * target. layout runs again after every clock step, because views bound by posted work only get a
 * size and position when the decor is laid out again.
 */
package com.talrira.trktema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrira.trklavye.latin.KeyboardApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does, beside the keyboard app stand-in (installed, enabled and
 * current): MainActivity, then the screen it opens. Prints what that screen shows and saves a
 * screenshot to target/screenshot.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardApp.installHostProviders();
        KeyboardApp.install(app, 32, true, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity returns null if MainActivity started nothing during setup, and
        // the next line would then throw NullPointerException, so the test counts on the theme
        // screen being started at once.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("MainActivity started: " + next.getComponent().getClassName());

        // The captured intent is passed on unchanged, so ThemeActivity sees the extras and flags
        // MainActivity set; idle then runs the messages posted during setup.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Display metrics follow the @Config qualifiers: 360 by 640 dp at xhdpi, twice the base
        // density, gives 720 by 1280 pixels.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out by hand so the RecyclerView gets a size and binds its
        // visible cards before they are looked up.
        layout(decor, width, height);

        ViewPager pager = activity.findViewById(R.id.container);
        // The grid comes from the fragment the adapter returns for the pager's current page;
        // requireView throws IllegalStateException if that fragment has no view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView grid = page.requireView().findViewById(R.id.recycler_view);

        // Picasso loads the previews on its own threads and hands them to the main thread in
        // batches after 200 ms of the (paused) clock, so the clock is moved on too.
        for (int i = 0; i < 50 && !previewsShown(grid); i++) {
            // The real sleep gives the loader threads time to decode. The loop stops after at most
            // 50 rounds, about 5 s, and the test goes on either way, so a missing preview shows as
            // a "(no preview)" line rather than a failure.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Relaid out after each step so cards bound by posted work are the ones previewsShown
            // checks next round.
            layout(decor, width, height);
        }
        // and they fade in for another 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout(decor, width, height);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("Tab " + i + ": " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
        }
        System.out.println("Visible grid (" + page.getClass().getSimpleName() + "):");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            System.out.println("  " + describe(grid, card));
        }

        // The bitmap has the laid-out decor size, so the whole window is drawn. The target
        // directory must already exist, or FileOutputStream throws FileNotFoundException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }

    /**
     * EXACTLY specs force the decor to the full display size. measure must come before layout,
     * because layout places children by their measured sizes.
     */
    private static void layout(View decor, int width, int height) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
    }

    /** True when every visible theme card shows its preview. */
    private static boolean previewsShown(RecyclerView grid) {
        // Cards without the preview view, such as banners and the new-item tile, are skipped, so
        // an empty grid or one holding only such cards counts as shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView preview = grid.getChildAt(i).findViewById(R.id.custom_theme_screen);
            if (preview != null && preview.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * A card without a preview image is labelled as the new-item tile or by its class name. Any
     * other card is looked up by adapter position in whichever of the two adapter types the grid
     * holds; any other adapter type makes the cast throw ClassCastException. Example: a card at
     * position 3 with a check drawable and an empty preview prints "3: name [checked] (no
     * preview)".
     */
    private static String describe(RecyclerView grid, View card) {
        int position = grid.getChildAdapterPosition(card);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        ImageView preview = card.findViewById(R.id.custom_theme_screen);
        if (preview == null) {
            if (card instanceof RecyclerNewItemView) {
                return position + ": [Yeni]";
            }
            return position + ": [banner " + card.getClass().getSimpleName() + "]";
        }
        ThemeItem item = adapter instanceof RecyclerClassicViewAdapter
                ? ((RecyclerClassicViewAdapter) adapter).getItem(position)
                : ((RecyclerCustomViewAdapter) adapter).getItem(position);
        ImageView check = card.findViewById(R.id.checkBox);
        return position + ": " + item.getName()
                + (check.getDrawable() != null ? " [checked]" : "")
                + (preview.getDrawable() == null ? " (no preview)" : "");
    }
}
