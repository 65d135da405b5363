/*
 * Supplies the file entry for the chat add-app panel only while
 * ImGrayConfig.isSpaceAndFileEntryEnabled() is false; when that flag is on, buildMenuEntries
 * returns an empty list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_file")
public class ImChatAddAppFilePlugin extends MenuEntryWrapper {

    @Override
    public List<ChatAppEntry> buildMenuEntries(Activity activity, ChatContext context) {
        if (!ImGrayConfig.isSpaceAndFileEntryEnabled()) {
            return Collections.singletonList(new FileAppEntry(activity, context));
        } else {
            return Collections.emptyList();
        }
    }

}
