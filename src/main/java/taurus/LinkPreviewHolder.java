/*
 * A preview holder for link messages in merged-forward previews: bindMessage shows a tip built
 * from the link title and keeps the link content, and a click opens its URL in the document viewer
 * with showmenu=false.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 合并转发会话内预览Holder
 *
 */
public class LinkPreviewHolder extends TextPreviewHolder {
    /** 链接消息 */
    private MessageContent.LinkedContent linkedContent;

    public LinkPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    /**
     * 预览消息绑定业务消息
     *
     * @param message
     */
    @Override
    protected void bindMessage(Message message) {
        MessageContent messageContent = message.messageContent();
        if (messageContent instanceof MessageContent.LinkedContent) {
            // linkedContent is set only for link content; onPreviewClick relies on it.
            linkedContent = (MessageContent.LinkedContent)messageContent;
            String preViewTxt = AppContextHolder.getInstance().getContext().getString(ResourceIds.AltStringIds.dt_im_trans_to_multiple_link_message_tip, linkedContent.title());
            if (!TextUtils.isEmpty(preViewTxt)) {
                textView.setText(preViewTxt);
            }
        }
    }

    /**
     * 消息体预览点击事件
     *
     * @param message
     */
    @Override
    protected void onPreviewClick(Message message) {
        // A click before a link message is bound only logs and returns.
        if (linkedContent == null) {
            FetchLog.log("MsgLinkPreviewHolder", "mLinkedContent == null");
            return;
        }

        String url = linkedContent.url();
        if (TextUtils.isEmpty(url)) {
            FetchLog.log("MsgLinkPreviewHolder", "url is empty");
            return;
        }

        UserTracker.getInstance().ctrlClicked("forward_preview_click_link");

        Uri localUri = Uri.parse(url);
        // The parameter is appended even if one is already there, so a URL with query b=1 ends
        // with b=1&showmenu=false.
        url = localUri.buildUpon().appendQueryParameter("showmenu", "false").build().toString();

        DocumentLauncher.open((Context) activity, url);
    }
}
