/*
 * Pager adapter over a fixed list of pre-built views: each page's key object is the view itself,
 * so instantiateItem adds it to the container, destroyItem removes it, and isViewFromObject
 * compares by identity.
 */
package taurus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ListPagerAdapter extends PagerAdapter {
    /**
     * The caller's list is held by reference, so changes to it alter getCount and the pages
     * returned.
     */
    private ArrayList<View> views;

    public ListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
