package com.oblelin.parking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps drawn from views, pictures saved to the app's picture folder, and files read as
 * Base64.
 */
public class FileUtils {

    /**
     * Draws a view that is not laid out (e.g. just inflated, not attached) at its natural size:
     * it is measured unconstrained and laid out at (0, 0) first.
     */
    public static Bitmap toBitmap(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return draw(view, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Draws a view as it is shown, at its current size. A view that has no size yet is drawn
     * as toBitmap does.
     */
    public static Bitmap createViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return toBitmap(view);
        }
        return draw(view, view.getWidth(), view.getHeight());
    }

    private static Bitmap draw(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the app's picture folder and returns the file's path, or
     * null if the bitmap could not be encoded.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws FileNotFoundException {
        File file = new File(getPictureDir(context), "IMG_" + System.currentTimeMillis() + ".png");
        OutputStream out = new FileOutputStream(file);
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            closeQuietly(out);
        }
        if (!written) {
            file.delete();
            return null;
        }
        scan(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Copies the image at the URL (through Glide, so an image already shown comes from its
     * cache) into the app's picture folder. Blocks: call it off the main thread. Returns the
     * saved file's path, or null on failure.
     */
    public static String saveImage(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            File source = Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            String extension = FileNameUtil.getExtension(imageUrl);
            if (TextUtils.isEmpty(extension)) {
                extension = "jpg";
            }
            File target = new File(getPictureDir(context), "IMG_" + System.currentTimeMillis() + "." + extension);
            copy(source, target);
            scan(context, target);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes as Base64 without line breaks, or null if the file cannot be read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return fileToBase64(new File(path));
    }

    public static String fileToBase64(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    // The app's own Pictures folder on external storage (no permission needed), or one in
    // internal storage where external storage is not available.
    private static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    // Lets the media scanner index the new picture.
    private static void scan(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
