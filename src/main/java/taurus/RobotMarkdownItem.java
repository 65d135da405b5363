/*
 * Renders robot markdown messages carried inside a combine box. The box's refer message must hold
 * RobotMarkdownIconContent; its at-open-IDs and auth media params feed the render, while the
 * display text comes from the outer message. Rendering happens only inside a ChatMsgBaseActivity,
 * which supplies the markdown host, listener, config and action helper for a renderer built once
 * and then reused.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class RobotMarkdownItem extends BaseChatItemView {

    /**
     * Fetched from the first ChatMsgBaseActivity seen and reused by later binds.
     */
    private ChatActionHelper actionHelper = null;

    @Override
    protected void onBindMessage(Activity activity, Message message) {
        CombineBox combineBox = CombineMsgUtils.getCombineBox(message);
        if (combineBox == null) {
            return;
        }
        Message referMsg = combineBox.getReferMessage();

        if (!(referMsg.messageContent() instanceof MessageContent.RobotMarkdownIconContent)) {
            return;
        }

        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity ca = (ChatMsgBaseActivity)activity;
            if (markdownRenderer == null) {
                if(actionHelper == null) {
                    actionHelper = ca.getChatHelperProvider().getActionHelper();
                }
                markdownRenderer = new MarkdownRenderer(context, ca.getMarkdownHost(), actionHelper, ca.getMarkdownListener(), ca.getMarkdownConfig());
            }
            renderConfig.setRenderMode(getRenderMode());
            ThemeManager2 themeManager = ThemeManager2.create(DefaultDrawables.forMessage(message), renderConfig);
            // The display text is kept in the message's memory cache; when it differs from the new
            // text, the action helper's entry for this message ID is replaced with null before
            // rendering.
            String oldDisplayText = (String)message.getMemoryCache("displayText");
            String newDisplayText = MessageFlagHelper.getDisplayText(message);
            if(!TextUtils.equals(oldDisplayText, newDisplayText)) {
                message.putMemoryCache("displayText", newDisplayText);
                actionHelper.updateCache(message.messageId(), null);
            }
            markdownRenderer.render(message.messageId(), message, newDisplayText, false,
                    referMsg.atOpenIds(), ((MessageContent.RobotMarkdownIconContent) referMsg.messageContent()).authMediaParamMap(), themeManager);


        }
    }


}
