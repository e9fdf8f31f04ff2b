/*
 * Lets the user edit one profile field, chosen by the "code" intent extra: 1 edits the promoter
 * code, and any other value edits the nickname. onCreate reads code before initViews, so the hint,
 * length limit and prefilled text match the field being edited. The save button trims the input,
 * rejects empty text and passes it to updateInfo for the server request. On success the cached
 * LoginInfo is updated, written back through LoginPrefs, and the screen closes.
 */
package com.oblelin.parking.ui.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.UpdatePersonInfoRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/** 
 * 功能：个人信息修改页面
 */
public class UpPersonInfoActivity extends BaseActivity {

	private TextView                 titleText, titleRightText;// 页面标题；右侧文字
	private EditText                 infoEdit;   // 输入框

	/**
	 * Read once in onCreate and used again by the save handler and the success callback; a missing
	 * extra gives 0, which means the nickname.
	 */
	private int                      code;          // 修改信息，0代表昵称；1代表推广人
	private LoginInfo                loginInfo;    // 登录信息

	private void initViews() {

		loginInfo = LoginPrefs.getInstance(this).getLoginInfo();
		infoEdit = (EditText) findViewById(R.id.person_et_info);
		titleText = (TextView) findViewById(R.id.title_text);
		titleRightText = (TextView) findViewById(R.id.title_right_text);
		titleRightText.setText("");

		bindClickListeners(findViewById(R.id.title_back));
		bindClickListeners(titleRightText);

		// 限制输入框输入的字符数
		infoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		infoEdit.setSingleLine();

		if (code == 1) {// 修改推广人编码，需要限制为4位
			infoEdit.setHint("请输入推广人编码");
			infoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			titleText.setText("");
		} else {// 修改昵称
			titleText.setText("");
			loginInfo = LoginPrefs.getInstance(this).getLoginInfo();
			infoEdit.setText(loginInfo.getCustNickname());
			// Moves the cursor after the prefilled nickname; a 5-character nickname puts the
			// selection at index 5.
			infoEdit.setSelection(infoEdit.getText().length());
		}

	}

	private void saveLoginInfo() {
		LoginPrefs.getInstance(this).saveLoginInfo(loginInfo);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upperson_info);
		// Must be read before initViews, because initViews branches on it.
		code = getIntent().getIntExtra("code", 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
	}

	private void updateInfo(final String value) {

		UpdatePersonInfoRequest request = new UpdatePersonInfoRequest(this);

		if (code == 1) {// 修改推广人编码
			request.updateDeveloperNo(this, value);
		} else {// 修改昵称
			request.updateNickname(this, value);
		}
		// The loading dialog is shown as non-cancelable in onStart and closed in onFinish, so it
		// is dismissed on both success and error.
		request.submit(new ResponseCallback<StringResponse>(this) {

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showNotCancelable();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(StringResponse data) {
				super.onSuccess(data);
				ToastUtils.show(UpPersonInfoActivity.this, "");
				// For the promoter code only the develop state is set to 1, and the entered code
				// is not stored locally; for the nickname the trimmed submitted value is stored.
				if (code == 1) {
					loginInfo.setDevelopState(1);
				} else {
					loginInfo.setCustNickname(value);
				}
				// Saves before finish(), so screens that read LoginPrefs afterwards see the new
				// value.
				saveLoginInfo();
				finish();
			}

			@Override
			public void onError(String code, String msg) {
				super.onError(code, msg);
				ToastUtils.show(UpPersonInfoActivity.this, msg);
			}

		});
	}

	/**
	 * 绑定点击事件，2秒内只响应第一次点击
	 */
	private void bindClickListeners(final View view) {

		// The first click goes through and any further clicks in the next 2 seconds are dropped,
		// so a double tap on save does not send two requests.
		RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object obj) throws Exception {

				final int id = view.getId();

				if (id == R.id.title_back) {// 返回按钮
					finish();
				} else if (id == R.id.title_right_text) {// 保存按钮
					// Input made only of spaces counts as empty after trim; the warning text
					// depends on which field is being edited.
					if (TextUtils.isEmpty(infoEdit.getText().toString().trim())) {
						if (code == 1) {
							ToastUtils.show(UpPersonInfoActivity.this, "请输入推广人！");
						} else {
							ToastUtils.show(UpPersonInfoActivity.this, "请输入用户名！");
						}
					} else {
						updateInfo(infoEdit.getText().toString().trim());
					}
				}
			}
		});
	}
}
