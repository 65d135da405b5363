/*
 * Callback that receives either an error or a received push message with its XPN details.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

/**
 * Xpn处理回调
 */
public interface XpnCallback {

    void onError(int errorCode, String msg);

    /**
     * isAppForeground tells the receiver whether the app was in the foreground when the push
     * arrived.
     */
    void onXpnReceived(Message msg, XPNInfo xpn, boolean isAppForeground);

}
