/*
 * Checks that a footer added to a FootRecyclerView and then removed leaves the list's adapter
 * reporting no items.
 */
package com.alibaba.dinggov.ui.paging;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.FooterItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FootRecyclerViewTest {

    @Test
    public void footerRemovedByPositionIsGone() {
        FootRecyclerView list = new FootRecyclerView(RuntimeEnvironment.getApplication(), null);
        // The inner adapter has no items and never creates a view, so any item the list reports
        // can only be the footer.
        list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        list.addFooterView(new FooterItem(new View(RuntimeEnvironment.getApplication()), "more", null));
        // Called with 2 and 0 after the one footer was added; the count below requires this call
        // to remove that footer.
        list.removeFooterView(2, 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
