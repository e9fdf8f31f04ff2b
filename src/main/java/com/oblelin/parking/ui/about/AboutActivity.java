/*
 * About screen that shows the installed version name and compares the installed version code with
 * the latest one reported by the server. onCreate runs a silent check that only changes the
 * version label. Tapping the version row reuses the stored result when there is one, or checks
 * again in user mode, which ends in an update dialog or an up-to-date toast. versionBean and
 * currentVersionCode are shared between the request callback and the click handler.
 */
package com.oblelin.parking.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.SelectAppVersionRequest;
import com.oblelin.parking.bean.VersionBean;
import com.oblelin.parking.bean.VersionResponse;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.uitools.UpdateDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class AboutActivity extends BaseActivity{

	private TextView versionText;
	/**
	 * Latest version reported by the server. It is null until a check succeeds with data, and the
	 * version row tap reuses it instead of asking again.
	 */
	private VersionBean versionBean;
	/**
	 * Installed version code, compared with the server code: for example, installed 5 and server 6
	 * means an update is offered.
	 */
	private int currentVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		currentVersionCode = PermissionUtils.getVersionCode(this);
		initViews();
		// Silent check with showResult 0: only the version label changes, with no dialog or toast.
		checkVersion(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
	}

	private void initViews(){
		bindClick(findViewById(R.id.title_back));
		bindClick(findViewById(R.id.set_abstractLy));
		bindClick(findViewById(R.id.set_explainLy));
		bindClick(findViewById(R.id.set_versionLy));
		bindClick(findViewById(R.id.set_disclosureLy));
		((TextView) findViewById(R.id.title_text)).setText("关于");
		((TextView) findViewById(R.id.about_now_version)).setText("当前版本号"+ PermissionUtils.getVersionName(this));

		versionText = findViewById(R.id.about_version_tv);
		// Starts as the installed version name; checkVersion may replace it with the new-version
		// notice.
		versionText.setText(""+PermissionUtils.getVersionName(this));
	}


	/**
	 * showResult 1 means the user asked, so the outcome is also shown as the update dialog or a
	 * toast; any other value only updates the label.
	 */
	private void checkVersion(int showResult){
		SelectAppVersionRequest selectAppVersionRequest = new SelectAppVersionRequest(this);
		selectAppVersionRequest.request(this);
		selectAppVersionRequest.submit(new ResponseCallback<VersionResponse>(this){
			@Override
			public void onStart() {
				super.onStart();
				// The BaseActivity loading dialog stays up and cannot be cancelled until onFinish
				// dismisses it.
				loadingDialog.showNotCancelable();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(VersionResponse versionResponse) {
				super.onSuccess(versionResponse);
				versionBean = versionResponse.getData();
				try {
					// A response without data leaves versionBean null, so the next version row tap
					// queries the server again.
					if(versionBean != null) {
						// Only a strictly greater server code counts as new; equal codes take the
						// up-to-date branch.
						if (currentVersionCode < versionBean.getVersionCode()) {
							//发现新版本
							versionText.setTextColor(0xff3a3a3a);
							versionText.setText("发现新版本");
							if (showResult == 1) {
								showUpdateDialog(versionBean);
							}
						} else {
							versionText.setTextColor(0xff999999);
							versionText.setText(""+PermissionUtils.getVersionName(AboutActivity.this));
							if (showResult == 1) {
								ToastUtils.showToast(getApplication(), "已是最新版本");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String code, String msg) {
				// Errors go only to the base callback, and the label keeps its current text.
				super.onError(code, msg);
			}

		});
	}


	/**
	 * 绑定事件
	 */
	private void bindClick(View v){
		// throttleFirst passes the first click on a view and drops further clicks on it for 2
		// seconds, so a double tap cannot finish twice or start two checks.
		RxView.clicks(v).throttleFirst(2,TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				switch (v.getId()) {
					case R.id.title_back:
						finish();
						break;
					case R.id.set_versionLy:
						try {
							// No stored result yet, so the check runs again in user mode and its
							// answer arrives as a dialog or toast.
							if(versionBean ==null){
								loadingDialog.showNotCancelable();
								checkVersion(1);
							}else {
								if (currentVersionCode < versionBean.getVersionCode()) {
									//发现新版本
									showUpdateDialog(versionBean);
								} else {
									ToastUtils.showToast(getApplication(), "已是最新版本");
								}
							}
						}catch (Exception e){
							// If the comparison throws, the user is still told the app is up to
							// date.
							e.printStackTrace();
							ToastUtils.showToast(getApplication(), "已是最新版本");
						}
						break;
				}
			}
		});
	}

	private void showUpdateDialog(VersionBean versionBean){
		UpdateDialog updateDialog = new UpdateDialog(this,versionBean);
		updateDialog.showDialog();
	}


}
