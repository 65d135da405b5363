/*
 * Reads share extras from a bundle, builds a ShareTypeForwardHandler from them and sends the
 * content to a single conversation under that conversation's title. A null activity, bundle or
 * conversation, or a conversation without mConversation, makes it return without doing anything.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.ShareTypeForwardHandler;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareForwardHelper
{
  public static void forwardShare(Activity activity, DingtalkConversation conversation, Bundle bundle)
  {
    if ((activity == null) || (bundle == null) || (conversation == null) || (conversation.mConversation == null))
      return;
    Serializable serializable = bundle.getSerializable("message");
    // A missing value, or one that isn't a Message, leaves message null.
    Message message = (serializable instanceof Message) ? (Message)serializable : null;
    int privateTag = bundle.getInt("file_private_tag", 0);
    int orientation = bundle.getInt("com.workapp.choose.pictire.orientation", 0);
    String shareUrl = bundle.getString("share_url");
    ArrayList streams = bundle.getParcelableArrayList("android.intent.extra.STREAM");
    String shareText = bundle.getString("share_text");
    boolean fromShare = bundle.getBoolean("from_share", false);
    String dingPicUrl = bundle.getString("share_pic_url_to_ding");
    String dingTextContent = bundle.getString("ding_text_content");
    String sharePicUrl = bundle.getString("share_pic_url");
    String shareTitle = bundle.getString("share_title");
    // Passed to the handler as an empty list; the received content travels in streams.
    ArrayList<Uri> uris = new ArrayList();
    // 1: url share, 3: picture for ding, 0: other
    int shareType;
    // A share URL takes precedence: when both a URL and a ding picture URL are present, type 1 is
    // chosen.
    if (!TextUtils.isEmpty(shareUrl))
      shareType = 1;
    else if (!TextUtils.isEmpty(dingPicUrl))
      shareType = 3;
    else
      shareType = 0;
    ShareTypeForwardHandler handler = new ShareTypeForwardHandler(message, privateTag, orientation, shareType, streams, uris, shareText, fromShare, dingPicUrl, null, dingTextContent, shareUrl, sharePicUrl, shareTitle);
    // Both flags default to false when their keys are absent.
    handler.setIsMessage(bundle.getBoolean("msg_forward", false));
    handler.setIsBelongRealm(bundle.getBoolean("is_belong_realm", false));
    handler.setFinishCurrentPage(false);
    handler.share2SingleConversation(activity, conversation, conversation.title);
  }
}
