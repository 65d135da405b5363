/*
 * Callback that receives a NotificationItem together with its WindowModel when a dismissal is
 * reported.
 */
package taurus;

import com.alibaba.taurus.im.base.idl.WindowModel;

public interface DismissListener {
    void onDismiss(NotificationItem notificationItem, WindowModel windowModel);
}
