/*
 * Reads the pressed message's media content and stops when it carries no link. Otherwise it builds
 * a plain-text ACTION_SEND intent and wraps it in a chooser titled by a string resource.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * File share (menu type 15): shares the link of the file the message carries, with its name,
 * through the system's share chooser.
 */
public class MenuType15Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        // Only media content carries a url, so text or other content ends here without any share.
        if (context == null || message == null || !(message.messageContent() instanceof MessageContent.MediaContent)) {
            return;
        }
        String url = ((MessageContent.MediaContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = null;
        // Only file content has a name; other media, such as an image, shares the bare link with
        // fileName left null.
        if (message.messageContent() instanceof MessageContent.FileContent) {
            fileName = ((MessageContent.FileContent) message.messageContent()).fileName();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(fileName)) {
            send.putExtra(Intent.EXTRA_SUBJECT, fileName);
        }
        // Example: a file named report.pdf with link u gives the text "report.pdf\nu"; without a
        // name the text is just u.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(fileName) ? url : fileName + "\n" + url);
        Intent chooser = Intent.createChooser(send, context.getString(ImResources.string.dt_cspace_fileshare_title));
        // NEW_TASK lets the chooser start even when the context is not an Activity, such as an
        // application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
