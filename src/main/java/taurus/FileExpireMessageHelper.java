/*
 * Keeps a one-time preference flag for the bottom expiry reminder and builds the local reminder
 * message shown in a chat. The flag reads as true until clearBottomRemind writes false.
 * isBottomRemindEnabled also requires the expiry object to be in gray. buildRemindMessage creates
 * a local message from the remind text, tips and action URL and marks it with a local extra.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.fileexpire.FileExpireObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.Map;

public class FileExpireMessageHelper {
    private static final String KEY_FILE_BOTTOM_MSG = "sp_k_file_expire_bottom_msg";

    public static boolean isBottomRemindEnabled(FileExpireObject object) {
        return object != null
                && object.inGray
                && PreferenceUtil.getBoolean(KEY_FILE_BOTTOM_MSG, true);
    }

    public static void clearBottomRemind() {
        PreferenceUtil.putBoolean(KEY_FILE_BOTTOM_MSG, false);
    }

    public static Message buildRemindMessage(Conversation conversation, FileExpireObject.RemindInfo remindInfo) {
        // Returns null when the conversation or remind info is missing or the text is empty, so
        // the caller adds nothing.
        if (conversation == null || remindInfo == null || TextUtils.isEmpty(remindInfo.text)) {
            return null;
        }
        // Server time is used as the timestamp so the message sorts with server-stamped messages.
        long curTs = ActivityUtils.getServerTime();
        Message message = TranslateManager.createLocalMessage(conversation,
                remindInfo.text, remindInfo.tips, remindInfo.actionUrl, 1, curTs);
        if (message != null) {
            Map<String, String> localExtra = new HashMap<>();
            // The extra tags the message as a local mock system tip.
            localExtra.put("local_last_system_mock_tip", Boolean.TRUE.toString());

            IMEngine.getIMService(MessageBuilder.class).appendLocalExtra(message, localExtra);
        }
        return message;
    }
}
