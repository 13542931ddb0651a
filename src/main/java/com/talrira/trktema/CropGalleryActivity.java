/*
 * Lets the user pick a previously cropped image or crop a new one, and returns the chosen file's
 * absolute path to the caller under the "imagePath" extra with RESULT_OK. Saved crops are listed
 * in a three-column grid fed by CropGallery. Tapping one returns it at once, and long-pressing
 * offers deletion unless a stored theme background still refers to it. A new crop runs a
 * permission check, then the system picker through galleryActivityResultLauncher, then UCrop,
 * whose result arrives in onActivityResult.
 */
package com.talrira.trktema;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrira.trktema.cropimage.CropGallery;
import com.talrira.trktema.cropimage.CropGalleryAdapter;
import com.talrira.trktema.cropimage.Permissions;
import com.talrira.trktema.setup.PermissionsManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as the grid adapter's listener for taps, long presses and the new-crop button, and as the
 * permissions-manager callback.
 */
public class CropGalleryActivity extends AppCompatActivity
        implements CropGalleryAdapter.Listener, PermissionsManager.PermissionsResultCallback
{
    private static final int REQUEST_STORAGE_PERMISSION = 9;
    private static final int REQUEST_MEDIA_IMAGE_PERMISSION = 10;
    private CropGalleryAdapter cropGalleryAdapter;
    /**
     * Registered as a field initializer so it exists before the activity is started, as the
     * Activity Result API requires; a cancelled or empty pick is ignored and the grid stays open.
     */
    ActivityResultLauncher<Intent> galleryActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        startCropActivity(result.getData().getData());
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_crop_gallery);

        // Gallery
        cropGalleryAdapter = new CropGalleryAdapter(getApplicationContext());
        cropGalleryAdapter.setListener(this);
        // The adapter is filled once here; later deletions update it through removeImage rather
        // than reloading the list.
        cropGalleryAdapter.addImages(CropGallery.getCroppedImageFilePaths(getApplicationContext()));

        RecyclerView recycler_view = findViewById(R.id.recycler);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view.setAdapter(cropGalleryAdapter);
    }

    @Override
    public void onNewCropButtonClicked()
    {
        startGalleryActivity();
    }

    @Override
    public void onPressOnImage(String imagePath)
    {
        // The path goes back in a fresh result intent, and finish() hands it to whichever activity
        // started this one.
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLongPressOnImage(final String image)
    {
        // Scans every stored theme background and blocks deletion when any entry contains the
        // file's name, so a stored "/x/crop_1.png" blocks deleting any path ending in
        // "crop_1.png".
        boolean unDelete=false;
        ContentProviderDBHandler db= new ContentProviderDBHandler(this);
        ArrayList<String> custom_resimler=db.getThemesBackground();
        String themeName=new File(image).getName();
        for(int i=0;i<custom_resimler.size();i++){
            if(custom_resimler.get(i).contains(themeName) || custom_resimler.get(i).equals(themeName))
                unDelete=true;
        }
        if(unDelete){
            Toast.makeText(this,R.string.undelete_title,Toast.LENGTH_SHORT).show();
        }
        else {
            // The image is removed only after confirmation, first from the grid and then from
            // storage via CropGallery; the negative button just dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_theme_confirm_title)
                    .setPositiveButton(R.string.menu_theme_del_title, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cropGalleryAdapter.removeImage(image);
                            CropGallery.removeFromGallery(image);
                        }
                    })
                    .setNegativeButton(R.string.delete_theme_cancel_title, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow closes the activity, but every item is reported as handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void startGalleryActivity()
    {
        // READ_MEDIA_IMAGES is checked from API 33 on and READ_EXTERNAL_STORAGE for API 23 to 32;
        // when the permission is missing it is requested and the answer comes back to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Permissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES))
                startGalleryApp();
            else
                requestPermissions(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_MEDIA_IMAGE_PERMISSION);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                startGalleryApp();
            else
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant this re-enters startGalleryActivity, which now finds the permission and opens
        // the picker; a denial, or an empty grantResults array from a cancelled request, leaves
        // the user on the grid.
        if (requestCode == REQUEST_STORAGE_PERMISSION || requestCode == REQUEST_MEDIA_IMAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGalleryActivity();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(boolean ok)
    {
        // The permissions-manager callback closes the activity when its permissions were refused.
        if (!ok)
            finish();
    }

    private void startGalleryApp()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooser = Intent.createChooser(intent, getString(R.string.title_choose_image));
        galleryActivityResultLauncher.launch(chooser);
    }

    private void startCropActivity(Uri imageUri)
    {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle(getString(R.string.ucrop_activity_title));
        options.setToolbarWidgetColor(getResources().getColor(R.color.setup_app_name_color));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorAccent));
        options.setCropFrameColor(getResources().getColor(R.color.cropFrameColor));
        options.setDimmedLayerColor(getResources().getColor(R.color.cropDimmedLayerColor));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.cropRootBackgroundColor));
        options.setCropGridColor(getResources().getColor(R.color.cropGridColor));

        // The output goes to a new empty file from CropGallery; 60:42 and 600x420 are both 10:7,
        // so a crop is fixed to that shape and scaled down to at most 600 by 420 pixels.
        UCrop uCrop = UCrop.of(imageUri, CropGallery.createNewEmptyFile(getApplicationContext()))
            .withAspectRatio(60, 42)
            .withMaxResultSize(600, 420)
            .withOptions(options);
        // UCrop.start launches with UCrop.REQUEST_CROP, so its result comes back through the
        // onActivityResult override below rather than through the launcher.
        uCrop.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A successful crop returns the output file's absolute path the same way a tapped saved
        // image does; a null output URI only shows a fixed error toast and keeps the activity
        // open.
        if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(imageReturnedIntent);
            if (resultUri != null) {
                File file = new File(Objects.requireNonNull(resultUri.getPath()));
                Intent intent = new Intent();
                intent.putExtra("imagePath", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Kesme i\u015fleminde hata!", Toast.LENGTH_SHORT).show();
            }
        }
        else if(resultCode == UCrop.RESULT_ERROR && UCrop.getError(imageReturnedIntent) != null) {
            final Throwable cropError = UCrop.getError(imageReturnedIntent);
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
