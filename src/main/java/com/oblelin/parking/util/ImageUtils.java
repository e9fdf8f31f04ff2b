/*
 * Wraps the Album library for camera capture and gallery picking, and the Durban library for
 * cropping. Camera and gallery results come back through an ImageCallback tagged with the caller's
 * requestCode. Crop results instead return through onActivityResult and are read with
 * getCroppedPath. toAlbumFiles and toPaths convert between stored path strings and AlbumFile
 * objects, e.g. to feed a previous selection back into pickImagesWithSelection.
 */
package com.oblelin.parking.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.oblelin.parking.callback.ImageCallback;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import java.util.ArrayList;

public class ImageUtils {

    /**
     * 拍照
     */
    public static void takeCamera(Activity activity, int requestCode, ImageCallback callback) {

        // Echoes requestCode back so one callback can tell requests apart; a null callback drops
        // the result.
        Action<String> action = new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
                if (callback != null) {
                    callback.onResult(requestCode, result);
                }
            }
        };

        Action<String> cancelAction = new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };

        // No output file path is supplied.
        Album.camera(activity)
                .image()
                .filePath((String) null)
                .onResult(action)
                .onCancel(cancelAction)
                .start();
    }

    /**
     * 选择相册图片
     */
    public static void pickImages(Activity activity, final int requestCode, boolean singleChoice, int selectorCount, final ImageCallback callback) {
        Action<ArrayList<AlbumFile>> action = new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                if (callback != null) {
                    callback.onResult(requestCode, result);
                }
            }
        };

        Action<String> cancelAction = new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };

        // singleChoice caps selection at 1 and also enables the in-gallery camera; otherwise
        // selectorCount is the cap with no camera. Example: singleChoice=false, selectorCount=6
        // allows six images and no camera.
        Album.image(activity)
                .multipleChoice()
                .columnCount(3)
                .selectCount(singleChoice ? 1 : selectorCount)
                .camera(singleChoice)
                .columnCount(3)
                .widget(Widget
                        .newDarkBuilder(activity)
                        .title("图库")                    // 栏标题文字。
                        .build())
                .onResult(action)
                .onCancel(cancelAction)
                .start();
    }

    /**
     * 选择相册图片 (已选择回显)
     */
    public static void pickImagesWithSelection(Activity activity, final int requestCode, boolean singleChoice, int selectorCount, ArrayList<AlbumFile> list, final ImageCallback callback) {
        Action<ArrayList<AlbumFile>> action = new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                if (callback != null) {
                    callback.onResult(requestCode, result);
                }
            }
        };

        Action<String> cancelAction = new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };

        // Same as pickImages, except checkedList pre-marks the given files so an earlier selection
        // shows as checked.
        Album.image(activity)
                .multipleChoice()
                .columnCount(3)
                .camera(singleChoice)
                .selectCount(singleChoice ? 1 : selectorCount)
                .columnCount(3)
                .widget(Widget
                        .newDarkBuilder(activity)
                        .title("图库")                    // 栏标题文字。
                        .build())
                .checkedList(list)
                .onResult(action)
                .onCancel(cancelAction)
                .start();
    }

    /**
     * Wraps each path in an AlbumFile with only its path set; null input gives an empty list, and
     * a null entry becomes a file with a null path.
     */
    public static ArrayList<AlbumFile> toAlbumFiles(ArrayList<String> paths) {
        ArrayList<AlbumFile> list = new ArrayList<>();

        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(paths.get(i));
                list.add(albumFile);
            }
        }

        return list;
    }

    /**
     * 图片裁剪
     */
    public static void cropImage(Activity activity, final int requestCode, String path) {
        // Crops one image to a 1:1 square at most 750×750, with rotation and scale controls shown;
        // the result arrives in onActivityResult under requestCode.
        Durban.with(activity)
                .title("图片剪切")
                .inputImagePaths(new String[]{path})
                .maxWidthHeight(750, 750)
                .compressFormat(0)
                .gesture(3)
                .aspectRatio(1.0f, 1.0f)
                .controller(Controller.newBuilder()
                        .enable(true)
                        .rotation(true)
                        .rotationTitle(true)
                        .scale(true)
                        .scaleTitle(true)
                        .build())
                .requestCode(requestCode)
                .start();
    }


    /**
     * 拿到剪切后的图片
     */
    public static String getCroppedPath(Intent resultData) {

        // A null intent gives an empty string rather than null.
        if (resultData == null) {
            return "";
        }

        ArrayList<String> paths = Durban.parseResult(resultData);
        // cropImage sends exactly one input path, so only the first result is read; an empty list
        // would make get(0) throw IndexOutOfBoundsException.
        return paths.get(0);
    }


    /**
     * Keeps order and skips null files; null input gives an empty list, never null.
     */
    public static ArrayList<String> toPaths(ArrayList<AlbumFile> albumFiles) {

        ArrayList<String> list = new ArrayList<>();
        if (albumFiles != null) {
            for (AlbumFile file : albumFiles) {
                if (file != null) {
                    list.add(file.getPath());
                }
            }
        }
        return list;
    }


}
