/*
 * Pager adapter that serves fragments from a list by index and page titles from an optional
 * parallel list. setFragments removes every old fragment from the FragmentManager and runs that
 * transaction at once before swapping in the new list. getItemPosition answers POSITION_NONE, so
 * the pager drops and re-creates every page after notifyDataSetChanged.
 */
package com.oblelin.parking.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 带页标题的Adapter
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    /**
     * With this constructor, fragments stays null until setFragments is called, so that call must
     * come before the pager asks for a count or a page.
     */
    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    public ArrayList<String> getTitles() {
        return titles;
    }


    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException raised while finishing the pager's pending update is caught and
        // ignored, so the pager carries on.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {

        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy all pages and call getItem again on
        // notifyDataSetChanged, which setFragments relies on to show the new list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles or a position past the end of the titles list give an empty title; for
        // example, 3 fragments with 2 titles leave page 2 blank.
        if(titles == null){
            return "";
        }
        if (position < titles.size()) {
            return titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // The old fragments are removed in one transaction, and executePendingTransactions
            // runs it right away, so the manager no longer holds them when the pager rebuilds its
            // pages from the new list.
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager
                    .executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
