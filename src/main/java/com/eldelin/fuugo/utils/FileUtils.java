/*
 * Static helpers for app storage: checking whether a bundled asset exists, and reading a text file
 * from the app's private files directory. Failures come back as false or as an empty or partial
 * string rather than as exceptions.
 */
package com.eldelin.fuugo.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /**
     * Asset paths are relative to the assets root, so one leading slash is dropped: /fonts/a.ttf
     * opens fonts/a.ttf. A missing asset makes open throw IOException, which yields false.
     */
    public static boolean isAssetPresent(Context context, String assetPath) {
        boolean retVal = false;
        try {
            String assetPathNormalized = assetPath.startsWith("/") ? assetPath.substring(1) : assetPath;
            InputStream s = context.getResources().getAssets().open(assetPathNormalized);
            if (s != null) {
                retVal = true;
                s.close();
            }

        } catch (IOException ioe) {
        }
        return retVal;
    }

    /**
     * Line breaks are dropped, so a file holding the lines a and b returns ab. A missing file
     * silently returns an empty string. Other read errors are printed and the text read so far is
     * returned.
     */
    public static String readFileContents(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(context.getFilesDir(), fileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return sb.toString();
    }
}
