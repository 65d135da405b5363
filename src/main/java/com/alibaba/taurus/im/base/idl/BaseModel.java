/*
 * Message model filled field by field: decode matches each numeric id to the field whose @FieldId
 * has that number and casts the value to that field's type.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BaseModel implements FieldDecoder {

  @FieldId(1)
  public String payload;

  @FieldId(2)
  public String bizChannel;

  @FieldId(3)
  public String msgId;

  @FieldId(4)
  public Long msgTime;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    // Unknown ids are ignored, and a value of the wrong type throws ClassCastException.
    switch (fieldId) {
      case 1:
        payload = (String)fieldValue;
        break;
      case 2:
        bizChannel = (String)fieldValue;
        break;
      case 3:
        msgId = (String)fieldValue;
        break;
      case 4:
        msgTime = (Long)fieldValue;
        break;
    }
  }
}
