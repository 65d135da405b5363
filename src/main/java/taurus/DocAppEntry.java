/*
 * File entry of the add-app panel. It opens a dialog to choose between a cloud-space file and a
 * local file, then hands off to space sending or to the chat's file selector.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.android.dingtalkim.views.DocAddDialog;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 文件
 */
public class DocAppEntry extends ChatAddEntry {

    public DocAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Doc);
        setup(ResourceIds.AltStringIds.icon_importroster_fill,
                BaseResourceIds.StringIds.chat_app_title_file, false);
    }

    @Override
    public void onClick(final View v) {
        final Conversation conversation = getConversation();
        // With no conversation the click shows nothing and tracks nothing.
        if (conversation != null) {
            chatContext.track("chat_doc_button_click", null);
            DocAddDialog addFileDialog = new DocAddDialog(activity, conversation, new DocAddDialog.Callback() {
                @Override
                public void onSpaceFile() {
                    // Dialog callbacks come after the click, so each one first checks that the
                    // activity is still alive before navigating.
                    if (!ActivityUtils.isAlive(activity)) {
                        return;
                    }
                    SpaceInterface.getInterfaceImpl().navForSend(activity, conversation);
                }

                @Override
                public void onLocalFile() {
                    if (!ActivityUtils.isAlive(activity)) {
                        return;
                    }
                    chatContext.openFileSelector();
                }
            });
            addFileDialog.show();
        }
    }

    @Override
    public boolean isEnabled() {
        // Shown when the conversation allows doc sharing; otherwise checkRole with code 50 or 25
        // must pass.
        if (ConversationUtils2.canShareDoc(getConversation())) {
            return true;
        } else {
            return checkRole(50) || checkRole(25);
        }
    }

}
