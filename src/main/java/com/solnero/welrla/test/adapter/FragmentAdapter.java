/*
 * Serves a fixed list of pages to a ViewPager by index; the caller's list is held rather than
 * copied, so the page count follows that list.
 */
package com.solnero.welrla.test.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import lib.base.app.core.fragment.BaseFragment;

/** The pages of the main screen's pager, one per tab. */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> fragments;

    public FragmentAdapter(FragmentManager manager, ArrayList<BaseFragment> fragments) {
        // Off-screen pages stop at STARTED, so only the visible page is resumed.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
