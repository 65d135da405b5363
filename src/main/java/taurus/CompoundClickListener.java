/*
 * Callback told which compound drawable of a view was tapped.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkim.views.textview.Compound;

public interface CompoundClickListener {
    void onCompoundClick(View view, Compound hit);
}
