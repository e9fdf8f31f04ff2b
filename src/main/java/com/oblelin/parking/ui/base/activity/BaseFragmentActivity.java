/*
 * Hosts a single fragment in the container of layout_addbase. On first creation, the subclass's
 * createFragment supplies the fragment and it is added. After recreation, the fragment manager
 * already holds one, so it is reused and createFragment is not called again.
 */
package com.oblelin.parking.ui.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ViewUtils;

public abstract class BaseFragmentActivity extends BaseActivity{

	/**
	 * 布局中添加一个id是fragmentContainer的容器
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addbase);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.addbase_fragmentContainer);
		// A null result means no earlier instance survived, so a new fragment is needed.
		if (fragment == null) {
			fragment = createFragment();
			fm.beginTransaction().add(R.id.addbase_fragmentContainer, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtils.resetFontScale(this);
	}

	protected abstract Fragment createFragment();
}
