package com.oblelin.parking.callback;

import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * Results of the pickers in ImageUtils, each with the requestCode the picker was opened with.
 */
public interface ImageCallback {
    /** The path of the photo just taken. */
    void onResult(int requestCode, String path);

    /** The pictures chosen from the album. */
    void onResult(int requestCode, ArrayList<AlbumFile> result);

    void onCancel();
}
