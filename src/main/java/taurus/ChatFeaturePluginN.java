package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionBoxObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionGuideObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionMenuObject;
import com.alibaba.android.dingtalkim.plugin.impl.def.BaseChatTopMenuPlugin;
import com.alibaba.wukong.im.Conversation;

import java.util.Collection;

/**
 * 教育群顶部菜单：the top area of an education group shows the boxes, menu and guide the server
 * sends for the conversation, with none of its own added.
 */
@Customized(bizCode = "education")
public class ChatFeaturePluginN extends BaseChatTopMenuPlugin {

    @Override
    protected Collection<TopInteractionBoxObject> getBoxObjects(Activity activity, Conversation conversation) {
        return null;
    }

    @Override
    protected TopInteractionMenuObject getMenuObject(Activity activity, Conversation conversation) {
        return null;
    }

    @Override
    protected TopInteractionGuideObject getGuideObject(Activity activity, Conversation conversation) {
        return null;
    }
}
