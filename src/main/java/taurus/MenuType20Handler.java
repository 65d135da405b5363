/*
 * Builds one callback that either opens the returned url through the UriOpener service or toasts
 * the error. It then picks which print request to send: a space file takes precedence over an
 * image, and any other message sends nothing.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Print (menu type 20): asks the space service for the print page of the file or picture the
 * message carries and opens it. A failure shows the service's reason.
 */
public class MenuType20Handler implements MenuActionHandler {
    @Override
    public void handle(final Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null) {
            return;
        }
        // The same callback serves both requests, so their results are handled alike; it uses
        // context, which is why that parameter is final.
        DataCallback2<String> openPrintPage = new DataCallback2<String>() {
            @Override
            public void onDataReceived(String url) {
                UriOpener opener = TaurusSdk.getService(UriOpener.class);
                // An empty url, or no registered UriOpener, ends silently without a toast.
                if (!TextUtils.isEmpty(url) && opener != null) {
                    opener.open(context, Uri.parse(url));
                }
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showToast(code, reason);
            }

            // Progress is not shown.
            @Override
            public void onProgress(String data, int progress) {
            }
        };
        SpaceDo spaceDo = MessageUtils2.getSpaceDo(message);
        if (spaceDo != null) {
            // isEncrypt is an int flag, so only the value 1 counts as encrypted; "chat_msg_print"
            // is the same source string that both requests pass.
            SpaceInterface.getInterfaceImpl().genPrintUrlForSpaceFilePreview(spaceDo.spaceId, spaceDo.fileId,
                    spaceDo.isEncrypt == 1, "chat_msg_print", openPrintPage);
        } else if (message.messageContent() instanceof MessageContent.ImageContent) {
            SpaceInterface.getInterfaceImpl().genPrintUrlForImagePreview(
                    ((MessageContent.ImageContent) message.messageContent()).url(), "chat_msg_print", openPrintPage);
        }
    }
}
