/*
 * Runs a camera screen for a single capture, either a JPEG photo or a timed MP4 video chosen by
 * the "picture" extra, and hands the saved file path back as the "data" result. onCreate sets up
 * the views and opens the camera, directly below Android M or after all runtime permissions are
 * granted. In video mode the button toggles startVideoRecording and stopRecording, while a Handler
 * countdown stops recording when it reaches zero. Both modes share videoPath, which
 * createMediaFilePath sets for every file it names. deleteUnsavedVideo removes that file unless
 * the confirm button was pressed.
 */
package com.oblelin.parking.ui.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.oblelin.parking.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Log tag; many log calls use a literal tag instead.
     */
    String TAG = "CameraActivity";
    SurfaceView surfaceView;
    Camera camera;
    Camera.Parameters cameraParams;
    Camera.CameraInfo cameraInfo;
    /**
     * Degrees the preview is turned by; also used as the JPEG rotation and the video orientation
     * hint, so it must be set before recording starts.
     */
    int displayRotation;
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    SurfaceHolder surfaceHolder;
    Handler handler = new Handler();
    /**
     * Countdown tick: it decrements before drawing, so a 16-second duration shows 15 on the first
     * run, which is posted immediately, and stopping happens on the tick that reaches 0.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            String seconds;
            // Zero-pads to two digits, e.g. 5 becomes "00 : 05" and 12 becomes "00 : 12".
            if (countdownSeconds < 10) {
                seconds = "0" + countdownSeconds;
            } else {
                seconds = "" + countdownSeconds;
            }

            timerText.setText("00 : " + seconds);
            if (countdownSeconds == 0) {
                stopRecording();
            } else {
                handler.postDelayed(timerRunnable, 1000);
            }
        }
    };
    MediaRecorder recorder;
    boolean recording = false;
    TextView timerText;
    ImageView videoButton;
    String videoPath;
    /**
     * Set only by the confirm button; it keeps deleteUnsavedVideo from removing the file that was
     * handed back.
     */
    boolean confirmed = false;
    ImageView confirmButton;
    /**
     * Seconds left in the current take; durationSeconds holds the starting value that resetTimer
     * restores.
     */
    int countdownSeconds = 0;
    int durationSeconds;
    /**
     * True for photo capture, from the "picture" extra; it decides the screen orientation, which
     * button is shown and whether stopRecording touches the recorder.
     */
    boolean pictureMode = false;
    int previewWidth;
    int previewHeight;
    ImageView photoButton;
    List<PreviewSize> previewSizes = new ArrayList<>();
    OrientationEventListener orientationListener;
    int lastOrientation;

    /**
     * Writes the raw JPEG bytes to a new file; createMediaFilePath also stores that path in
     * videoPath, so the confirm button returns the photo path in picture mode.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {


        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("lcc", "pictureCallback ");
            String path = createMediaFilePath(".jpeg");

            File file = new File(path);

            if (file.exists()) {
                Log.i("lcc", "文件夹存在");

            }
            try {
                // Buttons are switched before the write, so the confirm button appears even if the
                // write below fails and is only logged.
                confirmButton.setVisibility(View.VISIBLE);
                photoButton.setVisibility(View.GONE);

                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }

            } catch (FileNotFoundException e) {
                Log.i("lcc", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.i("lcc", "Error accessing file: " + e.getMessage());
            }
        }
    };

    /**
     * Removes the file named by videoPath, whether a video or a photo, unless it was confirmed; it
     * runs before each new take and on destroy so unconfirmed captures do not pile up.
     */
    private void deleteUnsavedVideo() {
        if (!TextUtils.isEmpty(videoPath) && !confirmed) {
            File file = new File(videoPath);
            if (file.exists()) {
                Log.i("lcc", "删除文件");
                file.delete();
            }
        }

    }

    private void doNothing(String TAG, String width, String height, String orientation) {
    }

    /**
     * Sizes the SurfaceView to the chosen preview size in pixels; it is only used in video mode.
     */
    private void adjustPreviewSize() {
        setViewSize(surfaceView, previewWidth, previewHeight);
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Does nothing when the view has no layout params yet, e.g. before it is attached to a parent.
     */
    public void setViewSize(View view, int viewWidth, int viewHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }

        params.width = viewWidth;
        params.height = viewHeight;
        view.setLayoutParams(params);
    }

    /**
     * Opens the default camera, sets its rotation and focus mode, picks a preview size and starts
     * the preview; any failure is only logged, leaving camera possibly open but not previewing.
     */
    private void initCamera() {

        try {
            camera = Camera.open();
            // Must follow Camera.open because it calls setDisplayOrientation on the open camera.
            updateDisplayOrientation();

            cameraParams = camera.getParameters();
            cameraParams.setRotation(displayRotation);
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);


            // 获取所支持的预览尺寸
            List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();


            // Takes the first supported size as is; e.g. if the list starts with 1920x1080, both
            // the preview and, in video mode, the SurfaceView use 1920x1080.
            if (previewSizes != null && previewSizes.size() > 0) {
                previewWidth = previewSizes.get(0).width;
                previewHeight = previewSizes.get(0).height;

                if (!pictureMode) {
                    adjustPreviewSize();
                }
            }

            for (int i = 0; i < previewSizes.size(); i++) {
                PreviewSize previewSize = new PreviewSize();
                previewSize.width = previewSizes.get(i).width;
                previewSize.height = previewSizes.get(i).height;
                this.previewSizes.add(previewSize);
                Log.i(TAG, "width = " + previewSize.width + " height = " + previewSize.height);
            }


            cameraParams.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(cameraParams);

            camera.enableShutterSound(false);

            startPreviewDisplay();
        } catch (Exception e) {
            Log.i("lcc", "initCamera error");
            e.printStackTrace();
        }
    }

    /**
     * Reuses or creates a MediaRecorder and configures it in the order MediaRecorder's state
     * machine demands: camera and sources, then profile, output file and preview, then prepare and
     * start.
     */
    private void startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }

        try {
            // The camera has to be unlocked so the recorder process can use it; the failure path
            // locks it again for this process.
            camera.unlock();
            recorder.setCamera(camera);

            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOrientationHint(displayRotation);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));

            recorder.setOutputFile(createMediaFilePath(".mp4"));
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves recorder null, which startVideoRecording checks to know the start failed;
            // releaseRecorder's stop() throws here because recording never began, so its catch
            // also deletes any output file and clears videoPath.
            releaseRecorder();
            camera.lock();
            // the recorder is not prepared, so it cannot be started
            return;
        }
        recorder.start();

    }

    private void initViews() {
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        timerText = findViewById(R.id.tvTimer);
        confirmButton = findViewById(R.id.tvConfirm);

        photoButton = findViewById(R.id.tvStart);
        videoButton = findViewById(R.id.tvStartVideo);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same button starts and stops; before a new take the previous unconfirmed file is
                // deleted.
                if (recording) {
                    stopRecording();
                } else {
                    deleteUnsavedVideo();
                    startVideoRecording();
                }
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        if (pictureMode) {
            photoButton.setVisibility(View.VISIBLE);

        } else {
            videoButton.setVisibility(View.VISIBLE);
        }

        // Returns videoPath as the "data" extra, which holds the last file created, photo or
        // video; marking it confirmed keeps onDestroy from deleting it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                Intent intent = new Intent();
                intent.putExtra("data", videoPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });



        // Returning false leaves touches unconsumed.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

    }

    /**
     * Locking before release takes the camera back from any MediaRecorder that had it unlocked.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * stop() throws if nothing was recorded. Then the unusable file is deleted and videoPath is
     * cleared; the recorder is still reset and released.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                deleteUnsavedVideo();
                videoPath = null;
            }

            recorder.reset(); // clear recorder configuration
            recorder.release(); // release the recorder object
            recorder = null;

        }
    }

    /**
     * Restores the full duration so the next take counts down from the start again.
     */
    private void resetTimer() {
        countdownSeconds = durationSeconds;
        timerText.setText("00 : 00");
    }

    /**
     * Flips the preview between two fixed rotations from the device angle, but only while not
     * recording, so the video's orientation hint stays fixed for a take.
     */
    private void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (!recording) {
                    // Near upright (0-30 or 330-359 degrees) the preview turns 90; 230-310 degrees
                    // gives 0. Other angles, including the unknown value -1, keep the current
                    // rotation, and lastOrientation stops repeated calls for the same band.
                    if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                        if (lastOrientation != 0) {
                            displayRotation = 90;
                            camera.setDisplayOrientation(displayRotation);
                            lastOrientation = 0;
                        }
                    } else if ((orientation >= 230 && orientation <= 310)) {
                        if (lastOrientation != 90) {
                            displayRotation = 0;
                            camera.setDisplayOrientation(displayRotation);
                            lastOrientation = 90;
                        }
                    }
                }


            }
        };

        orientationListener.enable();
    }

    /**
     * Works out the preview rotation for the back camera from its sensor orientation minus the
     * display rotation.
     */
    private void updateDisplayOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case
                    Surface.ROTATION_90:
                degrees = 90;
                break;
            case
                    Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        // Adding 360 keeps the result non-negative, e.g. sensor 90 with ROTATION_0 gives 90; with
        // ROTATION_270 (90-270+360)%360 = 180.
        displayRotation = (cameraInfo.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayRotation);

    }

    /**
     * Starts the preview first because stopRecording always stops it; if startRecording failed,
     * recorder is null and the screen stays in its idle state.
     */
    private void startVideoRecording() {
        camera.startPreview();
        startRecording();
        if (recorder == null) {
            return;
        }
        recording = true;
        handler.post(timerRunnable);

        timerText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * In video mode, cancels the countdown, finishes the file and offers confirm only if it
     * survived (videoPath is cleared when stop() fails). Both modes end by stopping the preview,
     * which surfaceChanged or startVideoRecording restarts.
     */
    private void stopRecording() {
        if (!pictureMode) {
            handler.removeCallbacks(timerRunnable);
            recording = false;
            releaseRecorder();
            if (videoPath != null) {
                confirmButton.setVisibility(View.VISIBLE);
            }
            timerText.setVisibility(View.GONE);
            resetTimer();
        }
        camera.stopPreview();
    }

    /**
     * Calls with no open camera are ignored; capture errors are only logged. The result arrives
     * later in pictureCallback.
     */
    private void takePhoto() {
        try {

            if (camera != null) {
                camera.takePicture(null, null, pictureCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Returns before initViews, so none of the views or the camera is set up on devices
        // without a camera.
        if (!isCameraAvailable()) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_LONG).show();
            return;
        }
        // Duration in seconds from the "duration" extra, default 16: 0 or less becomes 16,
        // anything above 60 becomes 61, e.g. 90 becomes 61 and 30 stays 30.
        countdownSeconds = getIntent().getIntExtra("duration", 16);
        durationSeconds = getIntent().getIntExtra("duration", 16);

        if (countdownSeconds <= 0) {
            countdownSeconds = 16;
            durationSeconds = 16;
        }
        if (countdownSeconds > 60) {
            countdownSeconds = 61;
            durationSeconds = 61;
        }
        pictureMode = getIntent().getBooleanExtra("picture", false);
        if (pictureMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // On M and later, the camera opens only from the permission callback, which arrives after
        // initViews. Below M it opens right after initViews.
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1001);
        } else {
            initCamera();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timerRunnable);

        releaseRecorder();
        releaseCamera();

        deleteUnsavedVideo();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (camera != null) {
            stopRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission closes the screen, logging the first denied one. An empty result
        // array leaves granted true, so the camera is opened.
        if (requestCode == 1001) {
            boolean granted = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    Log.i(TAG, permissions[i]);
                    break;
                }
            }

            if (granted) {
                initCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("lcc", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("lcc", "surfaceChanged");
        if (camera != null && surfaceHolder != null) {
            try {
                camera.startPreview();
                confirmButton.setVisibility(View.GONE);
                if (pictureMode) {
                    photoButton.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                Log.i(TAG, "surfaceCreated error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("lcc", "surfaceDestroyed");
    }

    /**
     * Checks only that the device reports a back-facing camera feature, not that it can be opened.
     */
    public boolean isCameraAvailable() {
        PackageManager packageManager = getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it ensures the folder exists
     * and names the file by the current time in milliseconds plus the suffix; it also stores that
     * path in videoPath as a side effect.
     */
    public String createMediaFilePath(String suffix) {

        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String storePath = Environment.getExternalStorageDirectory().getPath() + "/DanFan/video";
            File appDir = new File(storePath);

            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            ReportFileUtils.createStorageFile();
            videoPath = storePath + "/" + System.currentTimeMillis() + suffix;

            path = videoPath;

        }

        return path;
    }


    /**
     * Binds the preview to the surface holder and starts it; an IOException is only logged.
     */
    public void startPreviewDisplay() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                Log.i(TAG, "surfaceCreated error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one supported preview size copied from the camera list; the 1280x720 defaults are
     * overwritten when the list is filled.
     */
    public class PreviewSize {
        public int width = 1280;
        public int height = 720;
    }
}
