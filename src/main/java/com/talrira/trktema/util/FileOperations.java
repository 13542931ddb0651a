/*
 * Makes sure three named folders exist under the app's internal files directory, creating any that
 * are missing.
 */
package com.talrira.trktema.util;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

public class FileOperations {
    public static final String THEMES_DIRECTORY = "Themeview";
    public static final String CROPS_DIRECTORY = "CropImages";
    public static final String BACKROUNDS_DIRECTORY = "BackgroundImages";

    /**
     * All three directories are tried before any result is checked. The method returns true if at
     * least one exists or was created, and false only when all three fail; for example, themes
     * failing and crops succeeding gives true.
     */
    public boolean createDirectories(Context context) {
        boolean themesReady = testDirectory(context, THEMES_DIRECTORY);
        boolean cropsReady = testDirectory(context, CROPS_DIRECTORY);
        boolean backgroundsReady = testDirectory(context, BACKROUNDS_DIRECTORY);

        if (themesReady) {
            return true; //folder available
        }

        if (cropsReady) {
            return true; //folder available
        }

        if (backgroundsReady) {
            return true; //folder available
        }
        return false; //no folder available
    }

    private boolean testDirectory(Context context, String directoryName) {
        ContextWrapper cw = new ContextWrapper(context);
        // directory inside the app's files dir
        File directory = new File(cw.getFilesDir().getPath(), directoryName);

        // An existing directory counts as ready; otherwise mkdirs must succeed, which also creates
        // any missing parents.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return false;
        }

        return true;
    }
}
