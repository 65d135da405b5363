/*
 * Config message with a string payload and biz channel, set by decode from field ids 1 and 2; any
 * other id is ignored.
 */
package com.alibaba.taurus.im.base.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ConfigModel implements FieldDecoder {

  @FieldId(1)
  public String payload;

  @FieldId(2)
  public String bizChannel;

  @Override
  public void decode(final int fieldId, final Object fieldValue) {
    switch (fieldId) {
      case 1:
        payload = (String)fieldValue;
        break;
      case 2:
        bizChannel = (String)fieldValue;
        break;
    }
  }
}
