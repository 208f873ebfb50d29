/*
 * Adds up file sizes under the internal cache directory and, when the context returns one, the
 * external cache directory, then formats the sum as a string. Clearing walks the same two
 * directories depth first.
 */
package com.garnotia.sllawer.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            // The external cache directory can be null when external storage is unavailable; in
            // that case only the internal size counts.
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteDir(external);
        }
    }

    /**
     * Deletes the contents of dir, and dir itself.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted
        // directly. A directory empties its children first, because delete fails on a non-empty
        // directory.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Recurses into directories and sums file lengths. A missing path counts as 0, and a
     * directory's own entry adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Formats a byte count, e.g. 0 gives "0K", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes reports as "0K", so 1023 bytes also shows as 0K.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
