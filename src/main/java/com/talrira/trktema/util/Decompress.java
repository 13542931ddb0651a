/*
 * Extracts a zip file from the app's assets into a directory on disk, entry by entry. The
 * constructor creates the target directory. unzip then creates directories for folder entries,
 * checks that each file entry's canonical path stays inside the target, and streams its bytes out
 * in 2 KB chunks. Any exception is logged and ends extraction, leaving entries already written in
 * place.
 */
package com.talrira.trktema.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
    private final String zip;
    private final String loc;
    private final Context context;

    /**
     * path is the destination and filename the asset name; the destination directory is created
     * immediately.
     */
    public Decompress(Context context, String path, String filename) {
        loc = path;
        zip = filename;
        this.context = context;
        dirChecker("");
    }

    public void unzip() {
        try (ZipInputStream zin = new ZipInputStream(context.getAssets().open(zip))) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                if (ze.isDirectory()) {
                    dirChecker(ze.getName());
                } else {
                    File file = new File(loc, ze.getName());
                    try {
                        // A rejected entry stops the whole extraction, so later entries are not
                        // written either.
                        ensureZipPathSafety(file, loc);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    file.getParentFile().mkdirs();
                    // The output path is loc with the entry name appended, as in dirChecker, so
                    // loc needs a trailing separator for files to land inside it.
                    try (FileOutputStream fout = new FileOutputStream(loc + ze.getName())) {
                        byte[] buffer = new byte[2048];
                        int length = 0;

                        while ((length = zin.read(buffer, 0, buffer.length)) != -1) {
                            fout.write(buffer, 0, length);
                        }
                    }
                    zin.closeEntry();
                }

            }
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }

    }

    private void dirChecker(String dir) {
        File f = new File(loc + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Both paths are resolved, including .. segments, before comparing. For example, an entry
     * ../other/a.txt under /data/out resolves to /data/other/a.txt and is rejected.
     */
    private void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
        String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();

        // Compare with a trailing separator so sibling directories sharing the prefix are rejected
        if (!outputFilePath.startsWith(destDirCanonicalPath + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFilePath));
        }
    }
}
