/*
 * Applies a pushed Wi-Fi policy. handle parses the JSON array in the push's Wi-Fi content into
 * DeviceConfig.Wifi objects, removes networks previously recorded for the same flow number, then
 * adds every entry through addWifiList. addWifiList sends 802.1x enterprise entries to
 * addEnterpriseWifi and all others to PushExeUtil.addPersonalWifi. addEnterpriseWifi resolves
 * certificate names from the certificate history provider and builds a WifiConfiguration. When
 * every add succeeds and Wi-Fi was already on, handle waits and, if the last entry auto-joins,
 * reports success only when the device is connected to that entry's SSID.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.business.push.PushExeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi配置策略推送处理类（cmd=21）
 */
public class WifiPushProcessor extends PushCommandHandler2 {

	public WifiPushProcessor(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel push) {
		NsLog.d(tag, "  下发WiFi配置cmd=21");
		// An empty or null Wi-Fi payload leaves wifiList null, so nothing is deleted or added and
		// the inherited resultCode is returned.
		String wifi = push.getWifiCnt();
		List<DeviceConfig.Wifi> wifiList = null;
		if (!TextUtils.isEmpty(wifi)) {
			try {
				wifiList = new ArrayList<DeviceConfig.Wifi>();
				JSONArray wifiJsonArray = new JSONArray(wifi);
				DeviceConfig config = new DeviceConfig();
				for(int i = 0; i < wifiJsonArray.length(); i++){
					JSONObject jsonObject = wifiJsonArray.getJSONObject(i);
					// Wifi is an inner class of DeviceConfig, so each entry is created through the
					// one config instance; keys that are absent or JSON null leave that field at
					// its default.
					DeviceConfig. Wifi wifiObj = config.new Wifi();
					if(!jsonObject.isNull("SSID")){
						wifiObj.SSID = jsonObject.getString("SSID");
					}
					if(!jsonObject.isNull("encryptionType")){
						wifiObj.type = jsonObject.getString("encryptionType");
					}
					if(!jsonObject.isNull("autoJoin")){
						// autoJoin and hiddenNetwork arrive as strings and are parsed to ints; 1
						// means on, which is what the later checks of auto and hide test for.
						wifiObj.auto = Integer.parseInt(jsonObject.getString("autoJoin"));
					}
					if(!jsonObject.isNull("hiddenNetwork")){
						wifiObj.hide = Integer.parseInt(jsonObject.getString("hiddenNetwork"));
					}
					if(!jsonObject.isNull("password")){
						wifiObj.pass = jsonObject.getString("password");
					}
					if(!jsonObject.isNull("eap")){
						wifiObj.eap = jsonObject.getString("eap");
					}

					if(!jsonObject.isNull("phase2")){
						wifiObj.phase2 = jsonObject.getString("phase2");
					}

					if(!jsonObject.isNull("ident")){
						wifiObj.ident = jsonObject.getString("ident");
					}

					if(!jsonObject.isNull("anonIdent")){
						wifiObj.anonIdent = jsonObject.getString("anonIdent");
					}
					if(!jsonObject.isNull("caCertId")){
						wifiObj.caCertId = jsonObject.getString("caCertId");
					}

					if(!jsonObject.isNull("clientCertId")){
						wifiObj.clientCertId = jsonObject.getString("clientCertId");
					}

					if(!jsonObject.isNull("wifiHotspotMacUrl")){
						wifiObj.macAddress = jsonObject.getString("wifiHotspotMacUrl");
					}
					if(!jsonObject.isNull("allowWifiHotspot")){
						wifiObj.allowWifiHotspot = jsonObject.getString("allowWifiHotspot");
						if(!TextUtils.isEmpty(wifiObj.allowWifiHotspot)){
							// The hotspot setting is stored as soon as its entry is parsed, so it
							// stays saved even if a later entry fails to parse and the list is
							// discarded.
							ManagePolicyInfo.setAllowWifiHotspot(wifiObj.allowWifiHotspot);
						}
					}

					wifiList.add(wifiObj);
				}
			}catch (JSONException e){
				NsLog.e(tag, "exception:" + e);
				// Any malformed entry drops the whole list, so a partly valid payload applies no
				// networks at all.
				wifiList = null;
			}
		}
		NsLog.d(tag, "wifiList=" + wifiList);
		if(wifiList != null && wifiList.size()>0){
			// Networks previously recorded for this flow number are removed before the new list is
			// added.
			PolicyUtil.deleteWifiByFlow(context, push.getFlownum());
			// resultCode becomes 1 only if every entry was added; the first failure stops the loop
			// with 0.
			resultCode = addWifiList(push.getFlownum(), wifiList);

			NsLog.d(tag, "=====addWifi over resultCode=======" + resultCode);

			if(resultCode==1){//wifi全部增加成功。
				WifiManager wifiManager = 	(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				// If Wi-Fi was off, turning it on is the last check: success returns resultCode
				// (1) without waiting for a connection, and failure to enable returns 0.
				if(!wifiManager.isWifiEnabled()){
					boolean isSetWifiEnabled =	wifiManager.setWifiEnabled(true);
					if(!isSetWifiEnabled){
						NsLog.d(tag, "wifi无法打开，操作失败");
						return  0;
					}
				}else{

					try {
						// The five-second pause gives an auto-joined network time to connect
						// before the current SSID is read; an interrupt only shortens the wait.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						NsLog.e(tag, "exception:" + e);
					}

					// Only the last entry added is checked; for example, with entries A then B
					// where B has autoJoin 1, the result is 1 only when the current SSID equals
					// B's SSID, ignoring case.
					DeviceConfig.Wifi wifiObj = wifiList.get(wifiList.size() - 1);

					if (wifiObj.auto == 1) {//最后一个wifi为自动连接时才判断当前连接的wifi，否则直接返回result

						String SSID = DeviceUtil.getCurrentSsid(context);

						if (!TextUtils.isEmpty(SSID)) {
							NsLog.d(tag, "=====cur wifi ssid=======" + SSID + "    config wifi ssid: " + wifiObj.SSID
									+ "   RESULT:" + (SSID.equalsIgnoreCase(wifiObj.SSID) ? 1 : 0));

							return SSID.equalsIgnoreCase(wifiObj.SSID) ? 1 : 0;
						} else {
							// An empty current SSID counts as failure.
							return 0;
						}
					}else {
						return resultCode;
					}
				}



			}



		}

		// Reached when the list was empty or unparsed, an add failed (0), or Wi-Fi was off and was
		// switched on (1).
		return resultCode;
	}

	/**
	 * 依次增加wifi，全部成功返回1，有一个失败则返回0
	 */
	private int addWifiList(String flownum, List<DeviceConfig.Wifi> wifiList) {
		int resultFlag = PushExeUtil.NO_FLAG;
		// Entries are added in list order and the loop returns 0 at the first failure, leaving
		// networks added before it in place. The type must equal "802.1x Enterprise" exactly to
		// take the enterprise path; a null or any other type is added as a personal network.
		for (DeviceConfig.Wifi wifiObj : wifiList) {
			NsLog.d("PushExeUtil", "开始增加wifi:" + wifiObj.SSID);
			NsLog.d("addwifilist", "wifi list:" + wifiObj);
			String type = wifiObj.type;
			if (type != null && type.equals("802.1x Enterprise")) {
				if (!addEnterpriseWifi(flownum, wifiObj)) {
					return 0;
				}
			} else if (!PushExeUtil.addPersonalWifi(context, wifiObj, flownum)) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * 增加一个802.1x企业wifi，成功返回true
	 */
	private boolean addEnterpriseWifi(String flownum, DeviceConfig.Wifi wifiObj) {
		// Each certificate id is resolved to its CERT_NAME through the certificate history
		// provider. A given id with no matching row fails the whole add, while an empty id skips
		// the lookup and leaves the name null.
		String caCertName = null;
		if (!TextUtils.isEmpty(wifiObj.caCertId)) {
			NsLog.d("PushExeUtil", "在数据库中查找CA证书：" + wifiObj.caCertId);
			Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri, new String[]{"CERT_NAME"},
					"CERT_ID=?", new String[]{wifiObj.caCertId}, null);
			if (cursor == null) {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				return false;
			}
			// moveToFirst returns false when there is no row, so the cursor is closed before
			// returning.
			if (!cursor.moveToFirst()) {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				cursor.close();
				return false;
			}
			caCertName = cursor.getString(0);
			NsLog.d("PushExeUtil", "查找到证书名称为：" + caCertName);
			cursor.close();
		}
		String clientCertName = null;
		if (!TextUtils.isEmpty(wifiObj.clientCertId)) {
			NsLog.d("PushExeUtil", "在数据库中查找用户证书：" + wifiObj.clientCertId);
			Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri, new String[]{"CERT_NAME"},
					"CERT_ID=?", new String[]{wifiObj.clientCertId}, null);
			if (cursor == null) {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				return false;
			}
			if (!cursor.moveToFirst()) {
				NsLog.e("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				cursor.close();
				return false;
			}
			clientCertName = cursor.getString(0);
			NsLog.d("PushExeUtil", "查找到证书名称为：" + clientCertName);
			cursor.close();
		}
		// These keystore URIs are used only by the pre-API-18 branch below, and only when the
		// matching certificate name is non-empty.
		String caCertPath = "keystore://CACERT_" + caCertName;
		String clientCertPath = "keystore://USRCERT_" + clientCertName;
		String privateKeyPath = "keystore://USRPKEY_" + clientCertName;

		WifiConfiguration configuration = new WifiConfiguration();
		// WifiConfiguration expects the SSID wrapped in double quotes, so Office becomes "Office".
		configuration.SSID = "\"" + wifiObj.SSID + "\"";
		configuration.priority = 40;
		configuration.hiddenSSID = wifiObj.hide == 1;
		// Each bit set is cleared before enabling EAP key management, the WPA2 (RSN) and WPA
		// protocols and the listed ciphers, so no earlier bits remain.
		configuration.allowedKeyManagement.clear();
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		configuration.allowedGroupCiphers.clear();
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		configuration.allowedPairwiseCiphers.clear();
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		configuration.allowedProtocols.clear();
		configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		// From API 18 the public WifiEnterpriseConfig is used; older systems take the reflection
		// branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Eap names match case-insensitively; an empty or unknown name maps to NONE, and SIM
			// or AKA below API 21 leaves the method unset.
			if (wifiObj.eap.isEmpty()) {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.NONE);
			} else if (wifiObj.eap.equalsIgnoreCase("PEAP")) {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
			} else if (wifiObj.eap.equalsIgnoreCase("TLS")) {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
			} else if (wifiObj.eap.equalsIgnoreCase("TTLS")) {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
			} else if (wifiObj.eap.equalsIgnoreCase("PWD")) {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PWD);
			} else if (wifiObj.eap.equalsIgnoreCase("SIM")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
				}
			} else if (wifiObj.eap.equalsIgnoreCase("AKA")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.AKA);
				}
			} else {
				configuration.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.NONE);
			}
			// Phase 2 follows the same scheme: empty or unrecognised values map to NONE.
			if (wifiObj.phase2.isEmpty()) {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
			} else if (wifiObj.phase2.equalsIgnoreCase("PAP")) {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
			} else if (wifiObj.phase2.equalsIgnoreCase("MSCHAP")) {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
			} else if (wifiObj.phase2.equalsIgnoreCase("MSCHAPV2")) {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
			} else if (wifiObj.phase2.equalsIgnoreCase("GTC")) {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.GTC);
			} else {
				configuration.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
			}
			// On this branch the resolved certificate names are applied as keystore aliases,
			// together with password and identities.
			try {
				if (!TextUtils.isEmpty(caCertName)) {
					// The alias setters are looked up by reflection, and any failure there aborts
					// the add with false before the network is created.
					Method setCaAlias = WifiEnterpriseConfig.class.getMethod("setCaCertificateAlias", String.class);
					setCaAlias.invoke(configuration.enterpriseConfig, caCertName);
				}
				if (!TextUtils.isEmpty(clientCertName)) {
					Method setClientAlias = WifiEnterpriseConfig.class.getMethod("setClientCertificateAlias", String.class);
					setClientAlias.invoke(configuration.enterpriseConfig, clientCertName);
				}
			} catch (Exception e) {
				NsLog.e("PushExeUtil", "exception:" + e);
				return false;
			}
			configuration.enterpriseConfig.setPassword(wifiObj.pass);
			configuration.enterpriseConfig.setIdentity(wifiObj.ident);
			configuration.enterpriseConfig.setAnonymousIdentity(wifiObj.anonIdent);
		} else {
			// 低版本系统通过反射设置WifiConfiguration$EnterpriseField
			try {
				Class<?> enterpriseFieldClass = null;
				// The nested EnterpriseField class is found by its binary name among the public
				// member classes; if it is absent, no enterprise value is set but the network is
				// still added below.
				for (Class<?> clazz : WifiConfiguration.class.getClasses()) {
					if (clazz.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
						enterpriseFieldClass = clazz;
						break;
					}
				}
				Field anonymousIdentityField = null;
				Field phase2Field = null;
				Field caCertField = null;
				Field eapField = null;
				Field privateKeyField = null;
				Field passwordField = null;
				Field clientCertField = null;
				Field identityField = null;
				// Each enterprise setting is a public WifiConfiguration field holding an
				// EnterpriseField object, matched here by field name.
				for (Field field : WifiConfiguration.class.getFields()) {
					String fieldName = field.getName();
					if (fieldName.equals("anonymous_identity")) {
						anonymousIdentityField = field;
					} else if (fieldName.equals("ca_cert")) {
						caCertField = field;
					} else if (fieldName.equals("client_cert")) {
						clientCertField = field;
					} else if (fieldName.equals("eap")) {
						eapField = field;
					} else if (fieldName.equals("identity")) {
						identityField = field;
					} else if (fieldName.equals("password")) {
						passwordField = field;
					} else if (fieldName.equals("phase2")) {
						phase2Field = field;
					} else if (fieldName.equals("private_key")) {
						privateKeyField = field;
					}
				}
				if (enterpriseFieldClass != null) {
					Method setValueMethod = null;
					// The last public method named setValue is kept and invoked on each field's
					// EnterpriseField object.
					for (Method method : enterpriseFieldClass.getMethods()) {
						if (method.getName().trim().equals("setValue")) {
							setValueMethod = method;
						}
					}
					setValueMethod.invoke(eapField.get(configuration), wifiObj.eap);
					setValueMethod.invoke(phase2Field.get(configuration), wifiObj.phase2);
					setValueMethod.invoke(anonymousIdentityField.get(configuration), wifiObj.anonIdent);
					// Certificate and key paths are set only when a name was resolved; the client
					// certificate name supplies both the USRCERT and USRPKEY paths.
					if (!TextUtils.isEmpty(caCertName)) {
						setValueMethod.invoke(caCertField.get(configuration), caCertPath);
					}
					if (!TextUtils.isEmpty(clientCertName)) {
						setValueMethod.invoke(privateKeyField.get(configuration), privateKeyPath);
						setValueMethod.invoke(clientCertField.get(configuration), clientCertPath);
					}
					setValueMethod.invoke(identityField.get(configuration), wifiObj.ident);
					setValueMethod.invoke(passwordField.get(configuration), wifiObj.pass);
				}
				// adhocSSID and frequency are set in their own try so that a missing field only
				// logs; frequency is given the fixed value 2462.
				try {
					Field adhocSsidField = WifiConfiguration.class.getField("adhocSSID");
					Field frequencyField = WifiConfiguration.class.getField("frequency");
					adhocSsidField.setBoolean(configuration, false);
					frequencyField.setInt(configuration, 2462);
				} catch (Exception e) {
					NsLog.e("PushExeUtil", "exception:" + e);
				}
			} catch (Exception e) {
				// Any reflection failure here is only logged, so the network is still added with
				// whatever was already set.
				NsLog.e("PushExeUtil", "exception:" + e);
			}
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on before addNetwork; the result of setWifiEnabled is not checked
		// here.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		int networkId = wifiManager.addNetwork(configuration);
		// addNetwork returns -1 on failure. Otherwise the network is enabled, and when auto is 1
		// enableNetwork with true also disables other configured networks so this one is tried.
		// The id is then recorded in history against the flow with the quoted SSID.
		if (networkId != -1) {
			NsLog.d("PushExeUtil", "企业wifi增加成功：" + networkId);
			if (wifiObj.auto == 1) {
				wifiManager.enableNetwork(networkId, true);
			}
			PolicyUtil.addWifiHistory(context, flownum, networkId, "\"" + wifiObj.SSID + "\"", null);
			return true;
		}
		return false;
	}

}
