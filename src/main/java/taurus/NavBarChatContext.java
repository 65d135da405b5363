/*
 * Chat context that also supplies the navigation-bar configuration object.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj;

public interface NavBarChatContext extends ChatContext3 {
    NavBarConfigObj getNavBarConfig();
}
