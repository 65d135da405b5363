/*
 * Builds the follow tool's panel through PropertyPanelFactory on a set-up activity, then gives the
 * tool two rounds of parameters and checks which of the cancel-all and follow-all buttons are
 * enabled. New parameters reach the panel only through render, so each addParams is followed by
 * render before the views are read.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import taurus.AppResources12;
import taurus.FollowTool;
import taurus.PropertyPanelFactory;

/**
 * The follow tool's panel in the document editor's toolbar: each button's state follows its own
 * key of the tool's parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowPropertyPanelTest {

    @Test
    public void theButtonsFollowTheirOwnStates() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        FollowTool tool = new FollowTool();
        // The cast assumes the factory picks FollowPropertyPanel for a FollowTool; any other panel
        // type ends the test with a ClassCastException.
        FollowPropertyPanel panel = (FollowPropertyPanel) PropertyPanelFactory.createPanel(tool, editor);
        View cancelAll = panel.findViewById(AppResources12.IdResources.follow_panel_cancel_all);
        View followAll = panel.findViewById(AppResources12.IdResources.follow_panel_follow_all);

        // First round: removeAllFollow is 0 and followAll is -1, so cancel-all is expected enabled
        // and follow-all disabled; the second round swaps the two values.
        tool.addParams(params("showFollowChange", -1, "removeAllFollow", 0, "followAll", -1));
        panel.render(tool);
        assertTrue("cancel-all follows removeAllFollow", cancelAll.isEnabled());
        assertFalse(followAll.isEnabled());

        tool.addParams(params("showFollowChange", 0, "removeAllFollow", -1, "followAll", 0));
        panel.render(tool);
        assertFalse("cancel-all follows removeAllFollow", cancelAll.isEnabled());
        assertTrue("follow-all is enabled again at state 0", followAll.isEnabled());
    }

    /**
     * Reads the varargs in pairs as key, value. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key, and a non-String key throws ClassCastException.
     */
    private static HashMap<String, Object> params(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
