package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * The companion features of the chat (the conversation list's second header and the pages it
 * leads to), opened by one app config switch.
 */
public class CompanionGate {

    private CompanionGate() {
    }

    /** Whether the companion features are on: the "im_companion_gate" config switch, off by default. */
    public static boolean isEnabled() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("im_companion_gate", false);
    }
}
