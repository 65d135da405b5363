package taurus;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

/**
 * An unread count shown on the tab badge background.
 */
public class TabUnreadIndicator extends UnreadIndicator {

    public TabUnreadIndicator(boolean visible, int count) {
        super(IndicatorType.TAB, visible, count, null);
    }
}
