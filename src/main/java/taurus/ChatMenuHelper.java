/*
 * Looks up a registered ChatAddMenu plugin by its numeric menu type.
 */
package taurus;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.List;

public class ChatMenuHelper {
    /**
     * Returns the first provider whose menu type equals menuType, or null when the registry, the
     * provider list or a match is missing.
     */
    public static ChatAddMenu findChatAddMenuByType(int menuType) {
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        if (serviceRegistry != null) {
            List<ValueProvider<ChatAddMenu>> plugins = serviceRegistry.getProviders(ChatAddMenu.class);
            if (plugins != null) {
                for (ValueProvider<ChatAddMenu> valueProvider : plugins) {
                    if (valueProvider.get().type == menuType) {
                        return valueProvider.get();
                    }
                }
                return null;
            }
            return null;
        }
        return null;
    }
}
