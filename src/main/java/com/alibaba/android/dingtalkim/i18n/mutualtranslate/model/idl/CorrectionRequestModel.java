/*
 * Records a request to correct the translation of one message into a target language, along with
 * the requester's open id. Gson fills it, or decode does by annotated field id.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl;

import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.NumberUtils;

public class CorrectionRequestModel
  implements FieldDecoder
{

  @FieldId(1)
  @SerializedName("conversationId")
  public String conversationId;

  @FieldId(2)
  @SerializedName("msgId")
  public long msgId;

  @FieldId(4)
  @SerializedName("requestOpenId")
  public long requestOpenId;

  @FieldId(3)
  @SerializedName("targetLanguageCode")
  public String targetLanguageCode;

  public void decode(int fieldIndex, Object fieldVal)
  {
    switch (fieldIndex)
    {
    default:
      return;
    case 1:
      this.conversationId = ((String)fieldVal);
      return;
    case 2:
      this.msgId = NumberUtils.toLong((Long)fieldVal);
      return;
    case 3:
      this.targetLanguageCode = ((String)fieldVal);
      return;
    // Case 4 drops out of the switch to the assignment below. Every other case returns first, so
    // only index 4 sets requestOpenId.
    case 4:
    }
    this.requestOpenId = NumberUtils.toLong((Long)fieldVal);
  }
}
