/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birth date, read from
 * LoginPrefs on create and on each resume. Tapping the avatar checks storage and camera
 * permissions, picks images under request 6666 and crops the first under 7777. onActivityResult
 * then passes the cropped path to uploadHeadPic, which sends the file as Base64. Its returned
 * value goes to updateHeadPic, which stores it in LoginPrefs and shows the local image. The sex
 * dialog and the birth picker both call updateSexAndBirth, which posts the change and writes it
 * back to the stored login info.
 */
package com.oblelin.parking.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.TimePickerView;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.callback.ImageCallback;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.FileUtils;
import com.oblelin.parking.util.ImageUtils;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.UpdateHeadPicRequest;
import com.oblelin.parking.request.UpdatePersonInfoRequest;
import com.oblelin.parking.request.UploadBase64PicRequest;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.picker.TimePickerFactory;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.ModifyPasswordActivity;
import com.oblelin.parking.ui.uitools.PermissionReminderDialog;
import com.oblelin.parking.ui.uitools.VerticalSelectionDialog;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MySelfActivity extends BaseActivity implements View.OnClickListener,ImageCallback, PermissionReminderDialog.OnNextListener{

	private TextView nameText;
	private TextView sexText;
	private TextView birthText;
	private ImageView headerImage;
	private TextView titleText;
	private ImageView backButton;

	private LoginInfo loginInfo;

	private VerticalSelectionDialog sexDialog;
	private TimePickerView birthPicker;

	private final int requestCode = 0x02;
	/**
	 * Storage and camera must both be granted before the image picker opens; see the avatar branch
	 * of onClick and onNextClick.
	 */
	private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"};

	/**
	 * Builds the two-item sex dialog; a choice closes it and sends that label with birth 0, so the
	 * stored birth date is left alone.
	 */
	private void initSexDialog() {
		sexDialog = new VerticalSelectionDialog(this);

		ArrayList<String> items = new ArrayList<>();
		items.add("");
		items.add("");
		sexDialog.setItems(items);

		sexDialog.setListener(new VerticalSelectionDialog.OnItemSelectListener() {
			@Override
			public void onItemSelected(String item) {
				sexDialog.dismiss();
				updateSexAndBirth(item, 0);
			}
		});
	}

	/**
	 * Limits choices to between January 1 of the year a hundred years back and now: if today is in
	 * year Y, the earliest date is January 1 of Y minus 100. The picker opens on today.
	 */
	private void initBirthPicker() {
		//时间选择器
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.YEAR,-100);
		startDate.set(Calendar.MONTH, 0);
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		Calendar endDate = Calendar.getInstance();

		birthPicker = TimePickerFactory.createPicker(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// A picked date is sent as epoch milliseconds with an empty sex label, so on
				// success only the birth date is applied locally.
				updateSexAndBirth("", date.getTime());
			}
		}, startDate, endDate, new boolean[]{});

		birthPicker.setDate(endDate);
	}

	/**
	 * Reloads the stored login info into the views; with none saved, the views keep their current
	 * text.
	 */
	private void refreshUserInfo() {
		loginInfo = LoginPrefs.getInstance(this).getLoginInfo();

		if (loginInfo == null) return;

		ImageLoader.getInstance().load(this, loginInfo.getHeadPicUrl(), headerImage, R.mipmap.qr_head, new CropCircleTransformation(this));
		nameText.setText(loginInfo.getCustNickname());

		// A birth date of 0 or less counts as unset and leaves the text as it is.
		if (loginInfo.getBirthDate() > 0) {
			birthText.setText(DateUtils.formatDate(loginInfo.getBirthDate(), "yyyy-MM-dd"));
		}

		// Sex codes 1 and 2 get their own labels; any other value uses the third.
		if (1 == loginInfo.getSex()) {
			sexText.setText("");
		} else if (2 == loginInfo.getSex()) {
			sexText.setText("");
		} else {
			sexText.setText("");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		nameText=(TextView)findViewById(R.id.myself_name_tv);
		birthText=(TextView)findViewById(R.id.myself_birt_Tv);
		sexText=(TextView)findViewById(R.id.myself_sex_Tv);
		headerImage=(ImageView)findViewById(R.id.myself_header);
		backButton=findViewById(R.id.title_back);
		titleText=findViewById(R.id.title_text);
		titleText.setText("");

		headerImage.setOnClickListener(this);
		backButton.setOnClickListener(this);

		findViewById(R.id.myself_name_ly).setOnClickListener(this);
		findViewById(R.id.myself_sex_ly).setOnClickListener(this);
		findViewById(R.id.myself_birt_ly).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.myself_mima_ly).setOnClickListener(this);

		initSexDialog();
		initBirthPicker();
		refreshUserInfo();
	}

	/**
	 * Handles the crop result: a non-empty cropped path from request 2 or 7777 is uploaded, while
	 * a non-OK result or null data is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 2:
					String path1 = ImageUtils.getCroppedPath(data);
					if (!TextUtils.isEmpty(path1)) {
						uploadHeadPic(path1);
					}
					break;
				case 7777:
					String path = ImageUtils.getCroppedPath(data);
					if (!TextUtils.isEmpty(path)) {
						uploadHeadPic(path);
					}
				default: break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.myself_mima_ly:///修改密码
				startActivity(new Intent(this, ModifyPasswordActivity.class));
				break;

			case R.id.myself_name_ly:
				startActivity(new Intent(this, UpPersonInfoActivity.class));
				break;

			case R.id.myself_sex_ly:
				if (sexDialog != null) {
					if (sexDialog.isShowing()) {
						sexDialog.dismiss();
					} else {
						sexDialog.show();
					}
				}
				break;

			case R.id.myself_birt_ly:
				birthPicker.show();
				break;

			case R.id.myself_header:
				if (!PermissionUtils.hasPermissions(permissions)) {// 有权限没有通过,需要申请
					// The reminder dialog's next button calls onNextClick, which asks for the
					// permissions.
					new PermissionReminderDialog(this,"",this).showDialog();
				} else { // 说明权限都已经通过，可以做你想做的事情去
					// Opens the picker under request 6666 with this activity as callback; onResult
					// uses the first file returned.
					ImageUtils.pickImages(this,6666, true,1,this);
				}
				break;
				default: break;
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
		// Refreshing on every resume makes stored changes made while another screen was in front
		// show on return.
		refreshUserInfo();
	}
	@Override
	public void onResult(int requestCode, String path) {

	}

	@Override
	public void onCancel() {
	}

	/**
	 * Only request 6666 is handled; the first picked file's path, if non-empty, is cropped under
	 * 7777, and that result comes back through onActivityResult.
	 */
	@Override
	public void onResult(int requestCode, ArrayList<AlbumFile> result) {
		if (requestCode == 6666){
			if (result.size() > 0) {
				final String path = result.get(0).getPath();
				if (!TextUtils.isEmpty(path)) {
					ImageUtils.cropImage(this, 7777, path);
				}
			}
		}
	}

	/**
	 * Runs after the reminder dialog. If the permissions are granted, the picker opens exactly as
	 * in onClick; if they are denied, a dialog points the user to the app's permission settings.
	 */
	@Override
	public void onNextClick() {
		AndPermission.with(this)
				.permission(permissions)
				.callback(new PermissionListener(){
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
						ImageUtils.pickImages(MySelfActivity.this, 6666,true,1,MySelfActivity.this);
					}

					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						showPermissionDialog("在设置-应用-示例应用-权限中开启权限，以正常使用示例应用各项功能", false);
					}
				})
				.start();
	}

	/**
	 * Sends the file as a Base64 string together with its local path and a 30,000 ms timeout; on
	 * success the server's returned data and the local path go to updateHeadPic.
	 */
	private void uploadHeadPic(final String localPath) {
		UploadBase64PicRequest request = new UploadBase64PicRequest(this);
		request.request(this, FileUtils.fileToBase64(new File(localPath)), localPath);
		request.executeWithTimeout(30000L, new ResponseCallback<StringResponse>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// loadingDialog is inherited from BaseActivity.
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(StringResponse response) {
				super.onSuccess(response);

				updateHeadPic(response.getData(), localPath);
			}

			@Override
			public void onError(String code, String msg) {
				super.onError(code, msg);
				loadingDialog.showNotCancelable();

				ToastUtils.show(MySelfActivity.this, msg);
			}

		});
	}

	/**
	 * headPic is the value the upload returned and is what gets stored as the avatar URL; showUrl
	 * is the local file path used for display.
	 */
	private void updateHeadPic(final String headPic, final String showUrl) {
		UpdateHeadPicRequest request = new UpdateHeadPicRequest(this);
		request.request(this, headPic);
		request.executeDefault(new ResponseCallback<StringResponse>(this) {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showNotCancelable();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(StringResponse response) {
				super.onSuccess(response);

				String pic = response.getData();
				LoginInfo loginInfo = LoginPrefs.getInstance(MySelfActivity.this).getLoginInfo();
				if (loginInfo != null) {
					// Stores the upload's value, not this response's data, as the avatar URL, then
					// saves the updated record.
					loginInfo.setHeadPicUrl(headPic);
					LoginPrefs.getInstance(MySelfActivity.this).saveLoginInfo(loginInfo);
				}

				ImageLoader.getInstance().load(MySelfActivity.this, showUrl, headerImage, R.mipmap.qr_head, new CropCircleTransformation(MySelfActivity.this));

				ToastUtils.show(MySelfActivity.this, "");
			}

			@Override
			public void onError(String code, String msg) {
				super.onError(code, msg);

				ToastUtils.show(MySelfActivity.this, msg);
			}
		});
	}

	/**
	 * Maps the label to sex code 1, 2 or 0 and always posts both sex and birth. On success, only a
	 * non-empty label and a positive birth value are applied to the views and the stored login
	 * info.
	 */
	private void updateSexAndBirth(final String sexStr, final long birth) {
		int sex;

		if ("".equals(sexStr)) {
			sex = 1;
		} else if ("".equals(sexStr)) {
			sex = 2;
		} else {
			sex = 0;
		}

		UpdatePersonInfoRequest request = new UpdatePersonInfoRequest(this);
		request.updateSexAndBirth(this, sex, birth);

		// Copied to a final local so the anonymous callback can read it.
		final int finalSex = sex;
		request.executeDefault(new ResponseCallback<StringResponse>(this) {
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
			public void onSuccess(StringResponse response) {
				super.onSuccess(response);

				ToastUtils.show(MySelfActivity.this, "");

				LoginInfo loginInfo = LoginPrefs.getInstance(MySelfActivity.this).getLoginInfo();

				if (!TextUtils.isEmpty(sexStr)) {
					sexText.setText(sexStr);

					if (loginInfo != null) {
						loginInfo.setSex(finalSex);
					}
				}

				if (birth > 0) {
					String birthStr = DateUtils.formatDate(birth, "yyyy-MM-dd");

					birthText.setText(birthStr);
					if (loginInfo != null) {
						loginInfo.setBirthDate(birth);
					}
				}

				// The record is saved back even when only one of the two fields changed.
				LoginPrefs.getInstance(MySelfActivity.this).saveLoginInfo(loginInfo);
			}

			@Override
			public void onError(String code, String msg) {
				super.onError(code, msg);

				ToastUtils.show(MySelfActivity.this, msg);
			}
		});
	}
}
