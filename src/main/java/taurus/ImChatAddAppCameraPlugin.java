/*
 * Registers the camera entry for the chat add-app panel; each buildMenuEntries call returns a
 * one-element list with a new CameraAppEntry for the given activity and context.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("im_chat_add_app_camera")
public class ImChatAddAppCameraPlugin extends MenuEntryWrapper {

    @Override
    public List<ChatAppEntry> buildMenuEntries(Activity activity, ChatContext context) {
        return Collections.singletonList(new CameraAppEntry(activity, context));
    }

}
