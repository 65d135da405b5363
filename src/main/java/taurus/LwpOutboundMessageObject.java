/*
 * Wraps a ReceiveMessage built from an LwpOutboundMessage. fromMessage copies the inbound body,
 * headers, status and type into a new ReceiveMessage, filling defaults where the input is empty,
 * and getReceiveMessage hands that message out.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.platform.network.ReceiveMessageStatus;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;

import java.util.HashMap;

public class LwpOutboundMessageObject
{
  private ReceiveMessage receiveMessage;

  public LwpOutboundMessageObject(ReceiveMessage receiveMessage)
  {
    this.receiveMessage = receiveMessage;
  }

  public static LwpOutboundMessageObject fromMessage(LwpOutboundMessage inputMessage)
  {
    // A null input yields null rather than an empty wrapper, so callers must check the result.
    if (inputMessage == null)
      return null;
    ReceiveMessage receiveMessage = new ReceiveMessage();
    // A null or empty body becomes "", so a message built here never carries a null body.
    receiveMessage.body = (TextUtils.isEmpty(inputMessage.body) ? "" : inputMessage.body);
    // A new map receives the input's header entries, so later changes to the input map don't reach
    // this message; a null header leaves the map empty.
    receiveMessage.header = new HashMap();
    if (inputMessage.header != null)
      receiveMessage.header.putAll(inputMessage.header);
    ReceiveMessageStatus status = ReceiveMessageStatus.forValue(NumberUtils.parseInt(inputMessage.status));
    // A status code that forValue does not recognise falls back to SUCCESS.
    if (status == null)
    {
      status = ReceiveMessageStatus.SUCCESS;
    }
    receiveMessage.status = status;
    receiveMessage.type = inputMessage.type;
    return new LwpOutboundMessageObject(receiveMessage);

  }

  public ReceiveMessage getReceiveMessage()
  {
    return this.receiveMessage;
  }

  @Override
  public String toString()
  {
    return "LwpOutboundMessageObject{mReceiveMessage=" + this.receiveMessage + '}';
  }
}
