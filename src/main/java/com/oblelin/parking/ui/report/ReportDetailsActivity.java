/*
 * Shows one saved report, passed as a serialized DataBean extra, with a review-status label chosen
 * from a separate integer status extra. onCreate reads the report before initViews, which fills
 * the text fields and, from the status and the photo list size, decides how many of the three
 * image views to show and which photos go into them.
 */
package com.oblelin.parking.ui.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.activity.BaseActivity;

public class ReportDetailsActivity extends BaseActivity {
    TextView carNumberText;
    TextView roadText;
    TextView timeText;
    TextView contentText;
    TextView personText;
    TextView phoneText;
    TextView statusText;
    ImageView photoOne;
    ImageView photoTwo;
    ImageView photoThree;

    /**
     * Null when the intent has no data extra; then only the status label is set.
     */
    ReportBean.DataBean reportData;

    void initViews(){
        carNumberText = (TextView)findViewById(R.id.tvCarNumber);
        roadText = (TextView)findViewById(R.id.tvRoad);
        timeText = (TextView)findViewById(R.id.tvTime);
        contentText = (TextView)findViewById(R.id.tvContent);
        personText = (TextView)findViewById(R.id.tvPerson);
        phoneText = (TextView)findViewById(R.id.tvPhoneNumber);
        statusText = (TextView)findViewById(R.id.tvStatus);
        photoOne = (ImageView) findViewById(R.id.ivOne);
        photoTwo = (ImageView) findViewById(R.id.ivTwo);
        photoThree = (ImageView) findViewById(R.id.ivTree);
        // On this screen the record list button just closes the activity.
        findViewById(R.id.tvRecordList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The status comes from the intent extra, not from reportData.status, and defaults to 0.
        int status = getIntent().getIntExtra("status",0);
        // Reduced modulo 5 onto the five labels, so 7 becomes 2; a negative extra stays negative,
        // for example -7 gives -2, and leaves the label empty.
        status = status % 5;
        String statusStr = "";
        if(status == 0){
            statusStr = "初审中";
        }else if(status == 1){
            statusStr = "二审中";
        }else if(status == 2){
            statusStr = "未通过";
        }else if(status == 3){
            statusStr = "待二审";
        }else if(status == 4){
            statusStr = "已采纳";
        }
        statusText.setText(statusStr);
        if(reportData != null){
            carNumberText.setText(reportData.carNumber);
            roadText.setText(reportData.road);
            timeText.setText(reportData.time);
            contentText.setText(reportData.content);
            personText.setText(reportData.personName);
            phoneText.setText(reportData.phoneNumber);
            // Images are only touched when there is at least one photo; with none, all three views
            // keep their layout state.
            if(reportData.photoList != null && reportData.photoList.size() > 0) {
                if (status == 0) { //初审中
                    // Status 0 shows only the first photo and hides the other two views.
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                    photoTwo.setVisibility(View.GONE);
                    photoThree.setVisibility(View.GONE);
                }else if(status == 1){ //二审中
                    // Statuses 1, 2 and 4 load the first photo into all three views.
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoThree);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoTwo);
                    photoTwo.setVisibility(View.VISIBLE);
                    photoThree.setVisibility(View.VISIBLE);

                }else if(status == 2){//未通过
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoThree);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoTwo);
                    photoTwo.setVisibility(View.VISIBLE);
                    photoThree.setVisibility(View.VISIBLE);

                }else if(status == 3){ //待二审

                    // Only a list of exactly three fills all three views, the second photo going
                    // to photoThree and the third to photoTwo; any other size shows only the
                    // first.
                    if(reportData.photoList.size() == 3) {//3张图
                        Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                        Glide.with(context).load(reportData.photoList.get(1)).into(photoThree);
                        Glide.with(context).load(reportData.photoList.get(2)).into(photoTwo);
                        photoTwo.setVisibility(View.VISIBLE);
                        photoThree.setVisibility(View.VISIBLE);
                    }else{
                        Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                        photoTwo.setVisibility(View.GONE);
                        photoThree.setVisibility(View.GONE);
                    }

                }else if(status == 4){ //已采纳
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoOne);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoThree);
                    Glide.with(context).load(reportData.photoList.get(0)).into(photoTwo);
                    photoTwo.setVisibility(View.VISIBLE);
                    photoThree.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_deatils);
        // Must be read before initViews, which relies on reportData.
        reportData = (ReportBean.DataBean) getIntent().getSerializableExtra("data");
        initViews();
    }
}
