package com.oblelin.parking.util;

import android.os.Environment;
import android.text.TextUtils;

/**
 * File names and extensions taken from paths and URLs.
 */
public class FileNameUtil {

    /**
     * The last path segment, without query or fragment: "https://h/a/b.apk?x=1" gives "b.apk",
     * "/sdcard/p.jpg" gives "p.jpg". Null or empty input, or a path ending in "/", gives "".
     */
    public static String getFileName(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String path = pathOrUrl;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The text after the last '.' of the file name, as written ("a/b.GIF?x" gives "GIF"), or ""
     * when the name has no extension.
     */
    public static String getExtension(String pathOrUrl) {
        String name = getFileName(pathOrUrl);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * True when shared external storage is mounted and writable.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
