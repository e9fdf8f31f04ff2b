package com.oblelin.parking.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes every file in the app's cache directories (internal and external) in the background,
 * keeping the directories themselves, then calls the callback on the main thread.
 */
public class ClearCacheTask extends AsyncTask<String, Object, String> {

    public interface ClearCacheCallback {
        void onback();
    }

    private final ClearCacheCallback callback;
    private final Context context;

    public ClearCacheTask(ClearCacheCallback callback, Context context) {
        this.callback = callback;
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onback();
        }
    }

    private static void deleteFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                child.delete();
            }
        }
    }
}
