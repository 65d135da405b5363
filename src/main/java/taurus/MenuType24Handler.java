package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Edit (menu type 24, the EDIT_PIC action): opens the picture of an image message in the photo
 * editor (PhotoDealActivity, named by class so the chat does not build against it), with the
 * picture path it reads.
 */
public class MenuType24Handler implements MenuActionHandler {
    @Override
    public void handle(Context context, Conversation conversation, Message message, long id,
                       ChatMenuParams params, MenuItem2 menuItem) {
        if (context == null || message == null || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return;
        }
        String url = ((MessageContent.ImageContent) message.messageContent()).url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.alibaba.mobileim.kit.photodeal.PhotoDealActivity");
        intent.putExtra("intent_key_pic_path", url);
        intent.putExtra("intent_key_photo_deal_compete_custom", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
