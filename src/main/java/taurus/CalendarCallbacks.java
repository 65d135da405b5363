/*
 * Declares two nested callback contracts: one notified when an item becomes selected or
 * deselected, and one that computes layout weights and spans from a child position and its parent.
 */
package taurus;

import android.view.ViewGroup;

public interface CalendarCallbacks {

    interface SelectionListener {

        void onSelect();

        void onDeselect();
    }

    /**
     * Provides layout weight and span values.
     */
    interface SizeProvider {

        double computeWeight(int position, int children, ViewGroup parent);

        double computeWeight(int position, int children, int itemCount, boolean isFirstWeek, ViewGroup parent);

        int computeSpan(int position, int children, boolean isFirstWeek, ViewGroup parent);

        int computeSpan(int position, ViewGroup parent);
    }

}
