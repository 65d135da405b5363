/*
 * Uses the same decode scheme as the string-payload models, but the payload arrives as raw bytes
 * and two more ids carry an ack tag and a map of extensions.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class BytesMsgModel implements FieldDecoder {

  @FieldId(1)
  public byte[] payload;

  @FieldId(2)
  public String bizChannel;

  @FieldId(3)
  public String msgId;

  @FieldId(4)
  public Long msgTime;

  @FieldId(5)
  public String ackTag;

  @FieldId(6)
  public Map<String, Object> extensions;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    switch (fieldId) {
      case 1:
        payload = (byte[])fieldValue;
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
        ackTag = (String)fieldValue;
        break;
      case 6:
        // The cast is unchecked, so the map's key and value types aren't verified here; a wrong
        // entry only fails when it is read.
        extensions = (Map<String, Object>)fieldValue;
        break;
    }
  }
}
