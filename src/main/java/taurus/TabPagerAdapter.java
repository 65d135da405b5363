/*
 * Serves a pager fixed views: each is added to the container when its page is created, removed
 * when destroyed, and is itself the page's key object.
 */
package taurus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over prebuilt views, one per tab, each titled by the title at its index.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final String[] titles;

    public TabPagerAdapter(List<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or short array leaves pages untitled: three pages with two titles give null for
        // position 2.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
