/*
 * Like BaseModel with an added windowId at field id 5: decode copies each known id's value into
 * its field and ignores other ids.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class WindowModel implements FieldDecoder {

  @FieldId(1)
  public String payload;

  @FieldId(2)
  public String bizChannel;

  @FieldId(3)
  public String msgId;

  @FieldId(4)
  public Long msgTime;

  @FieldId(5)
  public String windowId;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    // Each case casts first, so a value whose type doesn't match the field throws
    // ClassCastException before anything is assigned.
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
      case 5:
        windowId = (String)fieldValue;
        break;
    }
  }
}
