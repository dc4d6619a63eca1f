/*
 * Serves a list of fragments supplied by the caller to a ViewPager2, one page per list entry, in
 * list order.
 */
package com.dortaro.se.module.examine.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class MyFragmentPager2Adapter extends FragmentStateAdapter {

    /**
     * Held by reference, not copied, so the page count and every page come straight from the
     * caller's list.
     */
    private final ArrayList<Fragment> fragmentList;

    public MyFragmentPager2Adapter(@NonNull FragmentActivity fragmentActivity, ArrayList<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new one; a position outside the list
        // throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
