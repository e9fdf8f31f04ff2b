/*
 * Shows one image full-screen in a zoomable PhotoView, loading it with Glide from the path passed
 * as the "data" extra; the tvRecordList view simply closes the screen.
 */
package com.oblelin.parking.ui.report;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.activity.BaseActivity;

public class BigPhotoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        PhotoView pv = findViewById(R.id.photoView);
        findViewById(R.id.tvRecordList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No null check: whatever path or absent value the caller passed goes straight to Glide.
        String photoPath = getIntent().getStringExtra("data");
        Glide.with(context).load(photoPath).into(pv);
    }
}
