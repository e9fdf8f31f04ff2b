package com.oblelin.parking.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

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

    /**
     * Keeps value in the file named key in this folder, replacing what was there. Failures are
     * only logged.
     */
    public void put(String key, Serializable value) {
        try (FileOutputStream fileOut = new FileOutputStream(new File(cacheDir, key));
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** What put kept under key; null when there is nothing or it cannot be read. */
    public Object getAsObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        new File(cacheDir, key).delete();
    }
}
