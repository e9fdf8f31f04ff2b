/*
 * A LinearLayout of tab views that switches fragments inside a container given by frameLayoutId.
 * Callers add tabs with addTab and may call restoreState and setDefaultSelectedTab. The bar then
 * picks its first tab in onAttachedToWindow, which needs a BaseActivity host and at least one
 * registered tab. Each switch hides the visible fragment and shows the target one, or creates it
 * from the tab's fragment class. Fragments are looked up in the activity's FragmentManager with
 * the tab title as tag, and switchToTab keeps currentTag, currentIndex and the tab icons and
 * colours in step.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

	private TabSelectListener listener;
	@SuppressWarnings("rawtypes")
	private List<TabSelection> tabs;

	private ColorStateList normalTextColor;
	private ColorStateList selectedTextColor;
	private float tabTextSize;
	private int defaultIndex = 0;

	/**
	 * Tag saved by restoreState and used on the next attach to pick the tab to reopen.
	 */
	private String pendingTag;
	private String currentTag;
	private int currentIndex;

	private FragmentActivity activity;
	private int frameLayoutId;

	private static final String CURRENT_TAG_KEY = "com.startsmake.template。currentTag";

	@SuppressWarnings("rawtypes")
	public static class TabSelection {
		public int index;
		/**
		 * This equals the tab's title, so titles must differ. Two tabs with the same title share
		 * one fragment, and clicking the second while the first is current does nothing.
		 */
		public String tag;
		public TabOptions item;
		public Bundle arguments;
		public ImageView icon;
		public TextView titleView;
		public TextView tipView;
		public Class fragmentClass;
	}

	/**
	 * item设置属性：图标，选择图标，文字，参数。
	 * 
	 */
	public static class TabOptions {
		public int normalIconRes;
		public int selectedIconRes;
		public String title;
		/**
		 * Used only when greater than 0; a value of 0 leaves the tab view without a background
		 * from addTab.
		 */
		public int backgroundRes = android.R.color.white;
		public int titleRes;
		public Bundle args;

		public TabOptions(int normalIconRes, int selectedIconRes, String title, Bundle args) {
			this.normalIconRes = normalIconRes;
			this.selectedIconRes = selectedIconRes;
			this.title = title;
			this.args = args;
		}

		public TabOptions(int normalIconRes, int selectedIconRes, int titleResId, Bundle args) {
			this.normalIconRes = normalIconRes;
			this.selectedIconRes = selectedIconRes;
			this.titleRes = titleResId;
			this.args = args;
		}

		public TabOptions(int backgroundRes, int normalIconRes, int selectedIconRes, int titleRes, Bundle args) {
			this.backgroundRes = backgroundRes;
			this.normalIconRes = normalIconRes;
			this.selectedIconRes = selectedIconRes;
			this.titleRes = titleRes;
			this.args = args;
		}

		public TabOptions(int backgroundRes, int normalIconRes, int selectedIconRes, String title, Bundle args) {
			this.backgroundRes = backgroundRes;
			this.normalIconRes = normalIconRes;
			this.selectedIconRes = selectedIconRes;
			this.title = title;
			this.args = args;
		}
	}

	/**
	 * tab切换时的监听事件，切换时返回当前状态信息。
	 * 
	 */
	public static interface TabSelectListener {
		void onTabSelected(@SuppressWarnings("rawtypes") TabSelection tab);
	}

	/**
	 * 设置默认的tab索引号
	 * 
	 * @param index 默认选项卡的索引
	 */
	public void setDefaultSelectedTab(int index) {
		// Out-of-range indexes are ignored, so this must run after the tabs are added. Example:
		// with three tabs, 3 leaves the default at 0.
		if (index >= 0 && index < tabs.size()) {
			this.defaultIndex = index;
		}
	}

	/**
	 * 设置承载fragment的布局id
	 */
	public void setFrameLayoutId(int frameLayoutId) {
		this.frameLayoutId = frameLayoutId;
	}

	/**
	 * 设置tabitem选中状态的文字颜色
	 */
	public void setSelectedTabTextColor(int color) {
		this.selectedTextColor = ColorStateList.valueOf(color);
	}

	/**
	 * 设置tabitem选中状态的文字颜色
	 */
	public void setSelectedTabTextColor(ColorStateList selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	/**
	 * 设置点击事件监听器
	 */
	public void setTabSelectListener(TabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置tabitem正常状态的文字颜色
	 */
	public void setTabTextColor(int color) {
		this.normalTextColor = ColorStateList.valueOf(color);
	}

	/**
	 * 设置tabitem正常状态的文字颜色
	 */
	public void setTabTextColor(ColorStateList normalTextColor) {
		this.normalTextColor = normalTextColor;
	}

	/**
	 * tabitem点击事件。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (null == tag || !(tag instanceof TabSelection)) {
			return;
		}

		TabSelection vh = (TabSelection) v.getTag();
		// The listener fires on every click, even when the tab is already current and switchToTab
		// returned early.
		switchToTab(vh, false);
		if (null != listener) {
			listener.onTabSelected(vh);
		}
	}

	/**
	 * 附加到视图上，创建视图，默认初始化选择索引值。
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (frameLayoutId == 0)
			throw new RuntimeException("mFrameLayoutId Cannot be 0");

		if (tabs.size() == 0) {
			throw new RuntimeException("mViewHolderList.size Cannot be 0, Please call addTab()");
		}
		if (!(getContext() instanceof BaseActivity)) {
			throw new RuntimeException("parent activity must is extends FragmentActivity");
		}

		// activity must be set before hiding, because hideAllTabFragments and switchToTab reach
		// the FragmentManager through it. Hiding first clears fragments a restored FragmentManager
		// may still show, since a new bar starts with no currentTag.
		activity = (BaseActivity) getContext();

		// 隐藏所有选项卡的fragment
		hideAllTabFragments();

		TabSelection vh = null;
		if (!TextUtils.isEmpty(pendingTag)) {
			for (TabSelection viewHolder : tabs) {
				if (TextUtils.equals(pendingTag, viewHolder.tag)) {
					vh = viewHolder;
					pendingTag = null;
					break;
				}
			}

			// A saved tag that matches no tab falls back to the default index.
			if (null == vh) {
				vh = tabs.get(defaultIndex);
			}
			switchToTab(vh, false);

		} else {
			// 显示默认索引的选项卡
			vh = tabs.get(defaultIndex);
			switchToTab(vh, false);
		}
	}

	public MainNavigateTabBar(Context context) {
		this(context, null);
	}

	public MainNavigateTabBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 命令创建视图。
	 */
	public MainNavigateTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar, 0, 0);

		// Styleable indexes map as follows: 0 is the container id, 1 the selected colour, 2 the
		// normal colour and 3 the text size. Missing values give null colours, size 0 and id 0.
		ColorStateList tabTextColor = a.getColorStateList(2);
		ColorStateList tabTextColorSelected = a.getColorStateList(1);

		tabTextSize = a.getDimensionPixelSize(3, 0);
		frameLayoutId = a.getResourceId(0, 0);
		a.recycle();

		normalTextColor = null == tabTextColor ? context.getResources().getColorStateList(R.color.tab_text_normal)
				: tabTextColor;
		
		// Without an explicit selected colour, the theme's colorPrimary is resolved and loaded as
		// a colour resource.
		if (null != tabTextColorSelected) {
			selectedTextColor = tabTextColorSelected;
		} else {
			ThemeHelper.applyTheme(context);
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
			selectedTextColor = context.getResources().getColorStateList(typedValue.resourceId);
		}

		tabs = new ArrayList<TabSelection>();
	}
	
	/**
	 * 隐藏所有内容视图。
	 */
	private void hideAllTabFragments() {
		if (null == tabs || tabs.size() == 0) {
			return;
		}

		// hide all fragments
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (TabSelection vh : tabs) {
			Fragment frag = fragmentManager.findFragmentByTag(vh.tag);
			if (frag != null && !frag.isHidden()) {
				ft.hide(frag);
			}
		}
		// commit throws IllegalStateException after the activity has saved its state. In that case
		// the exception is printed and the hide is dropped.
		try {
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加选项卡。
	 * 
	 * @param fragmentClass
	 *            对应的内容视图周期类
	 * @param item
	 *            tabitem选项信息
	 */
	public void addTab(Class fragmentClass, TabOptions item) {

		// A tab built with a title resource gets its text resolved here, and the resolved title
		// also becomes the fragment tag.
		if (TextUtils.isEmpty(item.title)) {
			item.title = getContext().getString(item.titleRes);
		}

		View view = LayoutInflater.from(getContext()).inflate(R.layout.comui_tab_view, null);
		view.setFocusable(true);

		TabSelection holder = new TabSelection();
		// The index is taken before the add, so it equals the tab's position in tabs. Example: if
		// the first added tab has no selected icon, it is shown but not registered, and the next
		// registered tab gets index 0.
		holder.index = tabs.size();
		holder.fragmentClass = fragmentClass;
		holder.item = item;
		holder.tag = item.title;
		holder.arguments = item.args;
		holder.icon = (ImageView) view.findViewById(R.id.tab_icon);
		holder.titleView = (TextView) view.findViewById(R.id.tab_title);
		holder.tipView = (TextView) view.findViewById(R.id.tab_tip);

		if (TextUtils.isEmpty(item.title)) {
			holder.titleView.setVisibility(INVISIBLE);
		} else {
			holder.titleView.setText(item.title);
		}
		if (0 != tabTextSize) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		}
		if (null != normalTextColor) {
			holder.titleView.setTextColor(normalTextColor);

		}

		if (0 < item.backgroundRes) {
			view.setBackgroundResource(item.backgroundRes);
		}
		if (0 < item.normalIconRes) {
			holder.icon.setImageResource(item.normalIconRes);
		} else {
			holder.icon.setVisibility(INVISIBLE);
		}
		
		// Tabs missing either icon are still added as views, but they get no click listener and
		// cannot be selected.
		if (item.normalIconRes > 0 && item.selectedIconRes > 0) {
			view.setTag(holder);
			view.setOnClickListener(this);
			tabs.add(holder);
		}

		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
	}
	
	/**
	 * 保存当前活动选项卡的状态。
	 */
	public void saveState(Bundle outState) {
		outState.putString(CURRENT_TAG_KEY, currentTag);
	}

	/**
	 * 获取当前选择索引号。
	 */
	public int getCurrentSelectedTab() {
		return currentIndex;
	}

	/**
	 * 获取当前选中的选项卡信息。
	 */
	public TabSelection getSelectedTabHold() {
		return tabs.get(currentIndex);
	}
	
	/**
	 * 改变选项卡的状态。
	 * 
	 * @param tag
	 *            当前选项卡信息
	 */
	private void setCurrSelectedTabByTag(String tag) {
		// One pass restores the old tab's normal icon and colour and gives the new tab its
		// selected ones. currentTag is updated only afterwards, so the pass can still find the old
		// tab.
		if (TextUtils.equals(currentTag, tag)) {
			return;
		}

		for (TabSelection viewHolder : tabs) {
			if (TextUtils.equals(currentTag, viewHolder.tag)) {
				viewHolder.icon.setImageResource(viewHolder.item.normalIconRes);
				viewHolder.titleView.setTextColor(normalTextColor);
			} else if (TextUtils.equals(tag, viewHolder.tag)) {
				viewHolder.icon.setImageResource(viewHolder.item.selectedIconRes);
				viewHolder.titleView.setTextColor(selectedTextColor);
			}
		}

		currentTag = tag;
	}

	/**
	 * 选择指定索引的选项卡进行切换。
	 * 
	 * @param index
	 *            选项卡编号
	 * @param extras
	 *            传给选项卡fragment的参数
	 */
	public void selectTab(int index, final Bundle extras) {

		if (0 > index || index >= tabs.size()) {
			return;
		}

		TabSelection holder = tabs.get(index);
		// The extras replace the tab's stored arguments, so they also become the fragment's
		// arguments if it is created now. If the tab is already current, switchToTab returns early
		// and setExtras is not called, though the listener still fires.
		holder.arguments = extras;
		switchToTab(holder, true);

		if (null != listener) {
			listener.onTabSelected(holder);
		}
	}

	/**
	 * 根据下标获取选项卡
	 * 
	 * @param index
	 *            选项卡索引
	 */
	public TabSelection getTabHolder(int index) {

		return tabs.get(index);
	}

	private void switchToTab(TabSelection vh, boolean resume) {

		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// 准备选项卡切换
		if (prepareTabSwitch(ft, vh.tag)) {
			return;
		}

		setCurrSelectedTabByTag(vh.tag);

		BaseHttpFragment frag = (BaseHttpFragment) fm.findFragmentByTag(vh.tag);
		if (null == frag) {
			frag = createFragment(vh.tag);
			frag.setArguments(vh.arguments);
			ft.add(frameLayoutId, frag, vh.tag);
		} else {
			ft.show(frag);
		}

		// commitAllowingStateLoss lets a switch happen after state saving without throwing, at the
		// cost of the change being missing from saved state.
		ft.commitAllowingStateLoss();

		// setExtras runs right after the transaction is scheduled, before it has executed. A click
		// passes null; selectTab passes its extras.
		if (resume) {
			frag.setExtras(vh.arguments);
		} else {
			frag.setExtras((Bundle) null);
		}

		currentIndex = vh.index;
	}

	private boolean prepareTabSwitch(FragmentTransaction ft, String tag) {
		if (TextUtils.equals(tag, currentTag))
			return true;

		if (!TextUtils.isEmpty(currentTag)) {
			Fragment currentSelectFragment = activity.getSupportFragmentManager().findFragmentByTag(currentTag);
			if (null != currentSelectFragment && !currentSelectFragment.isHidden()) {
				ft.hide(currentSelectFragment);
			}

		}
		return false;
	}

	/**
	 * 获取选项卡已创建的fragment，还未显示过的选项卡返回null。
	 */
	public BaseHttpFragment getFragment(String tag) {
		if (null == activity) {
			return null;
		}
		return (BaseHttpFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public BaseHttpFragment createFragment(String tag) {
		for (TabSelection cls : tabs) {
			if (TextUtils.equals(tag, cls.tag)) {
				try {
					// The fragment class needs a public no-argument constructor. Any reflection
					// failure is printed and null is returned.
					return (BaseHttpFragment) Class.forName(cls.fragmentClass.getName()).newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return null;
	}

	public void restoreState(Bundle savedInstanceState) {
		if (null == savedInstanceState) {
			return;
		}

		// This only records the tag, which takes effect when the bar is next attached, so call it
		// before attach.
		pendingTag = savedInstanceState.getString(CURRENT_TAG_KEY);
	}
}
