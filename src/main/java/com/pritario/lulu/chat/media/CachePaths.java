/*
 * Gives unique absolute file paths for chat pictures and voice records under a subfolder of the
 * cache directory, creating the folder as needed.
 */
package com.pritario.lulu.chat.media;

import com.pritario.lulu.common.App;

import java.io.File;

/**
 * Files for chat media in the app's cache folder. Every call gives a new name.
 */
public class CachePaths {

    /**
     * Makes names differ within the same millisecond; newPath is synchronised, so increments are
     * never lost.
     */
    private static int sequence;

    public static String newPicturePath() {
        return newPath("picture", ".jpg");
    }

    public static String newRecordPath() {
        return newPath("record", ".amr");
    }

    private static synchronized String newPath(String folder, String suffix) {
        File cacheDir = App.getAppContext().getExternalCacheDir();
        // Falls back to internal cache when external storage is unavailable.
        if (cacheDir == null) {
            cacheDir = App.getAppContext().getCacheDir();
        }
        File dir = new File(cacheDir, folder);
        dir.mkdirs();
        // The name is time in milliseconds, an underscore, the counter and the suffix; the fourth
        // call gives a name ending "_3.amr".
        return new File(dir, System.currentTimeMillis() + "_" + (sequence++) + suffix).getAbsolutePath();
    }
}
