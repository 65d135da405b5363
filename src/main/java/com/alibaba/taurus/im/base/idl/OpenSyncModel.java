/*
 * Pairs a topic with a string data value, both set by decode from field ids 1 and 2 and left null
 * if never decoded.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OpenSyncModel implements FieldDecoder {

  @FieldId(1)
  public String topic;

  @FieldId(2)
  public String data;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    switch (fieldId) {
      case 1:
        topic = (String)fieldValue;
        break;
      case 2:
        data = (String)fieldValue;
        break;
    }
  }
}
