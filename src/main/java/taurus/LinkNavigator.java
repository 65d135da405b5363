package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * What links found in message text may lead to.
 */
public class LinkNavigator {

    static final LinkNavigator INSTANCE = new LinkNavigator();

    private LinkNavigator() {
    }

    /** Whether phone numbers in text become tel: links: the "userGatherTelLinksV2" config switch, off by default. */
    public boolean isTelEnabled() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("userGatherTelLinksV2", false);
    }
}
