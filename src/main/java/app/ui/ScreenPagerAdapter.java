/*
 * Feeds a fixed list of fragments to a pager: the page count is the list size, and each position
 * returns the fragment at that index.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ScreenPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public ScreenPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
