/*
 * Hosts a ProgressWebView under a title bar with a back button. The page's own title reaches the
 * screen only through setTile, which the view calls once this activity is registered as its
 * listener. The hardware back key steps through the page history before leaving, and the web view
 * is destroyed before the activity is.
 */
package com.oblelin.parking.ui.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.view.ProgressWebView;

/**
 * 网页页面：打开 extra "url" 的网页，标题取 extra "title"，没有时用网页自己的标题
 */
public class BaseWebActivity extends BaseActivity implements ProgressWebView.TitleListener {
	private ProgressWebView webView;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_web);
		titleText = findViewById(R.id.title_text);
		webView = findViewById(R.id.base_web_view);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String title = getIntent().getStringExtra("title");
		// The listener is registered only when no title was passed, so a given title is never
		// overwritten by the page's.
		if (TextUtils.isEmpty(title)) {
			webView.setOnTitleListener(this);
		} else {
			titleText.setText(title);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void setTile(String title) {
		titleText.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
