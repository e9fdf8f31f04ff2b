/*
 * Shows the user's coupons on two swipeable pages, with a matching pair of radio-button tabs and a
 * sliding underline. initTabs sizes the underline to one tab's width, makes tab taps change the
 * page, and then calls initViewPager, which creates the two HongBaoListFragment pages from a
 * "code" argument. Selecting a page checks the matching tab, and scrolling moves the underline.
 * The tab and page listeners drive each other, so a change on either side updates the other. The
 * title's right-hand text, whose click would open DuiHuanActivity, is hidden.
 */
package com.oblelin.parking.ui.youhui;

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
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.adapter.FragmentPageAdapter;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.youhui.list.HongBaoListFragment;

import java.util.ArrayList;

/**
 * 优惠券列表界面
 *
 */
public class HongBaoActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup tabGroup;

    private ImageView tabLine;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;
    private FragmentPageAdapter pagerAdapter;

    private int screenWidth;

    /**
     * Number of tabs and pages. The underline's width and offset divide the screen width by it, so
     * it has to match the two fragments and the two radio buttons.
     */
    private int tabCount = 2;

    private void initTabs() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.title_text)).setText("我的卡券");
        ((TextView) findViewById(R.id.title_right_text)).setText("优惠券兑换");
        tabLine = findViewById(R.id.activity_hongbao_tab_line);
        // Uses the full display width, so the underline math assumes the tab row spans the screen.
        // For example, at 1080 px wide each tab and the underline are 540 px.
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        layoutParams.width = screenWidth / tabCount;
        tabLine.setLayoutParams(layoutParams);


        tabGroup = findViewById(R.id.activity_hongbao_radioGroup);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_hongbao_tab1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.activity_hongbao_tab2:
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        // initViewPager must run before the first tab is checked, because checking it fires the
        // listener above, which calls setCurrentItem on viewPager.
        initViewPager();
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.activity_hongbao_viewpager);
        fragments = new ArrayList<>();

        // The first page is created with code 1 and the second with code 0; both calls pass this
        // same Bundle object, which is changed between them.
        Bundle bundle = new Bundle();
        bundle.putInt("code", 1);
        HongBaoListFragment noUseHongBaoList = HongBaoListFragment.newInstance(bundle);

        bundle.putInt("code", 0);
        HongBaoListFragment userHongBaoList = HongBaoListFragment.newInstance(bundle);

        fragments.add(noUseHongBaoList);
        fragments.add(userHongBaoList);

        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 2 keeps both pages alive off screen, so switching tabs
        // does not recreate either list.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position))
                        .setChecked(true);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 指示线随页面滑动移动
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // The left margin follows the swipe as (page index plus scroll fraction) times one
                // tab width. For example, at 1080 px, halfway from page 0 to page 1 gives (0 +
                // 0.5) * 1080 / 2 = 270 px.
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / tabCount);
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right_text:
                // Opens the redeem screen with no extras, and no result is expected back.
                Intent intent = new Intent(this, DuiHuanActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);

        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, matching the other coupon screens.
        ViewUtils.resetFontScale(this);
    }

}
