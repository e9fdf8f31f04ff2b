/*
 * Shows the scanned text passed under the "url" extra, under the title "提示" with the right title
 * text hidden. Its back button closes the screen.
 */
package com.oblelin.parking.ui.zbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

/**
 * 二维码扫描结果
 */

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView rightTextView;
    private TextView urlView;
    private ImageView backView;
    private String scanUrl;// 扫描结果

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so it is the only id handled.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // ZbarScanActivity puts the decoded text under this same "url" key.
        scanUrl = getIntent().getStringExtra("url");
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("提示");
        rightTextView = (TextView) findViewById(R.id.title_right_text);
        rightTextView.setVisibility(View.GONE);
        urlView = (TextView) findViewById(R.id.scan_result_url);
        urlView.setText(scanUrl);
        backView = (ImageView) findViewById(R.id.title_back);
        backView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the text size is reset even after returning from another
        // screen.
        ViewUtils.resetFontScale(this);
    }
}
