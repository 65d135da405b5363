/*
 * Carries one correction of a message's translation: the conversation, the message id, the target
 * language, the corrected text, the provider's open id and a version. Gson fills it by the
 * serialized names, and decode fills it by the numeric field ids.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl;

import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.NumberUtils;

public class CorrectionModel
  implements FieldDecoder
{

  @FieldId(1)
  @SerializedName("conversationId")
  public String conversationId;

  @FieldId(2)
  @SerializedName("msgId")
  public long msgId;

  @FieldId(5)
  @SerializedName("providerOpenId")
  public long providerOpenId;

  @FieldId(3)
  @SerializedName("targetLanguageCode")
  public String targetLanguageCode;

  @FieldId(4)
  @SerializedName("translation")
  public String translation;

  @FieldId(6)
  @SerializedName("version")
  public long version;

  /**
   * Cases follow the FieldId numbers, not the order of declaration, so index 5 sets
   * providerOpenId. Any other index is ignored. Numeric fields are cast to Long, so a value boxed
   * as another type throws ClassCastException.
   */
  public void decode(int fieldIndex, Object fieldVal)
  {
    switch (fieldIndex)
    {
    default:
      break;
    case 1:
      this.conversationId = ((String)fieldVal);
      break;
    case 2:
      this.msgId = NumberUtils.toLong((Long)fieldVal);
      break;
    case 3:
      this.targetLanguageCode = ((String)fieldVal);
      break;
    case 4:
      this.translation = ((String)fieldVal);
      break;
    case 5:
      this.providerOpenId = NumberUtils.toLong((Long)fieldVal);
      break;
    case 6:
      this.version = NumberUtils.toLong((Long)fieldVal);
      break;
    }
  }
}
