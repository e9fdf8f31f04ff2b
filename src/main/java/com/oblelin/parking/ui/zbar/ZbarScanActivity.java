/*
 * Scans QR codes either from the live camera preview or from a picture chosen in the gallery.
 * Camera setup waits for the first window focus, because onWindowFocusChanged builds the scan-line
 * animation from the crop view's measured height and then checks the camera permission. onResume
 * checks again, but only once the animator exists and no camera refusal is recorded. Permission
 * handling shows a reminder dialog, then the runtime request, then either starts the work or shows
 * a settings tip. A camera result or a decoded gallery image stops scanning, opens
 * ScanResultActivity with the text under "url" and closes this screen. onPause stops the preview
 * and the animation.
 */
package com.oblelin.parking.ui.zbar;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.oblelin.parking.R;
import com.oblelin.parking.common.QrCodeDecoder;
import com.oblelin.parking.util.GalleryUtils;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.ui.uitools.PermissionReminderDialog;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.util.List;

public class ZbarScanActivity extends Activity implements View.OnClickListener {

    static {
        // Loaded when the class is first initialised, before any instance or scan exists.
        System.loadLibrary("iconv");
    }

    private CameraPreview cameraPreview;
    private ImageView scanLineView; // 扫描线
    private RelativeLayout cropView;// 扫描框布局
    private TextView titleText;
    private TextView titleRightText;
    private TextView previewTextView;
    private ImageView backView;

    private ValueAnimator scanAnimator;// 扫描线动画

    /**
     * Set when the camera permission request is refused, and checked in onResume so returning to this
     * screen does not ask again at once. Cleared only by the positive button of the settings tip.
     */
    private boolean permissionDenied;

    // 相机权限与存储权限
    private String[] cameraPermissions={Manifest.permission.CAMERA};
    private String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //访问相机权限
    private void checkCameraPermission(){
        // Without the permission, the reminder dialog shows first, and its confirm action sends
        // the actual request with isGallery false.
        if(!PermissionUtils.hasPermissions(cameraPermissions)) {
            new PermissionReminderDialog(ZbarScanActivity.this, "· 易泊需要使用相机拍照和扫描二维码，请在之后的权限申请弹窗选择“允许”", () -> {
            requestAppPermissions(false,cameraPermissions);
            }).showDialog();
        }else{
            startScanning();
        }
    }

    private void startScanning() {
        // When start returns false, the scan line is not animated and the user is pointed to the
        // app's permission settings instead.
        if (cameraPreview.start()) {
            scanAnimator.start();
        } else {
            showPermissionSettingsTip("在设置-应用-易泊-权限中开启相机权限，以正常使用易泊各项功能");
        }
    }

    private void stopScanning() {
        // Both checks are needed because onPause can run before the first focus has created the
        // animator, or before onCreate has found the preview.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data are handled, so cancelling the gallery leaves
        // the scanner open.
        if(resultCode==RESULT_OK&&data!=null){

            switch (requestCode){
                //打开相册，解析并打开二维码
                case 1002:
                    if (data != null && data.getData() != null) {
                        // 获得图片的uri
                        if (resultCode == RESULT_OK) {
                            Uri mImageCaptureUri = data.getData();
                            String picPath = null;
                            try {
                                // A failed path lookup, including an empty cursor, ends here and
                                // leaves the scanner on screen.
                                picPath = getImagePath(mImageCaptureUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            decodeAndOpen(picPath);
                        }
                    } else {
                        // A result with no image URI closes the scanner.
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 打开相册
            case R.id.capture_preview_text:
                // Storage permission is checked before opening the gallery. Request code 1002 is
                // the one onActivityResult handles.
                if(!PermissionUtils.hasPermissions(storagePermissions)) {
                    new PermissionReminderDialog(ZbarScanActivity.this, "· 易泊需要获取您的SD卡读写权限，以便存储图片、定位信息和上传保单PDF文件，请在之后的权限申请弹窗选择“允许”。", () -> {
                        requestAppPermissions(true,storagePermissions);
                    }).showDialog();
                }else{
                    GalleryUtils.openGallery(ZbarScanActivity.this,1002);
                }
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // Scanning stops before the result is examined, so a null result leaves this screen
            // open with the camera and animation stopped.
            stopScanning();
            if (result != null) {
                Intent intent = new Intent(ZbarScanActivity.this, ScanResultActivity.class);
                intent.putExtra("url", result);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        cameraPreview = (CameraPreview) findViewById(R.id.capture_preview);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("扫一扫");
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setVisibility(View.GONE);
        previewTextView = (TextView) findViewById(R.id.capture_preview_text);
        backView = (ImageView) findViewById(R.id.title_back);
        // The callback is attached in onCreate, before any path can call start.
        cameraPreview.setScanCallback(scanCallback);

        backView.setOnClickListener(this);
        previewTextView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause releases the camera and animation whenever the screen
        // leaves the foreground.
        stopScanning();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
        // A null animator means the first focus has not happened yet, and onWindowFocusChanged
        // will check then. permissionDenied keeps the screen from asking again straight after a
        // refusal, when the permission dialog closes and the activity resumes.
        if (scanAnimator == null || permissionDenied) {
            return;
        }
        checkCameraPermission();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (scanAnimator == null) {
            // The measured height is only valid after layout, which is why this runs on focus and
            // not in onCreate. The line travels from 0 to height minus 25 pixels (for example 600
            // gives 575) over three seconds, reversing and repeating without end, since -1 is the
            // infinite repeat count.
            int cameraHeight = cropView.getMeasuredHeight();
            scanAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", 0, cameraHeight - 25).setDuration(3000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(-1);
            scanAnimator.setRepeatMode(ValueAnimator.REVERSE);

            // Runs only on the first focus, because the animator is non-null afterwards.
            checkCameraPermission();
        }
    }


    private void showPermissionSettingsTip(String permissionTip) {
        new MessageDialog(this, permissionTip, 0, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                PermissionUtils.openPermissionSettings(ZbarScanActivity.this);
                // Clearing the flag lets the next onResume, after returning from settings, check
                // the camera permission again.
                permissionDenied = false;
            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }

    /**
     * Decoding runs in the background, and the result is handled back in onPostExecute. An empty
     * or null result only shows a toast, and the camera keeps scanning.
     */
    private void decodeAndOpen(final String path) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return QrCodeDecoder.decode(path);
            }

            @Override
            protected void onPostExecute(String result) {
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(ZbarScanActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                } else {
                    stopScanning();
                    if (result != null) {
                        Intent intent = new Intent(ZbarScanActivity.this, ScanResultActivity.class);
                        intent.putExtra("url", result);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }.execute();
    }

    private String getImagePath(Uri uri) throws Exception {
        String picPath = null;

        // For media content URIs, the DATA column holds the file path. When the query returns no
        // cursor, the URI's own path is used.
        String[] proj = {MediaStore.Images.Media.DATA};
        // 查询媒体库中图片的文件路径
        Cursor cursor = getContentResolver().query(uri, proj,
                null, null, null);
        if (cursor != null) {
            try {
                // 获得图片路径所在列的索引值
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                picPath = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else {
            picPath = uri.getPath();
        }
        return picPath;
    }

    /**
     * isGallery chooses what follows the request: true opens the gallery with code 1002, false
     * starts the camera. The override receiving deniedPermissions shows the settings tip instead,
     * and sets permissionDenied only for the camera request.
     */
    private void requestAppPermissions(final boolean isGallery, String[] permission) {
        // The outcome arrives in the listener below, and isGallery decides which action follows a
        // grant.
        com.yanzhenjie.permission.AndPermission.with(ZbarScanActivity.this)
                .permission(permission)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (isGallery) {
                            GalleryUtils.openGallery(ZbarScanActivity.this, 1002);
                        } else {
                            startScanning();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Only a camera refusal sets permissionDenied; a storage refusal just
                        // shows the tip.
                        if (!isGallery) {
                            permissionDenied = true;
                        }
                        showPermissionSettingsTip("在设置-应用-易泊-权限中开启权限，以正常使用易泊各项功能");
                    }
                })
                .start();
    }

}
