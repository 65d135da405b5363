/*
 * Receives the conversation that a message is to be forwarded into. If the forward object has a
 * positive message id, it first loads that message through the IM implementation, and
 * ForwardMessageCallback brings the result back here. Otherwise, if it carries a SpaceDo, its
 * message is forwarded at once. forwardMessage picks a handler and shares to that single
 * conversation. Failures are traced, and a toast is shown only while the activity is still valid.
 */
package com.alibaba.android.dingtalkim.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.MessageForwardHandler;
import com.alibaba.android.dingtalkim.forward.OpenEncryptMsgForwardHandler;
import com.alibaba.android.dingtalkim.forward.SpaceForwardHandlerV2;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ForwardChecker;
import taurus.ResourceIds;
import taurus.StringUtils3;
import taurus.TraceUtil;

class ForwardCallback
  implements com.alibaba.wukong.Callback<Conversation>
{
  final DingtalkBaseActivity activity;
  final MessageForwardObject forwardObject;
  final IMInterfaceImpl impl;

  ForwardCallback(IMInterfaceImpl implParam, DingtalkBaseActivity activity, MessageForwardObject forwardObject)
  {
    this.impl = implParam;
    this.activity = activity;
    this.forwardObject = forwardObject;
  }

  // Lets ForwardMessageCallback reach the private forwardMessage.
  static void callForwardMessage(ForwardCallback callback, Message message, DingtalkConversation conversation)
  {
    callback.forwardMessage(message, conversation);
  }

  /**
   * Handler precedence: an open-encrypted message first, then a SpaceDo, then a positive message
   * id. The message may be null when the lookup failed. If no case matches, nothing is shared and
   * only a trace is recorded.
   */
  private void forwardMessage(Message message, DingtalkConversation conversation)
  {
    BaseForwardHandler forwardHandler;
    if (ForwardChecker.getInstance().isOpenEncryptMessage(message))
    {
      forwardHandler = new OpenEncryptMsgForwardHandler(String.valueOf(this.forwardObject.getMid()), null, this.forwardObject.getMenuSeed(), message, 1, this.forwardObject.getFromCid(), 2);
    }
    else if (this.forwardObject.getSpaceDo() != null)
    {
      SpaceDo spaceDo = this.forwardObject.getSpaceDo();
      int orientation = this.forwardObject.getOrientation();
      spaceDo.privateTag = 0;
      forwardHandler = new SpaceForwardHandlerV2(true, message, null, true, spaceDo, orientation);
    }
    else if (this.forwardObject.getMid() > 0L)
    {
      // This handler is told not to finish the current page after forwarding.
      forwardHandler = new MessageForwardHandler(String.valueOf(this.forwardObject.getMid()), null, this.forwardObject.getMenuSeed(), message, 1, this.forwardObject.getFromCid(), 2);
      ((MessageForwardHandler)forwardHandler).setFinishPageOnForward(false);
    }
    else
    {
      forwardHandler = null;
    }
    if (forwardHandler != null)
    {
      forwardHandler.share2SingleConversation(this.activity, conversation, null);
      return;
    }
    TraceUtil.recordTrace("im", null, "forwardMsg: forwardHandler is null");
  }

  public void handleConversation(Conversation conversation)
  {
    // If the activity is no longer valid, the conversation is dropped silently.
    if (!ActivityUtils.isActivityValid(this.activity))
      return;
    DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(conversation);
    // A conversation that castToDisplay cannot convert gets the create-conversation error toast.
    if (dingtalkConversation == null)
    {
      ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.create_con_error));
      return;
    }
    // A positive message id takes priority over a SpaceDo. If there is neither, nothing happens.
    if (this.forwardObject.getMid() > 0L)
    {
      // The source conversation id is preferred. When it is empty, the target conversation id is
      // used for the lookup.
      String cid = this.forwardObject.getFromCid();
      if (TextUtils.isEmpty(cid))
        cid = this.forwardObject.getToCid();
      this.impl.getMessageById(cid, this.forwardObject.getMid(), new ForwardMessageCallback(this, dingtalkConversation));
      return;
    }
    if (this.forwardObject.getSpaceDo() != null)
    {
      forwardMessage(this.forwardObject.getMessage(), dingtalkConversation);
      return;
    }
  }

  public void handleProgress(Conversation conversation, int progress)
  {
  }

  /**
   * The failure is always traced. The toast is skipped when the activity is gone.
   */
  public void onException(String code, String reason)
  {
    TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[] { "[forwardMsg] failed, code: ", code, ", msg: ", reason }));
    if (!ActivityUtils.isActivityValid(this.activity))
      return;
    ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.create_con_error));
  }

  public void onProgress(Conversation conversation, int progress)
  {
    handleProgress(conversation, progress);
  }

  public void onSuccess(Conversation conversation)
  {
    handleConversation(conversation);
  }

}
