/*
 * Checks files in interconnection group chats against a size limit. isFileActionAllowed reads the
 * message's file record, takes the limit in megabytes from the crypto key holder or a default, and
 * logs the check. When the file is too large, it shows a warning toast and returns true; otherwise
 * it returns false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@Customized(bizCode = "interconnectionGroup")
public class InterconnectFileFilter implements ChatFilePlugin {
    @Override
    public boolean isFileActionAllowed(Conversation conversation, CryptoKeyHolder context, Message msg) {
        SpaceDo spaceDo = MessageUtils2.toSpaceDo(msg);
        long maxFileSize = InterconnectFileFilter.this.maxFileSizeMb(context);
        String cid = "";
        if (conversation != null) {
            cid = conversation.conversationId();
        }

        Logger3.log("InterconnectionChatFilePlugin",
                "onPreSendFile msgId:",
                msg.messageId(), ", cid:",
                cid, ", fileSize:",
                spaceDo != null ? spaceDo.fileSize : 0L, ", maxFileSize:",
                maxFileSize);

        // The limit is converted to bytes in long arithmetic: the default 50 gives 52,428,800
        // bytes, so a 60 MB file shows the toast and returns true. Messages without a file record
        // never do.
        if (spaceDo != null && spaceDo.fileSize > (maxFileSize * 1024 * 1024L)) {
            String warn = InterconnectFileFilter.this.formatMaxSizeTips(maxFileSize);
            // An empty formatted tip falls back to the generic unknown-error text.
            if (TextUtils.isEmpty(warn)) {
                warn = ResourceUtils.getString(ResourceIds.AltStringIds.unknown_error);
            }
            ActivityUtils.showToast(warn);
            return true;
        }
        return false;
    }

    /**
     * Uses the holder's maximum only when it is positive; a null holder or a value of 0 or less
     * gives 50.
     */
    private int maxFileSizeMb(CryptoKeyHolder context) {
        if (context != null && context.getMaxFileSize() > 0) {
            return context.getMaxFileSize();
        }
        return 50;
    }

    public String formatMaxSizeTips(long sizeMb) {
        return AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_interconnect_maximum_file_size_tips, String.valueOf(sizeMb));
    }
}
