/*
 * Explains one system permission. It reads the int extra "type" (default 0) and fills a heading
 * and a body for one of six permissions, numbered 0 to 5; any other value leaves both views as the
 * layout defines them. Each body passes through buildPrivacyText, which turns the privacy policy
 * title into a styled clickable span. The back button is wired through setDebouncedClick to
 * customClick, which finishes the activity.
 */
package com.oblelin.parking.ui.set;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oblelin.parking.R;
import com.oblelin.parking.ui.listener.CustomClickListener;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

public class SystemChildActivity extends BaseActivity implements CustomClickListener{
	private  int permissionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_child);

		permissionType = getIntent().getIntExtra("type", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
	}

	private void initView() {
		TextView title = findViewById(R.id.title_text);
		title.setText("系统权限");
		ViewUtils.setDebouncedClick(findViewById(R.id.title_back), this);
		TextView permissionTypeText = findViewById(R.id.permission_type);
		TextView permissionContentText = findViewById(R.id.permission_content);
		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan set by
		// buildPrivacyText.
		permissionContentText.setMovementMethod(LinkMovementMethod.getInstance());
		switch (permissionType) {
			case 0:
				permissionTypeText.setText("网络权限");
				permissionContentText.setText(buildPrivacyText("为了保证您能够正常使用本客户端中页面数据加载和使用操作，我们需要您授权我们访问网络。如果不授予该权限将不能使用所对应的功能服务。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			case 2:
				permissionTypeText.setText("相机权限");
				permissionContentText.setText(buildPrivacyText("为了保证您能够正常使用摄像头进行拍照上传，我们需要您授权我们获取您的相机权限。如果不授予该权限将不能使用所对应的功能服务。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			case 1:
				permissionTypeText.setText("相册权限");
				permissionContentText.setText(buildPrivacyText("为了保证您能够正常使用本客户端中相册图片来完成上传头像功能，我们需要您授权我们获取您的相册权限。如果不授予该权限将不能使用所对应的功能服务。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			case 3:
				permissionTypeText.setText("位置权限");
				permissionContentText.setText(buildPrivacyText("我们需要获取您的定位权限，根据您的位置信息为您提供以下产品功能：根据您的位置为您匹配附近停车场。如果不授予该权限将不能使用所对应的功能服务。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			case 4:
				permissionTypeText.setText("电话权限");
				permissionContentText.setText(buildPrivacyText("为了保证您能够正常使用本客户端的相关功能，我们需要您授权我们访问您的电话信息（例如设备信息、拨打电话）。如果不授予该权限本APP将不能正常使用。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			case 5:
				permissionTypeText.setText("存储权限");
				permissionContentText.setText(buildPrivacyText("我们需要您授权我们访问本客户端的照片存储功能、文件存储功能，以便存储图片、存储定位信息。如果不授予该权限将不能使用所对应的功能服务。\n\n关于我们对于您个人信息的收集、使用、共享的详尽方式以及我们所提供的个人信息安全保障措施，您可以查看设置中的《用户隐私政策》。"));
				break;
			default:
				break;

		}

	}

	/**
	 * Passes taps on to the given listener. updateDrawState first applies the default link style
	 * and then replaces it with #526ABB and no underline.
	 */
	class ClickableLinkSpan extends ClickableSpan {
		private final View.OnClickListener listener;

		ClickableLinkSpan(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(@NonNull View widget) {
			listener.onClick(widget);
		}

		@Override
		public void updateDrawState(@NonNull TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#526ABB"));
			ds.setUnderlineText(false);
		}
	}

	// Styles the privacy policy title inside the text as a link
	private SpannableStringBuilder buildPrivacyText(String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The bracketed title is 8 characters, counting both brackets, so the span covers index to
		// index + 8. A text without the title is returned unstyled.
		int index = text.indexOf("《用户隐私政策》");
		if (index != -1) {
			ssb.setSpan(new ClickableLinkSpan(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
				}
			}), index, index + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	@Override
	public void customClick(View view) {
		// Only title_back is handled; any other view passed in is ignored.
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			default:
				break;
		}
	}
}
