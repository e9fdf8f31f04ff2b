/*
 * Hosts the login tabs: a TabLayout over a ViewPagerFixed whose only page is a CodeLoginFragment.
 * onActivityCreated first takes the custom keyboard from the host LoginNewActivity and then builds
 * the tabs, because the page listener uses that keyboard. Swiping between pages hides the custom
 * keyboard if it is showing.
 */
package com.oblelin.parking.ui.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oblelin.parking.R;
import com.oblelin.parking.adapter.FragmentPageAdapter;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.WechatLoginListener;
import com.oblelin.parking.view.ViewPagerFixed;
import com.ziyeyouhu.library.KeyboardUtil;

import java.util.ArrayList;

public class LoginTabFragment extends BaseHttpFragment {

    private View rootView;

    private TabLayout tabLayout;
    private ViewPagerFixed viewPager;
    /**
     * fragments and titles are filled in matching order and handed together to
     * FragmentPageAdapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private FragmentPageAdapter pagerAdapter;
    private WechatLoginListener wechatListener;
    private KeyboardUtil keyboardUtil;

    public static LoginTabFragment newInstance(Bundle args) {
        LoginTabFragment fragment = new LoginTabFragment();
        // Copies args into a new Bundle before setting it as the fragment's arguments.
        Bundle bundle = new Bundle(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTabs() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_login_tablayout);
        viewPager = (ViewPagerFixed) rootView.findViewById(R.id.fragment_login_viewPager);

        //添加fragment
        fragments.add(CodeLoginFragment.newInstance(new Bundle()));

        //添加标题
        titles.add("验证码登录");

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe; the isShow check limits the
                // hiding to times when the keyboard is actually up.
                if (keyboardUtil.isShow) {
                    keyboardUtil.hideSystemKeyBoard();
                    keyboardUtil.hideAllKeyBoard();
                    keyboardUtil.hideKeyboardLayout();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails if the host is not LoginNewActivity; initTabs must run after this, since
        // its page listener reads keyboardUtil.
        keyboardUtil = ((LoginNewActivity) getActivity()).keyboardUtil;
        initTabs();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // wechatListener stays null when the host does not implement WechatLoginListener.
        if (activity instanceof WechatLoginListener) {
            wechatListener = (WechatLoginListener) activity;
        } else {
            wechatListener = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

}
