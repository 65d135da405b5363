/*
 * Camera entry of the add-app panel: a click hands straight to the chat context's camera opener,
 * and the entry shows only when there is no role checker or it allows code 1.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

/**
 * 拍摄
 */
public class CameraAppEntry extends ChatAddEntry {

    public CameraAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.Camera,
                BaseResourceIds.StringIds.icon_camera_fill, BaseResourceIds.StringIds.common_camera, false);
    }

    @Override
    public void onClick(View v) {
        chatContext.openCamera();
    }

    @Override
    public boolean isEnabled() {
        return roleChecker == null || roleChecker.allows(1);
    }

}
