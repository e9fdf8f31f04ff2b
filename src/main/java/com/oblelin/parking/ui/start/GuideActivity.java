/*
 * Shows the first-run guide as a ViewPager of GuideFragment pages. onCreate inflates the layout,
 * looks up the pager and builds the fragment list, and only then hands that list to a
 * GuidePagerAdapter, so the adapter sees it filled. Each page gets its GuideViewInfoBean in a
 * Bundle under the key "bean", which is the key GuideFragment reads back.
 */
package com.oblelin.parking.ui.start;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.GuideViewInfoBean;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.start.fragment.GuideFragment;

import java.util.ArrayList;

/*
 * 新安装用户引导页面的Activity
 */
public class GuideActivity extends BaseActivity {

    //fragment列表
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //Viewpager控件
    private ViewPager viewPager;

    /**
     * 加载引导页面的fragment
     */
    private void addGuideFragment() {

        // Only one page is added, so the pager shows a single guide screen.
        GuideViewInfoBean info4 = new GuideViewInfoBean(R.mipmap.guide_four_title, R.mipmap.guide_four_center, 0, true);
        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("bean", info4);
        fragments.add(GuideFragment.newInstance(bundle4));

    }

    /**
     * 初始化rootview
     */
    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.vp_guide);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //导入ui设置
        setContentView(R.layout.activity_guide);
        //初始化rootview
        initViews();
        //加载引导页面的fragment
        addGuideFragment();
        //创建viewpager的Adapter
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        //配置viewpager
        viewPager.setAdapter(guidePagerAdapter);

    }

    @Override
    protected void onResume() {

        // This runs on every resume, so the font scale is reset again each time the user comes
        // back to this screen.
        super.onResume();

        /*
         * 重置字体大小为正常
         */
        ViewUtils.resetFontScale(this);

    }

    /**
     * Keydown事件，当按键时触发，禁用返回键
     * @param keyCode 按键码
     * @param event 事件
     * @return 返回键返回false，其他按键返回true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key other than back is reported as handled. Back returns false without calling
        // super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;

    }

}
