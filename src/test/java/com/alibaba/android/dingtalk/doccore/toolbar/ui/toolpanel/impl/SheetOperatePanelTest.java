/*
 * Creates the sheet operate tool's panel from the factory on a set-up activity and taps the merge
 * row twice, reading the merge label after each tap to see it go from merge to unmerge and back.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.AppResources12;
import taurus.PropertyPanelFactory;
import taurus.SheetOperateTool;

/**
 * The sheet operate tool's panel in the document editor's toolbar: the merge button's label names
 * the action its next tap takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SheetOperatePanelTest {

    @Test
    public void theMergeLabelNamesTheNextTapsAction() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        SheetOperatePanel panel = (SheetOperatePanel) PropertyPanelFactory.createPanel(new SheetOperateTool(), editor);
        TextView label = (TextView) panel.findViewById(AppResources12.IdResources.insert_cell_merge_tv);
        assertEquals("Merge cells", label.getText().toString());

        // The click goes to the row container, not to the label, so the label text changes only
        // through the row's listener.
        panel.findViewById(AppResources12.IdResources.insert_cell_merge_rl).performClick();
        assertEquals("after merging, the next tap unmerges", "Unmerge cells", label.getText().toString());

        // A second tap shows that the label toggles rather than switching only once.
        panel.findViewById(AppResources12.IdResources.insert_cell_merge_rl).performClick();
        assertEquals("Merge cells", label.getText().toString());
    }
}
