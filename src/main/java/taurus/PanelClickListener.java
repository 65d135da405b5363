/*
 * Callback run when a home panel entry is tapped, given the tapped view and its panel model.
 */
package taurus;

import android.view.View;

import com.alibaba.taurus.contactselect.models.SelectPanelModel;

public interface PanelClickListener {
    void onPanelClicked(View view, SelectPanelModel selectPanelModel);
}
