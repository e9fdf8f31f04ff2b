/*
 * Base activity that sets up shared per-screen state in onCreate and releases it in onDestroy.
 * Setup registers the activity with MyApplication, starts the push agent, creates the loading
 * dialog and the cache, reads token and custId, registers with EventBus and applies a transparent
 * status bar with dark font. Teardown unregisters from EventBus, removes HTTP tasks under
 * httpTaskKey and removes the activity from MyApplication. Subclasses must call super.onCreate
 * before they use loadingDialog or cacheManager. As a ContextProvider, the activity gives the
 * network layer itself and its task key.
 */
package com.oblelin.parking.ui.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.cache.CacheConfig;
import com.oblelin.parking.cache.CacheManager2;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.ui.uitools.ProgressDialog;
import com.umeng.message.PushAgent;

import org.simple.eventbus.EventBus;

import java.io.IOException;

public class BaseActivity<T> extends RootActivity implements ContextProvider {
	public Context context;
	public ProgressDialog loadingDialog;
	protected CacheManager2 cacheManager;
	/**
	 * The key is built from hashCode per instance. getHttpTaskKey returns it, and onDestroy passes
	 * it to HttpTaskHandler.removeTask.
	 */
	protected  final String  httpTaskKey = "HttpTaskKey_" + hashCode();

	/**
	 * token and custId come from LoginPrefs at creation and again on each resume, so a change made
	 * on another screen is seen on return.
	 */
	public String token;
	public String custId;


	/**
	 * The positive button opens the permission settings, and also finishes the activity when
	 * exitActivity is true; the negative button does nothing.
	 */
	public void showPermissionDialog(String message, boolean exitActivity){
		new MessageDialog(this, message, 0, new MessageDialog.MessageDialogListener() {
			@Override
			public void onPositiveClick() {
				PermissionUtils.openPermissionSettings(BaseActivity.this);
				if(exitActivity){
					finish();
				}
			}

			@Override
			public void onNegativeClick() {

			}
		}).showDialog();
	}



	@Override
	public String getHttpTaskKey() {
		return httpTaskKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		context = this;
		PushAgent.getInstance(this).onAppStart();
		Log.i("baseActivity",getClass().getSimpleName());
		loadingDialog = new ProgressDialog(this, new Handler());
		try {
			// If the cache cannot be opened, the exception is only printed and cacheManager stays
			// null.
			cacheManager = new CacheManager2(this, CacheConfig.DEFAULT_CONFIG);
		} catch (IOException e) {
			e.printStackTrace();
		}
		token = LoginPrefs.getInstance(this).getToken();
		custId = LoginPrefs.getInstance(this).getCustId();
		// This registration is matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);

		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.transparentStatusBar().fitsSystemWindows(true).statusBarDarkFont(true);
		immersionBar.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		HttpTaskHandler.getInstance().removeTask(httpTaskKey);
		MyApplication.removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyboardUtils.hideSoftInput(BaseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
		token = LoginPrefs.getInstance(this).getToken();
		custId = LoginPrefs.getInstance(this).getCustId();
	}

	@Override
	public Context getContext() {
		return this;
	}

}
