/*
 * Hooks calls before they reach the bridge: after the superclass step, a call NotificationAopUtil
 * recognises as a NotificationManager notify gets a category filled in.
 */
package taurus;

import com.alibaba.wireless.security.aopsdk.AopBridgeDelegate;
import com.alibaba.wireless.security.aopsdk.Invocation;

/**
 * 通知的aop
 */
public class NotificationAopDelegate extends AopBridgeDelegate{

    @Override
    public boolean callBeforeBridge(Invocation invocation) {
        super.callBeforeBridge(invocation);
        // Errors while inspecting the call are logged and swallowed, so false is returned either
        // way.
        try {
            if (NotificationAopUtil.isNotificationCall(invocation)) {
                // 给通知添加通道category
                NotificationAopUtil.assignNotificationCategory(invocation);
            }
        } catch (Exception e) {
            TaurusLogger.error("taurusHome", "AopDelegate", "callBeforeBridge exception -> " + e.getMessage());
        }
        return false;
    }
}
