/*
 * File entry of the add-app panel: a click tracks the tap and opens the chat's file selector.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

/**
 * 文件
 */
public class FileAppEntry extends ChatAddEntry {

    public FileAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.File);
        setup(BaseResourceIds.StringIds.icon_file_fill, BaseResourceIds.StringIds.chat_app_title_file, false);
    }

    @Override
    public void onClick(View v) {
        chatContext.track("chat_sendfile_button_click", null);
        chatContext.openFileSelector();
    }

    @Override
    public boolean isEnabled() {
        //角色权限校验
        if (roleChecker != null) {
            // A role checker that denies code 13 hides the entry before the group-files switch is
            // read; without a checker only that switch decides, and it defaults to true.
            if (!roleChecker.allows(13)) {
                return false;
            }
        }
        //群文件开关
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_group_files_enabled, true);
    }

}
