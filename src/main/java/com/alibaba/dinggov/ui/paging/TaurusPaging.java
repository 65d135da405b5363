/*
 * Holds paging state for a Context: the current, first and last page, all starting at 1, a search
 * keyword that starts empty, and its own footer list. The nested Builder creates one instance when
 * it is constructed.
 */
package com.alibaba.dinggov.ui.paging;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import taurus.FooterItem;

public class TaurusPaging<T> {

    private Context context;

    private int currentPage = 1;

    private int firstPage = 1;

    private int lastPage = 1;

    private String searchKeyword = "";

    private List<FooterItem> footerViews;

    public TaurusPaging(Context context) {
        this.footerViews = new ArrayList<>();
        this.context = context;
    }

    public static class Builder {
        private TaurusPaging paging;

        public Builder(Context context) {
            paging = new TaurusPaging(context);
        }
    }
}
