/*
 * Handles the callback intent from the share SDK by passing it to the SDK with this activity as
 * event handler, and finishes once a response arrives. onResp reacts only to type 100 SendAuth
 * responses. Error code 0 broadcasts the auth code to this app's own package under the action
 * dd_share_intent_filter. Code -2, and any other code, sends nothing.
 */
package com.alibaba.taurus.web.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import taurus.ResourceIds11;
import taurus.SettingUtil;

public class DDShareBaseActivity extends Activity implements IDDAPIEventHandler {	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The app id comes from settings. Any exception while creating the API or handling the
			// intent is only printed, and finish is called only from onResp.
			IDDShareApi mDDShareApi = DDShareApiFactory.createDDShareApi(this, SettingUtil.getString2(ResourceIds11.StringIds.dd_share_app_id), false);
			mDDShareApi.handleIntent(this.getIntent(), this);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Incoming requests are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp)resp;
			switch (resp.mErrCode) {
			case -2:
				break;
			case 0:
				// only a successful auth sends the code on
				sendAuthCodeBroadcast(authResp.code);
				break;
			}
		}					
		// Finishes for every response, including ones that are not auth responses.
		finish();
	}
	
	private void sendAuthCodeBroadcast(String authCode) {
		Intent authCodeIntent = new Intent();
		authCodeIntent.setAction("dd_share_intent_filter");
		// Setting the package limits delivery to receivers inside this app.
		authCodeIntent.setPackage(getPackageName());
		authCodeIntent.putExtra("dd_share_auth_code", authCode);
		sendBroadcast(authCodeIntent);
	}
}
