/*
 * Feeds a ViewPager from a caller-owned list of fragments and lets that list be swapped at
 * runtime. getItem and getCount read the list directly. setFragments first removes the old
 * fragments from the FragmentManager, then swaps the list and notifies the pager.
 */
package com.oblelin.parking.ui.start;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 引导界面适配器类，承载引导页的Fragment
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments ) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles ) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * fragments stays null with this constructor, so getCount and getItem fail until setFragments
     * supplies a list.
     */
    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    /**
     * 获取对应下标的fragment
     * @param position 位置
     * @return  对应位置的fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     *
     * @return 返回fragment的数量
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 实例化item
     * @param container 容器
     * @param position 位置
     * @return item对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * 重新设置fragment
     * @param fragments 新的fragments
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // FragmentPagerAdapter finds existing pages by a tag built from the item id, which
            // defaults to the position. Removing the old fragments and executing the removal at
            // once stops instantiateItem from reattaching a stale fragment instead of calling
            // getItem on the new list.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
        // all pages rather than keep the current ones.
        return PagerAdapter.POSITION_NONE;
    }
}
