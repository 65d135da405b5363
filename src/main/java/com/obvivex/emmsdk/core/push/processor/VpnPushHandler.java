/*
 * Turns a pushed JSON array of VPN settings into DeviceConfig.VPN entries, then creates one VPN
 * configuration per entry. On enterprise devices each entry becomes a Knox VpnProfile; otherwise
 * it becomes a row inserted through the VPN content provider. Each success adds a history entry
 * keyed by the new profile or row id. Once a non-empty list is processed, the handler sets
 * resultCode to 1 and broadcasts "vpn.connectivity".
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.model.VpnData;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.param.VpnProfile;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.component.vpn.VpnTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VPN命令下发处理器
 */
public class VpnPushHandler extends PushCommandHandler2 {

    public VpnPushHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pManager) {
        NsLog.d(tag, "  下发VPN配置cmd=22");
        // Stays null when the push carries no VPN content; a non-null empty list means the array
        // had no entries.
        ArrayList<DeviceConfig.VPN> vpnList = null;
        String vpnCnt = pManager.getVpnCnt();
        if (!TextUtils.isEmpty(vpnCnt)) {
            try {
        		vpnList = new ArrayList<DeviceConfig.VPN>();
        		JSONArray array = new JSONArray(vpnCnt);
        		for (int i = 0; i < array.length(); i++) {
        			JSONObject json = array.getJSONObject(i);
        			DeviceConfig config = new DeviceConfig();
            		// VPN is an inner class, so each entry needs an enclosing DeviceConfig
            		// instance.
            		DeviceConfig.VPN vpn = config.new VPN();
            		
            		// isNull is true for both a missing key and a JSON null, so such fields keep
            		// their default values.
            		if (!json.isNull("name")) {
            			vpn.name = json.getString("name");
            		}
            		if (!json.isNull("type")) {
            			vpn.type = json.getString("type");
            		}
            		if (!json.isNull("server")) {
            			vpn.server = json.getString("server");
            		}
            		if (!json.isNull("username")) {
            			// The JSON "username" and "password" are stored in the fields acount and
            			// key.
            			vpn.acount = json.getString("username");
            		}
            		if (!json.isNull("password")) {
            			vpn.key = json.getString("password");
            		}
            		if (!json.isNull("allowEncryption")) {
            			vpn.L2TPSecretEnable = json.getInt("allowEncryption");
            		}
            		if (!json.isNull("sharedSecretData")) {
            			vpn.IPSecPreSharedKey = json.getString("sharedSecretData");
            		}
            		if (!json.isNull("encryptionLevel")) {
            			vpn.level = json.getInt("encryptionLevel");
            		}
            		vpnList.add(vpn);
				}
        	} catch (JSONException e) {
				e.printStackTrace();
				// One bad entry discards the whole list, including entries parsed before it, so
				// nothing from this push is applied.
				vpnList = null;
        	}
        }
        NsLog.d(tag, "vpnList="+vpnList);
        // An empty array gives size 0 and leaves resultCode and the policy record untouched.
        if (vpnList != null && vpnList.size() > 0) {
            //记录策略
            PolicyUtil.recordPolicy(context,pManager.getFlownum(), PolicyTypeEnums.POLICY_VPN.getCode());
            String flownum = pManager.getFlownum();
            for (DeviceConfig.VPN policy : vpnList) {
                if(DeviceUtil.isEnterpriseDevice(context)){
                    // The profile is named from the current time in hex, so two entries created
                    // within the same millisecond get the same string.
                    VpnProfile profile = new VpnProfile(Long.toHexString(System.currentTimeMillis()));
                    profile.rememberPassword = true;
                    profile.vpnType = VpnTypeEnums.getCodeByLabel(policy.type);
                    profile.profileName = policy.name;
                    profile.serverName = policy.server;
                    profile.userName = policy.acount;
                    profile.userPassword = policy.key;
                    // The Knox path always sets encryption level 0; the provider path below stores
                    // the pushed level.
                    profile.encryptionLevel = 0;

                    //L2TP secret
                    profile.l2tpSecretEnable = policy.L2TPSecretEnable;
                    //IPSec pre-shared key
                    profile.ipSecPreSharedKey = policy.IPSecPreSharedKey;

                    try {
                        // A failure for one profile is caught and the loop goes on; history is
                        // added only after creation succeeds.
                        EmmCore.getKnoxService().createVpnProfile(profile);
                        PolicyUtil.addVpnHistory(context,flownum,"" + profile.id,policy.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    ContentValues  values = new ContentValues();
                    values.put("NAME", policy.name);
                    values.put("SERVER", policy.server);
                    values.put("TYPE", policy.type);
                    values.put("USER_NAME", policy.acount);
                    values.put("PWD", policy.key);
                    // New rows start disconnected, with the password marked as remembered.
                    values.put("STATUS", VpnData.ConnectionStatuEnums.DISCONNECTED.toString());
                    values.put("REMEMBER_PWD", "1");
                    values.put("ENCRYPTION_LEVEL", policy.level);
                    values.put("L2TP_SECRET_ENABLE", policy.L2TPSecretEnable);
                    values.put("IPSEC_PRESHARED_KEY", policy.IPSecPreSharedKey);
                    Uri uri = context.getContentResolver().insert(ProviderUris.vpnListUri, values);

                    // A null uri means the insert returned nothing, so no history is written; a
                    // non-numeric last segment makes parseId throw, which is caught below.
                    if (uri != null) {
                        try {
                            long id = ContentUris.parseId(uri);
                            if (id != -1) {
                                NsLog.d(tag, "已增加VPN配置");
                                //处理完策略更新到数据库
                                PolicyUtil.addVpnHistory(context,flownum,id+"",policy.name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // Set to 1 as soon as the list is non-empty, even if each creation or insert failed.
            resultCode = 1;
            //配置完VPN后通知更新
            context.sendBroadcast(new Intent("vpn.connectivity"));
        }
        return resultCode;
    }
}
