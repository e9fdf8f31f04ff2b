package com.oblelin.parking.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * One cache folder under the app's cache directory, named by a CacheConfig constant. The
 * system may clear it when storage runs low, and it goes when the app's cache is cleared.
 */
public class CacheManager2 {

    private final File cacheDir;

    /**
     * Creates the folder if it does not exist yet; throws IOException when it cannot be made.
     */
    public CacheManager2(Context context, String name) throws IOException {
        cacheDir = new File(context.getCacheDir(), name);
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create cache directory " + cacheDir.getAbsolutePath());
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
