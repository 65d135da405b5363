/*
 * Handles the restriction push command by parsing the policy content into a restriction model and
 * passing it to a new DeviceAdminActivator built on the current context.
 */
package com.obvivex.emmsdk.core.policy.restriction;

import android.content.Context;

import com.obvivex.emmsdk.base.model.MdmRestrictionModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.push.processor.PushCommandHandler2;

public class MdmRestrictionHandler extends PushCommandHandler2 {

  public MdmRestrictionHandler(Context context) {
    super(context);
  }

  @Override public int handle(PushModel pushModel) {
    NsLog.d(tag, "下发限制策略cmd=124");
    MdmRestrictionParser parser = new MdmRestrictionParser();
    MdmRestrictionModel mdmRestrictionModel = parser.parse(pushModel.getMdmPolicyCnt());
    NsLog.d(tag, "get mdmRestrictionModel push info:" + mdmRestrictionModel);
    DeviceAdminActivator deviceAvtivator = new DeviceAdminActivator(context);
    deviceAvtivator.activate(mdmRestrictionModel);
    // Returns 1 regardless of outcome; a parse failure yields a null model, which the activator
    // ignores.
    return 1;
  }
}
