/*
 * Marker interface that is ViewPager's page-change listener and adds no methods of its own.
 */
package taurus;

import android.support.v4.view.ViewPager;

public interface PageListener extends ViewPager.OnPageChangeListener{
}
