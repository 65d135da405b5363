/*
 * Pages a fixed array of fragments in a ViewPager, with the title for each position read from a
 * parallel array.
 */
package taurus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private String[] titles;

    public FragmentTabPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /** Pages without titles. */
    public FragmentTabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        // The titles array has the same length as fragments and is filled with nulls, so
        // getPageTitle returns null instead of going out of bounds. A null fragments array gives
        // an empty titles array.
        this(fm, fragments, new String[fragments != null ? fragments.length : 0]);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null fragments array reports zero pages.
        return fragments != null ? fragments.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With the three-argument constructor, titles must be at least as long as fragments, or
        // this index throws.
        return titles[position];
    }
}
