package com.oblelin.parking.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 打开系统相册
 */
public class GalleryUtils {

    /**
     * Opens the system gallery to pick one image. The picked image's content URI comes back in
     * onActivityResult as the result Intent's data, under the given request code.
     */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setType alone would clear the data URI, so both are set together.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
