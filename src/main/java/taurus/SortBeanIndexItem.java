/*
 * Wraps a SortBean together with the index letter it is filed under, and exposes both through the
 * IndexItem methods.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.contactselect.components.sortlist.SortBean;

import java.util.regex.Pattern;

    public class SortBeanIndexItem implements IndexItem {
    private SortBean sortBean;
    private String indexLetter;

    @Override
    public Object getData() {
        return this.getSortBeanData();
    }

    public SortBean getSortBean() {
        return this.sortBean;
    }

    public SortBeanIndexItem(SortBean sortBean, String indexLetter) {
        this.sortBean = sortBean;
        this.indexLetter = indexLetter;
    }

    public SortBean getSortBeanData() {
        return this.sortBean;
    }

    @Override
    public String getIndex() {
        return getIndexLetter();
    }

    @Override
    public String getIndexLetter() {
        // A null or empty letter becomes "#" and is stored. Any non-empty letter passed to the
        // constructor is returned as given, with no case or format change.
        if (TextUtils.isEmpty(this.indexLetter)) {
            boolean isLetter;
            isLetter = !TextUtils.isEmpty(this.indexLetter) && Pattern.matches("[a-zA-Z]", this.indexLetter);

            this.indexLetter = isLetter ? this.indexLetter.substring(0, 1).toUpperCase() : "#";
        }

        return this.indexLetter;
    }

}
