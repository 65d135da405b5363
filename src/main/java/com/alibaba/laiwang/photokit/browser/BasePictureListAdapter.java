package com.alibaba.laiwang.photokit.browser;

import android.content.Context;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import taurus.Refreshable;

/**
 * Base of the picture lists that the browser's grid pages show: the items are grouped into sections
 * (by month), and sectionCounts holds how many items each section has, in first-seen order.
 */
public abstract class BasePictureListAdapter extends BaseAdapter implements Refreshable {

    protected final Context mContext;

    /** Items per section key, in the order the sections first appear. */
    protected Map<String, Integer> sectionCounts = new LinkedHashMap<>();

    public BasePictureListAdapter(Context context) {
        this.mContext = context;
    }

    /** Fills sectionCounts from the current items. */
    public abstract void countItemTypes();

    /** The id of the model at the position. */
    public abstract long getModelId(int position);

    /** The section of a time: its year and month, such as "2020-05". */
    protected String getSectionKey(long time) {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(time));
    }

    /** Counts the sections again and redraws the list. */
    @Override
    public void refresh() {
        sectionCounts = new LinkedHashMap<>();
        countItemTypes();
        notifyDataSetChanged();
    }
}
