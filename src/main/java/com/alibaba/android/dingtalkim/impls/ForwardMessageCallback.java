/*
 * Carries the result of a message lookup back to ForwardCallback. The loaded message, or null on
 * failure, is forwarded into the conversation stored at construction.
 */
package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Message;

import taurus.DataCallback2;
import taurus.TraceUtil;

class ForwardMessageCallback
  implements DataCallback2
{
  final ForwardCallback forwardCallback;
  final DingtalkConversation conversation;

  ForwardMessageCallback(ForwardCallback forwardCallback, DingtalkConversation conversation)
  {
    this.forwardCallback = forwardCallback;
    this.conversation = conversation;
  }

  public void forwardResult(Message message)
  {
    ForwardCallback.callForwardMessage(this.forwardCallback, message, this.conversation);
  }

  public void onDataReceived(Object data)
  {
    // The received data must be a Message. Any other type throws ClassCastException.
    forwardResult((Message)data);
  }

  public void onException(String code, String reason)
  {
    TraceUtil.recordTrace("im", null, "forwardMsg forwardMsg null");
    // A failed lookup still calls forwardMessage, with a null message, so the handler choice runs
    // on the forward object's own data.
    ForwardCallback.callForwardMessage(this.forwardCallback, null, this.conversation);
  }

  public void onProgress(Object data, int progress)
  {
  }
}
