/*
 * Pairs the correction requests (id 1) with the latest corrections (id 2) for one message. Gson
 * fills it, or decode does by field id.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl;

import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class CorrectionPreviewModel
  implements FieldDecoder
{

  @FieldId(2)
  @SerializedName("lastCorrections")
  public List<CorrectionModel> lastCorrections;

  @FieldId(1)
  @SerializedName("requests")
  public List<CorrectionRequestModel> requests;

  public void decode(int fieldIndex, Object fieldVal)
  {
    switch (fieldIndex)
    {
    default:
      break;
    case 1:
      // The cast is unchecked, so list elements of the wrong type fail only when they are read.
      this.requests = ((List)fieldVal);
      break;
    case 2:
      this.lastCorrections = ((List)fieldVal);
      break;
    }
  }
}
