package taurus;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

/**
 * Switches the bottom of a chat between the input panel and a public account's menu bar; the one
 * shown fades in when asked to animate.
 */
public class ChatInputController {

    private static final long FADE_MILLIS = 200L;

    private final InputPanelView inputPanel;
    private final View menuView;

    public ChatInputController(InputPanelView inputPanel, View menuView) {
        this.inputPanel = inputPanel;
        this.menuView = menuView;
    }

    /** Shows the menu bar in place of the input panel. */
    public void switchToMenu(boolean animate) {
        show(menuView, inputPanel, animate);
    }

    /** Shows the input panel in place of the menu bar. */
    public void switchToInput(boolean animate) {
        show(inputPanel, menuView, animate);
    }

    private static void show(View shown, View hidden, boolean animate) {
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
        if (shown == null) {
            return;
        }
        shown.setVisibility(View.VISIBLE);
        if (animate) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }
}
