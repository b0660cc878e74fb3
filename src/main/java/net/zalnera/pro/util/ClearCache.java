/*
 * clear lists the cache directory's entries and deletes each one depth-first, and
 * clearInBackground runs the same work on a new thread. Any exception is caught and printed, so a
 * caller never sees a failure and cannot tell whether everything was removed.
 */
package net.zalnera.pro.util;

import java.io.File;
import java.io.IOException;

/**
 * Empties the app's cache directory. Only its contents are deleted; the directory itself stays.
 * dataDir locates the cache directory (dataDir/cache) when cacheDir is null. Nothing else under
 * dataDir is touched, so preferences and databases survive.
 */
public class ClearCache {

    public static void clear(File cacheDir, String dataDir) {
        try {
            // A non-null cacheDir takes precedence; dataDir is used only as its fallback.
            File dir = cacheDir != null ? cacheDir : new File(dataDir, "cache");
            File[] children = dir.listFiles();
            // listFiles returns null when the directory is missing or unreadable, and then there
            // is nothing to delete.
            if (children == null) {
                return;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        } catch (Exception e) {
            // An exception, including the IOException from the link check, ends the whole pass,
            // and the entries after the failing one are left in place.
            e.printStackTrace();
        }
    }

    /**
     * Same as clear, but runs on a new background thread and returns at once, for callers on the
     * main thread such as the lifecycle callbacks.
     */
    public static void clearInBackground(final File cacheDir, final String dataDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread, so two calls can run at the same time on the
                // same directory.
                clear(cacheDir, dataDir);
            }
        }, "ClearCache").start();
    }

    private static void deleteRecursively(File file) throws IOException {
        // A symbolic link is removed without following it, so nothing outside the cache is
        // deleted.
        if (file.isDirectory() && !isSymbolicLink(file)) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Runs for files, links and emptied directories alike; the boolean that delete returns is
        // not checked.
        file.delete();
    }

    private static boolean isSymbolicLink(File file) throws IOException {
        // Only the parent's links are resolved here, not the file's own name. If the canonical
        // form of this path then differs from its absolute form, the last element itself is a
        // link.
        File resolvedParent = new File(file.getParentFile().getCanonicalFile(), file.getName());
        return !resolvedParent.getCanonicalFile().equals(resolvedParent.getAbsoluteFile());
    }
}
