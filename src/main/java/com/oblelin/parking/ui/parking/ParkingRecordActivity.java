/*
 * Shows the parking-record screen: a title bar, a row of radio-button tabs and a ViewPager holding
 * two ParkingRecordFragment pages built with codes 1 and 2. Tabs and pages drive each other.
 * Checking a radio button sets the pager page, and selecting a page checks the radio child at the
 * same index. An indicator image one tab wide slides under the tabs as the pager scrolls. onCreate
 * sets the layout and calls initTitleAndTabs, which builds the pager before checking the first
 * tab.
 */
package com.oblelin.parking.ui.parking;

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
import com.oblelin.parking.ui.parking.fragment.ParkingRecordFragment;

import java.util.ArrayList;

/**
 * @ClassName: ParkingRecordActivity
 * @PackageLog: com.oblelin.parking.ui.parking
 * @Description: {停车记录}
 */
public class ParkingRecordActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FragmentPageAdapter pagerAdapter;
    private ImageView tabLine;
    private RadioGroup radioGroup;
    /**
     * Divides the screen width for both the indicator's width and its left margin, so it must
     * match the number of pages and radio children.
     */
    private int tabCount=2;  //tab总数
    private int screenWidth;

    private void initTitleAndTabs() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        TextView title = findViewById(R.id.title_text);
        title.setText("停车记录");

        tabLine = (ImageView) findViewById(R.id.activity_parking_record_tab_line);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // For example, a 1080-pixel-wide screen with two tabs gives a 540-pixel indicator.
        lp.width=screenWidth/tabCount;//设置宽度
        tabLine.setLayoutParams(lp);

        radioGroup = findViewById(R.id.activity_parking_record_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Tab ids tab2 and tab3 map to pages 0 and 1. Any other checked id leaves the
                // pager where it is.
                switch (checkId){
                    case R.id.activity_parking_record_tab2:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.activity_parking_record_tab3:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        // The pager must exist before the first radio button is checked, because checking it fires
        // the listener above, which calls viewPager.setCurrentItem.
        initViewPager();
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
    }

    private void initViewPager() {
        viewPager=(ViewPager)findViewById(R.id.activity_parking_record_viewpager);
        fragments= new ArrayList<Fragment>();
        Bundle bundle = new Bundle();

        // Code 1 is used for the first page and code 2 for the second.
        bundle.putInt("code",1);
        ParkingRecordFragment wdObtainFrag = ParkingRecordFragment.newInstance(bundle);

        bundle.putInt("code",2);
        ParkingRecordFragment wdmynullFrag = ParkingRecordFragment.newInstance(bundle);
        fragments.add(wdObtainFrag);
        fragments.add(wdmynullFrag);


        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments' views alive instead of
        // rebuilding them on each swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {//标题动画
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();

                // The margin follows the page index plus the scroll fraction. On a 1080-pixel
                // screen, position 0 at offset 0.5 gives 0.5*1080/2 = 270, halfway across, and
                // page 1 at rest gives 540.
                lp.leftMargin=(int)((i+v)*screenWidth/tabCount);//设置左边距
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int i) {
                ((RadioButton)radioGroup.getChildAt(i)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; any other clicked view is ignored.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_record);
        initTitleAndTabs();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it also applies when returning from another screen.
        ViewUtils.resetFontScale(this);
    }
}
