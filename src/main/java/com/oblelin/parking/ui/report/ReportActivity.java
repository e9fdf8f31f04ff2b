/*
 * Collects a violation report from text fields, one captured photo and an optional video, and adds
 * it to a locally stored ReportBean file once the user confirms. Tapping the photo or video tile
 * starts CameraActivity for a result. onActivityResult reloads the stored report, records the
 * returned path and shows a preview; the video preview frame is extracted on an I/O thread. submit
 * checks the fields and the photo list before showing the confirm popup, whose confirm callback
 * builds a DataBean and writes the whole bean back. Deleting a tile removes its file from disk
 * only when no saved entry refers to that path.
 */
package com.oblelin.parking.ui.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.oblelin.parking.R;
import com.oblelin.parking.common.ConfirmPopup;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 违章举报
 */
public class ReportActivity extends BaseActivity {
    ImageView recordListButton;
    EditText contentEdit;//举报内容
    EditText carNumberEdit;
    EditText roadEdit;
    EditText personNameEdit;
    EditText phoneEdit;
    EditText locationEdit;
    ImageView photoImage;
    ImageView videoImage;
    TextView countText;
    ImageView deletePhotoImage;
    ImageView deleteVideoImage;
    TextView submitText;
    RecyclerView recyclerView;

    /**
     * Request code shared by openCamera and onActivityResult to recognise results coming back from
     * CameraActivity.
     */
    private static int requestCode = 1000;
    /**
     * Set just before openCamera and read again in onActivityResult to decide whether the returned
     * path is a photo or a video.
     */
    private int mediaType = 0;//拍摄类型：0:图片,1:视频

    /**
     * Path of the photo now shown; while it is empty or null, the photo tile starts the camera
     * instead of opening the full view.
     */
    public String photoPath;
    /**
     * Path of the captured video; while it is empty or null, a tap on the video tile starts the
     * camera.
     */
    public String videoPath;
    /**
     * Photo paths for the pending report; submit requires at least one, confirm copies them into
     * the new entry, and the photo delete action clears them.
     */
    List<String> photoList =  new ArrayList<>();
    /**
     * Label of the selected report type, kept in step with the checked entry of the type list and
     * stored as DataBean.type.
     */
    String reportType;

    ConfirmPopup confirmDialog;
    /**
     * In-memory copy of the stored report file; filled by loadReport and extended by each
     * confirmed submission, and null until either of those runs.
     */
    ReportBean reportBean;

    /**
     * 提交
     */
    private void submit(){
        // Checks run in this order and stop at the first empty field, so each tap shows at most
        // one toast; the road field is not required.
        if(TextUtils.isEmpty(contentEdit.getText().toString())){
            ToastUtils.showToast(context,"举报内容不能为空");
            return;
        }

        if(TextUtils.isEmpty(locationEdit.getText().toString())){
            ToastUtils.showToast(context,"事发点位置不能为空");
            return;
        }

        if(TextUtils.isEmpty(phoneEdit.getText().toString())){
            ToastUtils.showToast(context,"联系方式不能为空");
            return;
        }

        if(TextUtils.isEmpty(carNumberEdit.getText().toString())){
            ToastUtils.showToast(context,"车牌号不能为空");
            return;
        }


        if(TextUtils.isEmpty(personNameEdit.getText().toString())){
            ToastUtils.showToast(context,"举报人不能为空");
            return;
        }

        //图片没有选不能提交
        if(photoList != null && photoList.size() > 0){
            confirmDialog.show();
        }else{
            ToastUtils.showToast(context, "举报图片不能为空");
        }
    }


    private void initConfirmDialog(){
        // The popup is anchored to rootView of the activity layout, so setContentView must already
        // have run; onCreate calls this after initViews.
        confirmDialog = new ConfirmPopup(ReportActivity.this,findViewById(R.id.rootView),
                new ConfirmPopup.PopupConfirmListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // loadReport only runs after a camera result, so the bean may still be
                        // null here and an empty one is started.
                        if(reportBean == null) reportBean = new ReportBean();
                        List<ReportBean.DataBean> list = reportBean.dataBean;
                        if(list == null) list = new ArrayList<>();
                        // Each confirm appends a new entry, so confirming twice without changing
                        // the form stores two identical reports.
                        ReportBean.DataBean bean = new ReportBean.DataBean();
                        bean.carNumber = carNumberEdit.getText().toString();
                        bean.content = contentEdit.getText().toString();
                        bean.personName = personNameEdit.getText().toString();
                        bean.road = roadEdit.getText().toString();
                        Date date = new Date();
                        // The submission time is stamped at confirm in local time, in
                        // year-month-day hour:minute:second form.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(date);
                        bean.time = time;
                        bean.phoneNumber = phoneEdit.getText().toString();
                        bean.videoPath = videoPath;
                        // A copy, so later clears or additions to photoList do not change the
                        // entry already added.
                        bean.photoList = new ArrayList<>(photoList);
                        bean.type = reportType;
                        list.add(bean);
                        reportBean.dataBean = list;
                        // The whole bean, with every earlier entry, goes to the same storage path
                        // that loadReport reads.
                        ReportFileUtils.writeToFile(reportBean,ReportFileUtils.getStoragePath());
                        ToastUtils.showToast(context,"提交成功");
                    }
                });
    }

    private void initViews(){
        recordListButton = (ImageView)findViewById(R.id.tvRecordList);
        contentEdit = (EditText)findViewById(R.id.et);
        carNumberEdit = (EditText)findViewById(R.id.etCarNumber);
        roadEdit = (EditText)findViewById(R.id.etRoad);
        personNameEdit = (EditText)findViewById(R.id.etName);
        phoneEdit = (EditText)findViewById(R.id.etNumber);
        locationEdit = (EditText)findViewById(R.id.etLocation);
        photoImage = (ImageView)findViewById(R.id.ivPhoto);
        videoImage = (ImageView)findViewById(R.id.ivVideo);
        countText = (TextView)findViewById(R.id.tvCount);
        deletePhotoImage = (ImageView)findViewById(R.id.iv_deletePhoto);
        deleteVideoImage = (ImageView)findViewById(R.id.iv_deleteVideo);
        submitText = (TextView)findViewById(R.id.tvSubmit);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // The tiles, delete buttons, record list and submit all share one listener that switches
        // on the view id.
        recordListButton.setOnClickListener(clickListener);
        photoImage.setOnClickListener(clickListener);
        videoImage.setOnClickListener(clickListener);
        deletePhotoImage.setOnClickListener(clickListener);
        deleteVideoImage.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only updates up to 200 characters; pasting text that jumps from 150
                // to 250 characters leaves 150/200 showing.
                int count1 = s.length();
                if (count1 <= 200) {
                    countText.setText(count1 + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加载对象文件
     */
    private void loadReport(){
        // A missing file only shows a toast and leaves reportBean unchanged, which is null on
        // first use.
        if(new File(ReportFileUtils.getStoragePath()).exists()) {
            // A null read result is replaced by an empty bean; a non-null one is logged as JSON.
            reportBean = (ReportBean) ReportFileUtils.readFromFile(ReportFileUtils.getStoragePath());
            if (reportBean == null) reportBean = new ReportBean();
            else {
                Gson gson = new Gson();
                String json = gson.toJson(reportBean);
                Log.i("lcc",json);
            }
        }else{
            ToastUtils.showToast(context,"对象文件不存在");
        }
    }

    /**
     * 举报类型列表
     */
    private void initTypeList() {
        // Three fixed types; the first starts checked, and reportType is set to match it so a
        // submit without any tap still has a type.
        List<ReportEntry> list = new ArrayList<>();
        list.add(new ReportEntry("道路交通违法行为举报", 1, true));
        list.add(new ReportEntry("违法犯罪线索举报", 2, false));
        list.add(new ReportEntry("道路交通设施故障上报", 3, false));
        reportType = "道路交通违法行为举报";
        BaseReportAdapter<ReportEntry> reportAdapter = new BaseReportAdapter<ReportEntry>(
                context,
                list,
                R.layout.layout_report_type
        ){
            @Override
            protected void convertItem(BaseViewHolder viewHolder, ReportEntry item, int position) {
                // Checked rows get the filled background with white text; the others get the plain
                // background with blue text.
                if(item.checked){
                    viewHolder.setBackgroundRes(R.id.tvType,R.drawable.report_type_checked_bg);
                    viewHolder.setTextColor(R.id.tvType, Color.parseColor("#ffffff"));
                }else{
                    viewHolder.setBackgroundRes(R.id.tvType,R.drawable.report_type_bg);
                    viewHolder.setTextColor(R.id.tvType, Color.parseColor("#4670B6"));
                }
                viewHolder.setText(R.id.tvType,item.label);
            }
        };

        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Single selection: every entry is unchecked before the tapped one is checked,
                // then the whole list is redrawn.
                List<ReportEntry> data = reportAdapter.getData();
                for(int j = 0;j<data.size();j++){
                    data.get(j).checked = false;
                }
                ReportEntry entry = reportAdapter.getData().get(i);
                entry.checked = true;
                reportType = entry.label;
                reportAdapter.notifyDataSetChanged();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(reportAdapter);
    }

    /**
     * 加载视频截图
     */
    private void loadVideoFrame(){
        // The frame is read on an I/O thread and delivered on the main thread; the retriever is
        // released in the finally block whether or not reading worked.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> emitter) throws Exception {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(videoPath);
                    Bitmap frame = media.getFrameAtTime();
                    // On failure the stack trace is printed and nothing is emitted, so onNext
                    // never runs and the video delete button stays hidden.
                    emitter.onNext(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    media.release();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                // The delete button appears even for a null frame, so the video can still be
                // removed.
                deleteVideoImage.setVisibility(View.VISIBLE);
                if(bitmap != null) {
                    videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    videoImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                deleteVideoImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 打开摄像机拍摄
     */
    private void openCamera(){
        Intent intent = new Intent(context,CameraActivity.class);
        // Only a photo request sets the picture extra; a video request sends no extra.
        if(mediaType == 0){//拍照
            intent.putExtra("picture",true);
        }
        startActivityForResult(intent,requestCode);
    }

    private boolean isInSavedReport(String path){
        // Returns false for an empty path or an unloaded or empty report; otherwise any entry
        // whose video path or photo list holds the path counts as a match.
        if(TextUtils.isEmpty(path) || reportBean == null || reportBean.dataBean == null) return false;
        for(ReportBean.DataBean item : reportBean.dataBean){
            if(path.equals(item.videoPath) || (item.photoList != null && item.photoList.contains(path))) return true;
        }
        return false;
    }

    /**
     * 点击图片，显示大图
     */
    private void showBigPhoto(String path){
        Intent intent = new Intent(context,BigPhotoActivity.class);
        intent.putExtra("data",path);
        startActivity(intent);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvRecordList:
                startActivity(new Intent(context,RecordListActivity.class));
                break;
            case R.id.ivPhoto:
                // A tile with a photo opens the full view; an empty tile starts the camera in
                // photo mode.
                if(TextUtils.isEmpty(photoPath)) {
                    mediaType = 0;
                    openCamera();
                }else{
                    showBigPhoto(photoPath);
                }
                break;
            case R.id.iv_deletePhoto:  //删除照片
                deletePhotoImage.setVisibility(View.GONE);
                photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photoImage.setImageResource(R.drawable.ic_add);
                // The file stays on disk while a saved entry still refers to it; the check uses
                // reportBean as last loaded.
                if(!isInSavedReport(photoPath)) ReportFileUtils.deleteFile(photoPath);
                photoPath = "";
                photoList.clear();
                break;
            case R.id.ivVideo:
                // Once a video exists, tapping its tile does nothing; only the delete button
                // resets it.
                if(TextUtils.isEmpty(videoPath)) {
                    mediaType = 1;
                    openCamera();
                }
                break;
            case R.id.iv_deleteVideo:  //删除视频
                deleteVideoImage.setVisibility(View.GONE);
                videoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                videoImage.setImageResource(R.drawable.ic_add);
                // As with photos, a video that belongs to a saved entry is not deleted from disk.
                if(!isInSavedReport(videoPath)) ReportFileUtils.deleteFile(videoPath);
                videoPath = "";
                break;
            case R.id.tvSubmit:
                submit();
                break;

        }
    }
};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no intent is ignored, leaving both tiles unchanged.
        if(data == null){
            return;
        }
        if(requestCode == ReportActivity.requestCode) {
            String path = data.getStringExtra("data");
            // The stored report is reloaded before the new path is taken, so later delete checks
            // and a confirm work on the current file contents.
            loadReport();
            // mediaType still holds the value set by the tap that opened the camera.
            if(mediaType == 0){//拍照
                photoPath = path;
                photoList.add(path);
                deletePhotoImage.setVisibility(View.VISIBLE);
                photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context)
                        .load(photoPath)
                        .into(photoImage);
            }else{
                videoPath = path;
                loadVideoFrame();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Views must be bound first: initTypeList uses recyclerView and initConfirmDialog looks up
        // rootView.
        initViews();
        initTypeList();
        initConfirmDialog();
    }
}
