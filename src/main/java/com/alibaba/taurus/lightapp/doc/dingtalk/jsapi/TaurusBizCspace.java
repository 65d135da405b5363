/*
 * Opens a cloud-space file preview for the biz.cspace.preview JS API, reached either as a plugin
 * action or through the bridge's process method. Both paths convert their params to org.json and
 * call previewFile, which builds a SpaceFileDo from the args, wraps it in a PreviewModel and hands
 * it to CDocumentsInterfaceManager, then answers the TinyJsCallback.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.CSpace;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.CDocumentsInterfaceManager;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusBizCspace extends CSpace implements JsApiHandler2 {

  @Override
  @PluginAction(async = false)
  public ActionResponse preview(ActionRequest actionRequest) {
    // The outcome goes to the TinyJsResponder; the returned furtherResponse only marks the answer
    // as pending.
    previewFile(getContext(), actionRequest.args, new TinyJsResponder(this, actionRequest));
    return ActionResponse.furtherResponse();
  }

  private void previewFile(Context context, JSONObject args, TinyJsCallback jsBridgeResponder) {
    if (args == null) {
      jsBridgeResponder.onError(new JsApiError("3", "param is null"));
      return;
    }
    String corpId = args.optString("corpId");
    String spaceId = args.optString("spaceId");
    String dentryId = args.optString("fileId");// 在cspace中叫dentryId
    String fileName = args.optString("fileName");
    long fileSize = args.optLong("fileSize");
    String fileExt = args.optString("fileType");
    String type = args.optString("type");
    // Both fileId and spaceId must be non-empty; otherwise error 3 is reported and no preview
    // opens.
    if (!TextUtils.isEmpty(dentryId) && !TextUtils.isEmpty(spaceId)) {
      SpaceFileDo spaceFileDo = new SpaceFileDo();
      spaceFileDo.dentryId = dentryId;
      spaceFileDo.spaceId = spaceId;
      spaceFileDo.fileName = fileName;
      // A missing fileSize reads as 0, so the model gets the string "0".
      spaceFileDo.fileSize = fileSize + "";
      PreviewModel previewModel = PreviewModel.create(spaceFileDo,
          "preview", "preview_file");
      CDocumentsInterfaceManager.openPreview(previewModel);
      // Success is reported as soon as the preview has been requested, not when it finishes
      // loading.
      jsBridgeResponder.onSuccess(new JsonWrapper(new JSONObject()));
    } else {
      jsBridgeResponder.onError(new JsApiError("3", "DiskService is null"));
    }
  }

  @Override
  public List<String> getApiNameList() {
    List<String> apiNameList = new ArrayList<>();
    apiNameList.add("biz.cspace.preview");
    return apiNameList;
  }

  @Override
  public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
    if (TextUtils.isEmpty(apiName)) {
      return false;
    } else{
      switch (apiName) {
        case "biz.cspace.preview":
          try {
            // Any failure converting the params is only printed, so the callback is not answered,
            // but the API name is still reported as handled.
            JSONObject jsonObject = new JSONObject(bridgeRequest.getParams().toJSONString());
            previewFile(bridgeRequest.getActivity(), jsonObject, new JsCallbackWrapper(webCallback));
          } catch (Exception e) {
            e.printStackTrace();
          }
          return true;
        default:
          return false;
      }
    }
  }
}
