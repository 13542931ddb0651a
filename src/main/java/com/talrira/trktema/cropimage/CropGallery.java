package com.talrira.trktema.cropimage;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.Log;

import com.talrira.trktema.util.FileOperations;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cropped images are the files in files/CropImages/, where ThemeActivity also unpacks the
 * images of galeri.zip and where uCrop writes new crops.
 */
public class CropGallery {

    /**
     * Absolute paths of the images, sorted by file name. Empty files are left out: they are
     * outputs made by createNewEmptyFile for crops that were cancelled or failed.
     */
    public static ArrayList<String> getCroppedImageFilePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = getCropDirectory(context).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.length() > 0) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    public static void removeFromGallery(String path) {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Log.e("CropGallery", "could not delete " + path);
        }
    }

    /**
     * Creates an empty, uniquely named JPEG file in the crop folder and returns it as a file Uri,
     * the output of a new crop. The Uri is returned even when the file could not be created, since
     * the crop writes the file itself.
     */
    public static Uri createNewEmptyFile(Context context) {
        File directory = getCropDirectory(context);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e("CropGallery", "could not create " + directory);
        }
        File file = new File(directory, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!file.createNewFile()) {
                Log.e("CropGallery", file + " already exists");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    private static File getCropDirectory(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        return new File(cw.getFilesDir().getPath(), FileOperations.CROPS_DIRECTORY);
    }
}
