package com.oblelin.parking.cache;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * The size of everything the app keeps in its cache directories, internal and external.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the total size of both cache directories in textView (e.g. "1.2 MB") and makes it
     * visible.
     */
    public void showCacheSize(Context context, TextView textView) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        textView.setText(Formatter.formatFileSize(context, size));
        textView.setVisibility(View.VISIBLE);
    }

    /** The size of a file, or of every file under a directory; 0 for null or a missing file. */
    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
