/*
 * Marked with the "education" biz code, this plugin reports the toolbar as visible for any
 * conversation passed in.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.wukong.im.Conversation;

@Customized(bizCode = "education")
public class EducationConversationFilter implements ToolbarPlugin {

    @Override
    public boolean isToolbarVisible(Conversation conversation) {
        return true;
    }
}
