/*
 * Declares the remote calls for translation corrections: adding a correction, adding a correction
 * request, paging through a message's corrections with offset and limit, and fetching a preview of
 * requests and latest corrections. Each result comes back through a ServiceCallback, and the two
 * add calls report Void.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl;

import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName("DD")
public abstract interface TranslateMutualCorrectService extends IdlService
{
  public abstract void addCorrection(CorrectionModel correction, ServiceCallback<Void> callback);

  public abstract void addRequest(CorrectionRequestModel request, ServiceCallback<Void> callback);

  public abstract void getCorrectionDetails(String conversationId, Long msgId, Long offset, Long limit, ServiceCallback<List<CorrectionModel>> callback);

  public abstract void getCorrectionPreview(String conversationId, Long msgId, ServiceCallback<CorrectionPreviewModel> callback);
}
