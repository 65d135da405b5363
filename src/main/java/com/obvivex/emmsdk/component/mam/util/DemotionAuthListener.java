/*
 * Handles the two buttons of the demotion prompt for one app: confirming dispatches a fixed next
 * action that carries that app's id, and cancelling does nothing.
 */
package com.obvivex.emmsdk.component.mam.util;

import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkState;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

class DemotionAuthListener implements UiManager.ThreeAppAuthListener {
    final int appId;
    
    DemotionAuthListener(int appId) {
        this.appId = appId;
    }
    
    @Override
    public void clickOkButton() {
        RequestParams param = new RequestParams();
        // The id captured when the prompt was opened is the only parameter sent with the fixed
        // action code below.
        param.values.put("appId", appId);
        // reads SdkState so it is loaded before dispatching
        int state = SdkState.state;
        ActionDispatcher.dispatch(EmmSdk.appContext, new NextActionInfo(
                16003), param, null);
    }
    
    @Override
    public void clickCancelButton() {
    
    }
}
