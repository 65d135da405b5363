/*
 * Supplies the current user's nickname to the IM extension info interface by delegating to the
 * user engine implementation.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.im.ExtensionInfoProvider;

public class UserNickInfoProvider implements ExtensionInfoProvider {
    @Override
    public String getCurrentNick() {
        return UserEngineInterface.getInterfaceImpl().getCurrentNick();
    }
}
