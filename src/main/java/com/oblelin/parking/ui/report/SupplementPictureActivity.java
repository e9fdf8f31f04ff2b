/*
 * Screen where the user adds one photo and one more captured item to an existing report, which
 * arrives as a serialized ReportBean.DataBean under the "data" extra. onCreate reads that report,
 * fills in its text fields and first image, and then builds the confirm popup. Tapping an empty
 * slot records which slot it is in pendingMediaType and launches CameraActivity; onActivityResult
 * then stores the returned path in that slot. Submitting requires both paths and, once confirmed,
 * hands a list of paths back to the caller.
 */
package com.oblelin.parking.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.oblelin.parking.R;
import com.oblelin.parking.common.ConfirmPopup;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SupplementPictureActivity extends BaseActivity {
    TextView carNumberView, roadView, timeView, contentView, personView, phoneView;
    ImageView firstImage, deletePhotoIcon, deleteVideoIcon;
    ImageView photoView, videoView;
    TextView submitView;
    ConfirmPopup confirmDialog;
    /**
     * A single request code serves both slots; pendingMediaType tells them apart when the result
     * comes back.
     */
    private static int requestCode = 1000;
    /**
     * 0 means the photo slot and 1 the video slot; it is set just before each camera launch and
     * read in onActivityResult.
     */
    private int pendingMediaType;
    /**
     * A null or empty path means the slot has not been filled yet; both the click handler and
     * submit test this with TextUtils.isEmpty.
     */
    String photoPath, videoPath;
    ReportBean.DataBean reportData;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivPhoto:
                    // An empty slot opens the camera, while a filled slot opens the captured file
                    // in BigPhotoActivity.
                    if (TextUtils.isEmpty(photoPath)) {
                        pendingMediaType = 0;
                        openCamera();
                    } else {
                        openBigPhoto(photoPath);
                    }

                    break;
                case R.id.ivVideo:
                    if (TextUtils.isEmpty(videoPath)) {
                        pendingMediaType = 1;
                        openCamera();
                    } else {
                        openBigPhoto(videoPath);
                    }

                    break;
                case R.id.tvSubmit:
                    submit();
                    break;
                case R.id.iv_deletePhoto:
                    // Puts the slot back to its add icon, deletes the captured file and clears the
                    // path, so the next tap on the slot opens the camera again.
                    deletePhotoIcon.setVisibility(View.GONE);
                    photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    photoView.setImageResource(R.drawable.ic_add);
                    ReportFileUtils.deleteFile(photoPath);
                    photoPath = "";
                    break;
                case R.id.iv_deleteVideo:
                    deleteVideoIcon.setVisibility(View.GONE);
                    videoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    videoView.setImageResource(R.drawable.ic_add);
                    ReportFileUtils.deleteFile(videoPath);
                    videoPath = "";
                    break;
            }
        }
    };

    private void submit() {
        // Both slots must be filled; otherwise a prompt toast is shown and nothing is submitted.
        if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(videoPath)) {
            ToastUtils.show(context, "请补充完善图像信息");
            return;
        }
        // Nothing is returned here; the result is only produced in the popup's confirm callback.
        confirmDialog.setContent("您确认提交补充图像信息吗?");
        confirmDialog.show();
    }

    private void setupConfirmDialog() {
        confirmDialog = new ConfirmPopup(this,
                findViewById(R.id.rootView),
                new ConfirmPopup.PopupConfirmListener() {
                    @Override
                    public void confirm() {
                        ArrayList<String> list = new ArrayList<>();

                        // The result list is ordered as the report's first existing photo, if any,
                        // then the new photo, then the video. A report with photos gives three
                        // entries, and one with a null or empty photoList gives two.
                        List<String> photoList = reportData.photoList;
                        if (photoList != null && photoList.size() > 0) {
                            list.add(photoList.get(0));
                        }
                        ToastUtils.show(context, "提交成功");
                        list.add(photoPath);
                        list.add(videoPath);
                        Intent intent = new Intent();
                        intent.putExtra("data", list);
                        // The caller receives the paths as an ArrayList of String under the "data"
                        // extra.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void initViews() {
        findViewById(R.id.tvRecordList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carNumberView = (TextView) findViewById(R.id.tvCarNumber);
        roadView = (TextView) findViewById(R.id.tvRoad);
        timeView = (TextView) findViewById(R.id.tvTime);
        contentView = (TextView) findViewById(R.id.tvContent);
        personView = (TextView) findViewById(R.id.tvPerson);
        phoneView = (TextView) findViewById(R.id.tvPhoneNumber);
        deletePhotoIcon = findViewById(R.id.iv_deletePhoto);
        deleteVideoIcon = findViewById(R.id.iv_deleteVideo);
        firstImage = findViewById(R.id.ivOne);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        videoView = (ImageView) findViewById(R.id.ivVideo);
        submitView = (TextView) findViewById(R.id.tvSubmit);

        // reportData is dereferenced here, so it must have been read from the intent before
        // initViews runs.
        carNumberView.setText(reportData.carNumber);
        roadView.setText(reportData.road);
        timeView.setText(reportData.time);
        contentView.setText(reportData.content);
        personView.setText(reportData.personName);
        phoneView.setText(reportData.phoneNumber);
        photoView.setOnClickListener(clickListener);
        videoView.setOnClickListener(clickListener);
        deletePhotoIcon.setOnClickListener(clickListener);
        deleteVideoIcon.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);

        // The catch also covers a null or empty photoList, in which case firstImage is left
        // without an image.
        try {
            Glide.with(context).load(reportData.photoList.get(0)).into(firstImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("picture", true);
        startActivityForResult(intent, requestCode);
    }

    private void openBigPhoto(String path) {
        Intent intent = new Intent(context, BigPhotoActivity.class);
        intent.putExtra("data", path);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no intent is ignored, and the slot keeps its previous state.
        if (data == null)
            return;
        // The class name is needed because the method parameter shadows the static field of the
        // same name.
        if (requestCode == SupplementPictureActivity.requestCode) {
            String path = data.getStringExtra("data");
            // Any value other than 0 is treated as the video slot.
            if (pendingMediaType == 0) {
                photoPath = path;
                deletePhotoIcon.setVisibility(View.VISIBLE);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(photoPath).into(photoView);
            } else {
                videoPath = path;
                deleteVideoIcon.setVisibility(View.VISIBLE);
                videoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(videoPath).into(videoView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_picture);

        // This must run before initViews, which reads reportData. setupConfirmDialog comes last
        // because it looks up rootView, which exists only after setContentView.
        reportData = (ReportBean.DataBean) getIntent().getSerializableExtra("data");
        initViews();
        setupConfirmDialog();
    }
}
