/*
 * Notification message with payload, biz channel, an order value and a message id; decode assigns
 * them from field ids 1 to 4, where id 3 is order rather than msgId as in the other message
 * models.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NotificationModel implements FieldDecoder {

  @FieldId(1)
  public String payload;

  @FieldId(2)
  public String bizChannel;

  @FieldId(3)
  public Long order;

  @FieldId(4)
  public String msgId;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    switch (fieldId) {
      case 1:
        payload = (String)fieldValue;
        break;
      case 2:
        bizChannel = (String)fieldValue;
        break;
      case 3:
        order = (Long)fieldValue;
        break;
      case 4:
        msgId = (String)fieldValue;
        break;
    }
  }
}
