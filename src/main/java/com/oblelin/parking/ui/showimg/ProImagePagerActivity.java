package com.oblelin.parking.ui.showimg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.oblelin.parking.R;
import com.oblelin.parking.util.FileNameUtil;
import com.oblelin.parking.util.FileUtils;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.view.photoview.PhotoView;
import com.oblelin.parking.view.photoview.ViewPagerFixed2;
import com.oblelin.parking.view.photoview.listener.OnPhotoTapListener;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ProImagePagerActivity extends BaseActivity implements OnClickListener {
	/**
	 * Index of the first page shown, read from the "currentNum" extra (default 0).
	 */
	private int startIndex = 0;
	private ViewPagerFixed2 viewPager;
	private ArrayList<String> imageList = new ArrayList<String>();
	private ImagePagerAdapter adapter;
	private View progressLayout;
	/**
	 * Index of the page on screen; onPageSelected keeps it current and deleteCurrentImage reads
	 * it.
	 */
	private int currentIndex = 0;
	private TextView rightText;
	private TextView titleText;
	/**
	 * Overwritten in initViews by the "code" extra; only "isdelet" enables deletion, and a missing
	 * extra leaves it null.
	 */
	private String mode = "isdelet";
	private String[] storagePermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	PopupWindow savePopup;
	PopupWindow deletePopup;
	/**
	 * Path of the image last chosen by long press; it is set when the save popup opens and read
	 * later by saveImage.
	 */
	private String imageUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pageview);
		initViews();
		// Both popups are built once here and reused, and the later click handlers expect them to
		// exist.
		initSavePopup();
		initDeletePopup();
	}
	private void initViews() {
		mode = getIntent().getStringExtra("code");
		startIndex = (int) getIntent().getIntExtra("currentNum", 0);
		
		viewPager = (ViewPagerFixed2) findViewById(R.id.pager);
		progressLayout = findViewById(R.id.layout_progress);
		rightText = (TextView) findViewById(R.id.title_right_text);
       
		(findViewById(R.id.title_back)).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		if ("isdelet".equals(mode)) {
			rightText.setText("删除");
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setText("取消");
			rightText.setVisibility(View.GONE);
		}
		
		// Replaces the empty default list with the caller's list; the title and adapter below read
		// its size, so this extra is required.
		imageList = (ArrayList<String>) getIntent().getSerializableExtra("imagelist");
		// The int addition happens before string concatenation: startIndex 2 with 5 images gives
		// "3/5".
		titleText.setText(startIndex+1+"/"+imageList.size());
		rightText.setOnClickListener(this);
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startIndex);
		// Set directly because the page listener is attached only below, so no onPageSelected
		// reports the start page.
		currentIndex = startIndex;
		adapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				
				// Positions are zero-based: page 0 of 4 shows "1/4".
				titleText.setText(String.valueOf(arg0+1)+ "/"+String.valueOf(imageList.size()));
				currentIndex = arg0;
			}
		});

	}
	/**
	 * 初始化图片保存弹窗
	 */
	private void initSavePopup() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.delet_popup_window, null);
		savePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		savePopup.setBackgroundDrawable(new BitmapDrawable());
		savePopup.setAnimationStyle(R.style.anim_pop);
		Button btnok = (Button) view.findViewById(R.id.btn_pop_ok);
		view.findViewById(R.id.delet_pop_ly).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				savePopup.dismiss();
			}
		});
		Button btnno = (Button) view.findViewById(R.id.btn_pop_no);
		btnok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Without write permission an explanation dialog comes first, and only its
				// positive button starts the request; otherwise saving begins at once.
				if (!PermissionUtils.hasPermissions(storagePermissions)) {
					MessageDialog permissionsDialog = new MessageDialog(ProImagePagerActivity.this,
							"· 示例停车需要获取您的SD卡读写权限，以便存储图片、定位信息，请在之后的权限申请弹窗选择“允许”。", 1, true,
							false, new MessageDialog.MessageDialogListener() {
								@Override
								public void onPositiveClick() {
									requestStoragePermission();
								}
								@Override
								public void onNegativeClick() {
								}
							});
					permissionsDialog.setPositiveText("下一步");
					permissionsDialog.showDialog();
				} else {
					saveImage();
				}
				// The popup closes in both branches, so the permission flow continues without it.
				if (savePopup.isShowing()) {
					savePopup.dismiss();
				}
			}
		});
		btnno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (savePopup.isShowing()) {
					savePopup.dismiss();
				}
			}
		});
	}
	/**
	 * 请求内存卡读写权限
	 */
	private void requestStoragePermission() {
		// Granting resumes saveImage with the imageUrl chosen earlier; refusal shows a dialog
		// pointing to the system settings.
		com.yanzhenjie.permission.AndPermission.with(this)
				.permission(storagePermissions).callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
						saveImage();
					}
					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						ProImagePagerActivity.this.showPermissionDialog("在设置-应用-示例停车-权限中开启存储权限，以正常使用示例停车各项功能",
								false);
					}
				}).start();
	}
	/**
	 * 保存图片到文件
	 */
	private void saveImage() {
		// Stops with a toast when FileNameUtil reports no SD card.
		if (!FileNameUtil.hasSdCard()) {
			ToastUtils.show(ProImagePagerActivity.this, "存储卡错误，保存失败");
			return;
		}
		// Resource images are turned into a bitmap and written synchronously on the UI thread; the
		// text after the prefix is parsed as the resource id.
		if (imageUrl.startsWith("drawable://")) {
			String drawableId = imageUrl.replace("drawable://", "");
			int id = Integer.parseInt(drawableId);
			try {
				Bitmap bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(this, id));
				FileUtils.saveBitmap(this, bitmap);
				ToastUtils.show(ProImagePagerActivity.this, "保存成功");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.show(ProImagePagerActivity.this, "保存失败");
			}
		} else {
			// Other URLs are saved on a worker thread, and the result toast is posted back with
			// runOnUiThread; a null or empty returned path counts as failure.
			new Thread(() -> {
				String filePath = FileUtils.saveImage(ProImagePagerActivity.this, imageUrl);
				if (TextUtils.isEmpty(filePath)) {
					runOnUiThread(new SaveFailureTask(ProImagePagerActivity.this));
				} else{
					runOnUiThread(new SaveSuccessTask(ProImagePagerActivity.this));
				}
			}).start();
		}
	}
	/**
	 * Builds one page per imageList entry and reads the outer list directly, so list changes show
	 * after notifyDataSetChanged.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public View instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.pro_imageshow, view, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

			// A single tap on the photo closes the viewer and returns the list, like the back
			// button.
			imageView.setOnPhotoTapListener(new OnPhotoTapListener(){
				@Override
				public void onPhotoTap(View view,float x,float y){
					Intent intent = new Intent();
					intent.putExtra("piclist", imageList);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			final String imagePath = imageList.get(position);
			// A one-element array lets the Glide callback set a flag that this page's long-press
			// listener reads later; it stays false until the download succeeds.
			final boolean[] isSuccess = {false};
			if (imagePath.startsWith("drawable://")) {
				//加载本地资源
				String drawableId = imagePath.replace("drawable://", "");
				int id = Integer.parseInt(drawableId);
				imageView.setImageResource(id);
			} else {
				// downloadOnly fetches the image into Glide's cache as a File rather than decoding
				// it here; the view then loads that file through a URI.
				Glide.with(ProImagePagerActivity.this).load(imagePath).downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onStop() {
						super.onStop();
						// progressLayout is one activity-wide view shared by all pages, so any
						// page that finishes or stops loading hides it.
						progressLayout.setVisibility(View.GONE);
					}
					@Override
					public void onResourceReady(File file, GlideAnimation<? super File> transition) {
						progressLayout.setVisibility(View.GONE);  // 加载完毕
						Uri uri;
						// From Android N on, a FileProvider content URI with this authority is
						// used; older versions take a plain file URI.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							uri = FileProvider.getUriForFile(ProImagePagerActivity.this, "com.oblelin.parking.fileProvider", file);
						} else {
							uri = Uri.fromFile(file);
						}
						isSuccess[0] = true;
						imageView.setImageURI(uri);
					}
					@Override
					public void onLoadStarted(Drawable errorDrawable) {
						super.onLoadStarted(errorDrawable);
						progressLayout.setVisibility(View.VISIBLE);
						// The error icon stays as a placeholder while the download runs.
						imageView.setImageResource(R.mipmap.top_erro_icon);
					}
				});

			}
			imageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Paths starting with "/" are treated as files already on the device and only
					// produce a toast; others open the save popup once loaded, and a second long
					// press closes it.
					if (!imagePath.startsWith("/")) {       //图片在本地存在 不让保存
						if (isSuccess[0])  {   //图片加载成功 可以保存
							if(savePopup.isShowing()){
								savePopup.dismiss();
							}else{
								savePopup.setFocusable(true);
								savePopup.showAtLocation((View) findViewById(R.id.title_back),
										Gravity.BOTTOM, 0, 0);
								imageUrl = imagePath;
							}
						}
					} else {
						ToastUtils.show(ProImagePagerActivity.this, "图片已存在" + imagePath);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			view.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
			// deleted entry's page does not remain.
			return POSITION_NONE;
		}
	}

	/**
	 * In "isdelet" mode the right text toggles the delete popup, and otherwise it finishes; the
	 * back view returns the list with RESULT_OK.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			if ("isdelet".equals(mode)) {
				if (deletePopup.isShowing()){
					deletePopup.dismiss();
				}else{
					deletePopup.setFocusable(true);
					deletePopup.showAtLocation((View) findViewById(R.id.title_text),Gravity.BOTTOM,0,0);
				}
			} else {
			    // Finishes without setting a result.
			    finish();
			}
			break;
		case R.id.title_back:
			Intent intent = new Intent();
			intent.putExtra("piclist", imageList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化 删除图片的弹窗
	 */
	private void initDeletePopup() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.delet_popup_window, null);
		deletePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		deletePopup.setBackgroundDrawable(new BitmapDrawable());
		deletePopup.setAnimationStyle(R.style.anim_pop);
		Button btnok = (Button)view.findViewById(R.id.btn_pop_ok);
		Button btnno = (Button)view.findViewById(R.id.btn_pop_no);
		// Uses the save popup's layout, with its buttons relabelled for deletion.
		btnok.setText("删除");
		btnno.setText("取消");
		view.findViewById(R.id.delet_pop_ly).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				deletePopup.dismiss();
			}
		});
		btnok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				deletePopup.dismiss();
				// The popup is dismissed before the current page is removed.
				deleteCurrentImage();
			}
		});
		btnno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				deletePopup.dismiss();
			}
		});
	}
	/**
	 * 删除单张图片
	 */
	private void deleteCurrentImage() {
		// Deleting the only image empties the list and closes the screen, which returns the empty
		// list.
		if (imageList.size() == 1) {
            imageList.remove(currentIndex);
            Intent intent = new Intent();
            intent.putExtra("piclist", imageList);
            setResult(Activity.RESULT_OK, intent);
            finish();
		} else {
			// Example: with four images on index 2, the entry is removed, the title becomes "2/3"
			// and the pager moves to index 1; on index 0 the title becomes "1/3" and the pager
			// stays at 0, now showing the former second image.
			int index = currentIndex;
            imageList.remove(index);
            adapter.notifyDataSetChanged();
            if (index == 0) {
				titleText.setText(1+"/"+imageList.size());
				viewPager.setCurrentItem(0);
			} else {
				titleText.setText(index+"/"+imageList.size());
				viewPager.setCurrentItem(index-1);
			}
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open save popup; otherwise it returns the list like the other
        // exits, and the event is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(savePopup.isShowing()){
				savePopup.dismiss();
			}else{
				Intent intent = new Intent();
				intent.putExtra("piclist", imageList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the font-scale reset each time the screen returns to the foreground.
		ViewUtils.resetFontScale(ProImagePagerActivity.this);
	}
}
