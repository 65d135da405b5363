/*
 * Carries an event name and a timestamp set by decode; the timestamp is a primitive long, so the
 * Long value is unboxed and a null one throws NullPointerException.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ConvVipMsgModel implements FieldDecoder {

  @FieldId(1)
  public String event;

  @FieldId(2)
  public long timestamp;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    switch (fieldId) {
      case 1:
        event = (String)fieldValue;
        break;
      case 2:
        timestamp = (Long)fieldValue;
        break;
    }
  }
}
