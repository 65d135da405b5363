/*
 * Holds a message id, receiver and unread counts, a cid, a conversation type, an event time and a
 * reader uid, each filled by decode from field ids 1 to 7.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MsgReadModel implements FieldDecoder {

  @FieldId(1)
  public String messageId;

  @FieldId(2)
  public Integer receiverCount;

  @FieldId(3)
  public Integer unreadCount;

  @FieldId(4)
  public String cid;

  @FieldId(5)
  public Integer conversationType;

  @FieldId(6)
  public Long eventTime;

  @FieldId(7)
  public String readerUid;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    // The counts and the type are boxed Integer, so a field never decoded stays null rather than
    // zero and callers must check before unboxing.
    switch (fieldId) {
      case 1:
        messageId = (String)fieldValue;
        break;
      case 2:
        receiverCount = (Integer)fieldValue;
        break;
      case 3:
        unreadCount = (Integer)fieldValue;
        break;
      case 4:
        cid = (String)fieldValue;
        break;
      case 5:
        conversationType = (Integer)fieldValue;
        break;
      case 6:
        eventTime = (Long)fieldValue;
        break;
      case 7:
        readerUid = (String)fieldValue;
        break;
    }
  }
}
