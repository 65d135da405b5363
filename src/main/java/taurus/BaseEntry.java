/*
 * Base that holds an input panel controller and its view for subclasses, with an empty setup hook
 * to override.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

public abstract class BaseEntry {

    protected InputPanelController entry;
    protected InputPanelView inputPanel;

    protected void setup() {

    }
}
