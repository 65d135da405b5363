/*
 * Shows a sub-panel view, either with a title or without one.
 */
package taurus;

import android.view.View;

public interface SubPanelDelegate {
    void showWithTitle(View subPanel, String title);
    void show(View subPanel);
}
