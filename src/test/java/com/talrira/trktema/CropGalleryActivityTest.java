/*
 * Drives the crop gallery screen with Robolectric by clicking and long-pressing its grid, then
 * checking the activity's result, toasts and dialogs. Tile 0 of the grid starts a new crop, and
 * the other tiles are the images saved in CropImages. A new crop goes from the picker to uCrop and
 * back: the crop helper answers the chooser with a source Uri, runs the uCrop activity that the
 * gallery started, and feeds its result back to the gallery. Photos serves a content Uri the way
 * an image picker's provider would, reading files from the cache directory. png writes the plain
 * test images.
 */
package com.talrira.trktema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.RecyclerView;

import com.talrira.trklavye.latin.KeyboardApp;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropGalleryActivityTest {
    private Application app;
    private File crops;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same install call is what MainActivityTest uses for a keyboard that sends the
        // launcher straight to the themes.
        KeyboardApp.installHostProviders();
        KeyboardApp.install(app, 32, true, true);
        crops = new File(app.getFilesDir(), "CropImages");
        // mkdirs returns false when the directory already exists, so this also asserts that each
        // test starts with no CropImages directory.
        assertTrue(crops.mkdirs());
    }

    @Test
    public void tappedImageIsReturned() throws Exception {
        png(new File(crops, "a.png"), 60, 42);
        String b = png(new File(crops, "b.png"), 60, 42);
        CropGalleryActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // There are three items: the new-crop tile at position 0, then a.png and b.png. The test
        // relies on a.png coming before b.png.
        assertEquals(3, grid.getAdapter().getItemCount());

        // Position 2 is b.png, so the returned imagePath must be b's absolute path.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(b, shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
    }

    @Test
    public void longPressDeletesOnlyImagesNoThemeUses() throws Exception {
        File used = new File(png(new File(crops, "a.png"), 60, 42));
        File free = new File(png(new File(crops, "b.png"), 60, 42));
        ListThemes theme = new ListThemes();
        theme.setName("Özel");
        theme.setIscheck(true);
        // The background is a.png's path with 130 put before the file name, the
        // brightness-prefixed form the editor saves. The gallery still counts that as a use of
        // a.png.
        theme.setThemebackground(crops + "/130a.png");
        theme.setThemeviewuri(Uri.parse("file:///x.jpg"));
        new ContentProviderDBHandler(app).addListTheme(theme);
        CropGalleryActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);

        // Position 1 is a.png, which is in use, so the gallery refuses with a toast and opens no
        // confirmation dialog.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(app.getString(R.string.undelete_title), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-thread work lets the deletion and the adapter update finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(free.exists());
        assertTrue(used.exists());
        // The grid has one tile fewer: only the new-crop tile and a.png remain.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void newCropAsksPermissionThenCropsTheChosenImage() throws Exception {
        CropGalleryActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        ShadowActivity shadow = shadowOf(activity);

        // refused: only the permission request, no chooser
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Nothing is granted on the first click, so the gallery requests READ_MEDIA_IMAGES, and
        // the request code is kept so the test can answer it.
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        int code = shadow.getLastRequestedPermission().requestCode;
        // Drains anything the click started, so the null check after the denial only sees what the
        // denial itself started.
        shadow.getNextStartedActivity();
        activity.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        // granted
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        png(new File(app.getCacheDir(), "photo.png"), 1000, 500);
        Robolectric.buildContentProvider(Photos.class).create("photos");
        Intent cropped = crop(activity, chooser, Uri.parse("content://photos/photo.png"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("imagePath");
        assertEquals(UCrop.getOutput(cropped).getPath(), path);
        assertEquals(crops, new File(path).getParentFile());
        Bitmap image = BitmapFactory.decodeFile(path);
        // The crop comes out 600x420, a 10:7 shape unlike the 2:1 source, so the output size comes
        // from how the gallery sets up uCrop and not from the source.
        assertEquals(600, image.getWidth());
        assertEquals(420, image.getHeight());
    }

    @Test
    public void cropErrorIsShownAsToast() {
        // Granted up front, so tapping the new-crop tile goes straight to the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CropGalleryActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The source file does not exist, so uCrop returns an error result instead of an output
        // Uri.
        Intent error = crop(activity, chooser, Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        // On error the gallery stays open and only shows uCrop's error message as a toast.
        assertFalse(activity.isFinishing());
        String message = UCrop.getError(error).getMessage();
        assertNotNull(message);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The chooser returns the source, uCrop runs and its result goes back to the gallery. */
    private static Intent crop(CropGalleryActivity activity, Intent chooser, Uri source) {
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(source));
        // The gallery answers the chooser result by starting uCrop for a result, which is the next
        // started activity taken here.
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() runs uCrop through create, start and resume, and the test relies on its result
        // code and intent being set by then.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), result);
        // Lets the gallery finish handling the result on the main thread before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** What an image picker hands back: a content Uri that its provider opens. */
    public static class Photos extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the Uri's last path segment to a file of that name in the cache directory and
            // opens it read-only. A missing file throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/png. query, insert, delete and update do nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static CropGalleryActivity start() {
        // setup() drives the activity to resumed with no intent extras.
        return Robolectric.buildActivity(CropGalleryActivity.class).setup().get();
    }

    private static String png(File file, int width, int height) throws Exception {
        // An ARGB_8888 bitmap of the given size with every pixel zero. PNG is lossless, so the
        // quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the absolute path, the same form the gallery puts into imagePath.
        return file.getAbsolutePath();
    }
}
