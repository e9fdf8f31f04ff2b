/*
 * Splash screen that tries to show a remote ad image and then leaves for CreditActivity or
 * MainActivity. bindViews arms a 5 s timeout, and loadAd requests the ad; once the image is ready,
 * waitingForAd is cleared and a one-second countdown starts. navigateNext can be reached from the
 * timeout, the end of the countdown or the skip text, and it sets active to false so later handler
 * messages do nothing. A click on the ad image can also finish the screen. The next screen is
 * chosen from the "fiststa" flag and the stored "appCode" in the "config" preferences.
 */
package com.oblelin.parking.ui.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.oblelin.parking.R;
import com.oblelin.parking.request.StartUpPageRequest;
import com.oblelin.parking.bean.TopBean;
import com.oblelin.parking.bean.TopBeanResponse;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.CreditActivity;
import com.oblelin.parking.ui.main.MainActivity;

/*
 * 应用启动后进入的启动页面
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {
	//从推送启动
	private boolean fromNotification;
	//是否允许广告点击
	private boolean adClickable = true;
	//是否正在等待广告加载
	private boolean waitingForAd = true;
	//默认界面有效时间为4s
	private int countdown = 4;
	//广告实体
	private TopBean topBean;

	//是否处于activity启动加载界面
	private boolean active = true;
	//广告Imageview控件
	private ImageView adImage;
	//倒计时text控件
	private TextView skipText;

	//倒计时定时器
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//是否继续倒计时
			if (active) {
				// Worked example: the first message turns 4 into 3 and shows 3s, and the next two
				// show 2s and 1s one second apart. The fourth message finds countdown at 1 and
				// navigates, so the ad stays up about three seconds after it appears.
				if (countdown > 1) {
					countdown--;
					skipText.setText("跳过" + countdown + "s");
					countdownHandler.sendEmptyMessageDelayed(0, 1000);//减少一秒
				} else {
					navigateNext();
				}
			}
		}
	};

	//加载超时定时器
	private Handler timeoutHandler = new Handler() {
		// Fires 5000 ms after bindViews. It navigates unless navigation already happened or a
		// loaded ad image has already cleared waitingForAd and handed control to the countdown.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (waitingForAd && active) {
				navigateNext();
			}
		}
	};

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//导入ui设置
		setContentView(R.layout.activity_start);
		//从推送服务启动
		fromNotification = getIntent().getBooleanExtra("isNotifction", false);
		//读取配置文件
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		//初始化
		init();
	}

	/**
	 * 加载布局
	 */
	private void init() {
		//加载布局
		bindViews();
		loadAd();
		if (!prefs.getBoolean("fiststa", true)) {
			PermissionUtils.getVersionCode(this);
			prefs.getInt("appCode", 0);
		}
	}

	/**
	 * 加载布局
	 */
	private void bindViews() {
		adImage = findViewById(R.id.imageView2);
		skipText = findViewById(R.id.text);
		//跳转界面
		skipText.setOnClickListener(this);
		//加载超时避免闪屏
		timeoutHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * 请求广告信息
	 */
	private void loadAd() {
		//启动界面广告请求
		StartUpPageRequest request = new StartUpPageRequest(this);
		request.queryStartUpPage(this);
		request.execute(new ResponseCallback<TopBeanResponse>(this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(TopBeanResponse response) {
				super.onSuccess(response);

				// Only the first entry of the data list is used. An empty list leaves topBean
				// null, no image is requested, and the timeout decides when to leave.
				topBean = response.getData().isEmpty() ? null : response.getData().get(0);
				if (null != topBean) {
					ImageLoader.getInstance().load(StartActivity.this, topBean.getUrl(), adImage, R.mipmap.start_cent, null, new RequestListener() {
						//图片加载失败
						@Override
						public boolean onException(Exception e, Object o, Target target, boolean b) {
							// After a failed load, waitingForAd stays true, so the 5 s timeout
							// still navigates. The ad is made unclickable and the skip text is
							// hidden.
							adImage.setOnClickListener(null);
							skipText.setVisibility(View.GONE);
							return false;
						}

						//图片加载成功，开始倒计时
						@Override
						public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b2) {
							waitingForAd = false;
							// The ad's click listener is set only here, so a tap on the image
							// before the ad has loaded does nothing.
							adImage.setOnClickListener(StartActivity.this);
							skipText.setVisibility(View.VISIBLE);
							countdownHandler.sendEmptyMessage(0);
							return false;
						}
					});
				}
			}

			@Override
			public void onError(String errorCode, String error) {
				super.onError(errorCode, error);
			}
		});
	}

	/**
	 * 界面跳转
	 */
	private void navigateNext() {

		//停止倒计时
		active = false;
		// A missing "fiststa" key counts as a first open, and a missing "appCode" reads as 0, so
		// any version code above 0 also leads to CreditActivity.
		boolean firstOpen = prefs.getBoolean("fiststa", true);

		//判断版本更新，是否需要用户导向界面
		if (firstOpen || PermissionUtils.getVersionCode(this) > prefs.getInt("appCode", 0)) {

			// 应用程序第一次打开，先同意协议，再跳转至引导页面
			startActivity(new Intent(this, CreditActivity.class));
			finish();

		} else {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * 监听返回事件，禁用返回键
	 * @param keyCode 返回码
	 * @param event 事件
	 * @return 是否响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the down event of the back key is swallowed; every other key goes to the base
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 界面点击逻辑
	 * @param v View
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//广告图片
		case R.id.imageView2:
			// Taps on ads whose activity type is "0" are ignored. Otherwise MainActivity opens,
			// and active is cleared before finishing so the countdown and timeout handlers no
			// longer navigate.
			if (adClickable && topBean != null && !"0".equals(topBean.getActivityType())) {
				//跳转到主界面
				startActivity(new Intent(this, MainActivity.class));
				//判断跳转

				if ("0".equals(topBean.getActivityType())) {

				} else {
					//关闭启动界面
					active = false;
					finish();
				}

			}
			break;
		//跳转界面事件
		case R.id.text:
			//跳过广告
			navigateNext();
			break;
		}

	}

	/**
	 * 设置字体大小
	 */
	@Override
	protected void onResume() {
		super.onResume();

		/*
		 * 重置字体大小为正常
		 */
		ViewUtils.resetFontScale(this);

	}
}
