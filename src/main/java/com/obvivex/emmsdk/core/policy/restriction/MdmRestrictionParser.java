/*
 * Turns the restriction policy JSON into a model, reading only the enabled flag.
 */
package com.obvivex.emmsdk.core.policy.restriction;

import android.util.Log;

import com.obvivex.emmsdk.base.model.MdmRestrictionModel;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MdmRestrictionParser {


  private static final String TAG = "dgea";

  public MdmRestrictionModel parse (String content) {
    try {
      JSONObject contentObj = new JSONObject(content);
      Log.d("devtester","是否开启设备管理"+content);
      MdmRestrictionModel mdmRestrictionModel = new MdmRestrictionModel();
      // A missing or JSON-null enabled key leaves enableManager at the model's default; malformed
      // JSON is logged and yields null.
      if (!contentObj.isNull("enabled")) {
        mdmRestrictionModel.enableManager = contentObj.getBoolean("enabled");
      }

      return mdmRestrictionModel;
    } catch (JSONException e) {
      NsLog.d(TAG, " parse MdmRestriction error " + e.toString());
      return null;
    }
  }
}
