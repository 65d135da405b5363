package taurus;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

/**
 * An unread mark that is a plain red dot, with no count or text.
 */
public class DotUnreadIndicator extends UnreadIndicator {

    public DotUnreadIndicator(boolean visible) {
        super(IndicatorType.DOT, visible, 0, null);
    }
}
