/*
 * getTotalCacheSize adds the recursive sizes of the internal and external cache dirs and formats
 * the total in K, M or G. clearAllCache walks the same two dirs depth-first and deletes everything
 * under them. A missing or unreadable dir counts as zero and is skipped.
 */
package com.cyvatia.xiniu.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external cache dirs): their size and their removal.
 */
public class CleanDataUtils {

    /**
     * Size of both cache folders as text, e.g. "0K", "12.50K", "3.20M".
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir may return null; folderSize treats that as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes what both cache folders hold; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null if the folder cannot be read, and that folder then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied before its own delete, because File.delete cannot remove a
            // non-empty directory. A delete that fails is not reported, and the loop goes on.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        // For example, 500 bytes is 0.49 KB and gives "0K", 1536 bytes gives "1.50K", and 3355443
        // bytes is 3276.8 KB, which gives "3.20M". Locale.ROOT keeps the decimal point whatever
        // the device language.
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.ROOT, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.ROOT, "%.2fM", mb);
        }
        return String.format(Locale.ROOT, "%.2fG", mb / 1024);
    }
}
