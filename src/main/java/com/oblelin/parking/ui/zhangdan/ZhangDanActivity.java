/*
 * Shows the billing detail screen, with two tabs over a ViewPager that holds two list fragments
 * built with "code" 0 and 1. Checking a tab moves the pager. Scrolling the pager slides the
 * indicator line and checks the matching radio button, so the tabs and pages stay in step both
 * ways. The title bar's right text opens the invoice list, and the back button finishes the
 * screen. initViewPager must run before the first tab is checked, because the tab listener calls
 * viewPager.
 */
package com.oblelin.parking.ui.zhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.FragmentPageAdapter;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoListActivity;
import com.oblelin.parking.ui.zhangdan.list.ZhangDanListFragment;

import java.util.ArrayList;

/**
 * 明细账单
 */
public class ZhangDanActivity extends BaseActivity implements View.OnClickListener {
    private FragmentPageAdapter pagerAdapter;
    private ImageView tabLine;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    /**
     * The fixed tab count divides the screen width for both the indicator's width and its offset,
     * so it must equal the number of radio buttons and fragments.
     */
    private int tabCount = 2;//tab数目
    private int screenWidth;//屏幕宽度
    private ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangdan);
        initTitleAndTabs();
    }

    private void initTitleAndTabs() {
        findViewById(R.id.title_right_text).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText("明细账单");
        ((TextView) findViewById(R.id.title_right_text)).setText("我的发票");
        tabLine = (ImageView) findViewById(R.id.activity_zhangdan_tab_line);
        //计算tab线的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The indicator spans one tab: on a 1080 px wide screen with 2 tabs it is 540 px wide.
        lParams.width = screenWidth / tabCount;
        tabLine.setLayoutParams(lParams);
        tabGroup = (RadioGroup) findViewById(R.id.activity_zhangdan_radioGroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to pager positions 0 and 1; any other id is ignored.
                switch (checkedId) {
                    case R.id.activity_zhangdan_tab1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.activity_zhangdan_tab2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        // The pager is created here, before the next line checks the first tab, since that check
        // fires the listener above, which calls viewPager.setCurrentItem(0).
        initViewPager();
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.activity_zhangdan_viewpager);
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // The "code" value distinguishes the two fragments, which sit at pager positions 0 and 1
        // to match tab1 and tab2.
        bundle.putInt("code", 0);
        ZhangDanListFragment fragment1 = ZhangDanListFragment.newInstance(bundle);
        bundle.putInt("code", 1);
        ZhangDanListFragment fragment2 = ZhangDanListFragment.newInstance(bundle);
        fragments.add(fragment1);
        fragments.add(fragment2);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two pages, so both fragments stay attached and are not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The margin follows the drag continuously: at position 0 with offset 0.5 on a
                // 1080 px screen, (0 + 0.5) * 1080 / 2 = 270 px, halfway to the second tab.
                lParams.leftMargin = (int) ((position + positionOffset) * screenWidth / tabCount);
                tabLine.setLayoutParams(lParams);
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the two title-bar views registered in initTitleAndTabs.
        switch (v.getId()) {
            case R.id.title_right_text:
                startActivity(new Intent(this, FaPiaoListActivity.class));
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }
}
