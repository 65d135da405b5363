/*
 * Bound service exposing an IEmmService binder through which other apps query EMM state. Most
 * calls read stored settings such as server address, tenant, user, device registration and policy
 * flags and return them directly; several return a fixed false or empty string. The user password
 * goes only to callers that pass this app's signing-certificate hash and are signed with the same
 * key, with getKeystoreSha computing that hash.
 */
package com.obvivex.emmsdk.service.aidl;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.LocalAppManager;
import com.obvivex.emmsdk.core.fence.FenceUtils;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.core.fence.processor.FenceDispatcher;

import emm.aidl.sdk.service.IEmmService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* 
 * 向外部应用提供 EMM 信息的 AIDL 服务
 */
public class AidlServer extends Service {

	protected static final String TAG = "AidlServer";

	/**
	 * A single binder instance, handed to every client by onBind.
	 */
	private IEmmService.Stub mBinder = new IEmmService.Stub() {

		@Override
		public boolean isContainerEnable() {
			return new FencePolicyDao().isSafeContainerAllowed(getApplicationContext());
		}

		@Override
		public int getFenceInterval() {

			return LocationFenceInfo.getFenceInterval();
		}

		@Override
		public List<PAppInfo> getInstalledInnerAppList() {
			// The DAO is closed right after findAll, so the loop below works only on the in-memory
			// list.
			LocalAppManager localDao = LocalAppManager
					.getInstance(AidlServer.this.getApplicationContext());
			List<LocalAppInstalledModel> appList = localDao.findAll();
			localDao.close();

			List<PAppInfo> innerAppList = new ArrayList<PAppInfo>();

			if (appList == null)
				return innerAppList;

			PAppInfo appInfo = null;
			Iterator<LocalAppInstalledModel> it = appList.iterator();
			while (it.hasNext()) {
				LocalAppInstalledModel item = it.next();

				if (item.getAppClass() == 1) {// 只需要企业应用，不需要公有应用
					String packageName = item.getPkg_name();
					// Entries for which AppUtil.getPackageInfo returns null are left out of the
					// result.
					PackageInfo packageInfo = AppUtil
							.getPackageInfo(packageName);
					if (packageInfo != null) { 
						appInfo = new PAppInfo();
						appInfo.setPkgName(packageName);
						appInfo.setVersionName(packageInfo.versionName);
						appInfo.setVersionCode(packageInfo.versionCode);
						innerAppList.add(appInfo);
					}
				}
			}
			return innerAppList;
		}

		@Override
		public void doCheckFence() {
			// 执行地理围栏检查
			FenceDispatcher fenceDispatcher = new FenceDispatcher(getApplicationContext());
			// Runs the geo-fence check first, then re-evaluates the geo and the mixed fence
			// policies in that order.
			fenceDispatcher.checkGeoFence();
			FenceUtils.analysisGeoAndMixFencePolicy(getApplicationContext(), "fence_geo_all");
			FenceUtils.analysisGeoAndMixFencePolicy(getApplicationContext(), "fence_mix_all");
		}

		@Override
		public String getUserPwd(String sigature) {
			// getKeystoreSha encodes with Base64.DEFAULT, which ends the string with a newline, so
			// trim is needed to compare it with the caller's value. Both checks must pass: the
			// supplied string matches and PackageManager reports the calling uid signed like this
			// app; otherwise the empty string is returned.
			String signRef = getKeystoreSha().trim();
			if (signRef.equals(sigature)
					&& getPackageManager().checkSignatures(Binder.getCallingUid(),
							android.os.Process.myUid()) == PackageManager.SIGNATURE_MATCH) {
				return UserSettings.getUserPassword();
			}
			return "";
		}

		@Override
		public String getTenantId() {
			return ServerInfo.getTenantId();
		}

		@Override
		public String getProxyIpport() {
			String ipport = ServerInfo.getProxyIp();
			NsLog.d(TAG, "in AidlServer.getProxyIpport:" + ipport);
			return ipport;
		}

		@Override
		public int getMcmStatus() {
			return ManagePolicyInfo.getDisableMcmType();
		}

		@Override
		public String getServerIp() {
			return ServerInfo.getServerIp();
		}

		@Override
		public String getUserName() {
			return UserSettings.getUserName();
		}

		@Override
		public String getUdid() {
			return EmmSDK.getDeviceInfoManager().getUdid();
		}

		@Override
		public boolean isDeviceActived() {
			return DeviceInfo.isRegisterDiviceComplete();
		}

		@Override
		public boolean getLoginStatus() {
			return UserSettings.hasLoggedIn();
		}

		@Override
		public boolean enableSag() {
			return false;
		}

		@Override
		public String getUserEmail() {
			return "";
		}

		@Override
		public boolean isMemDataDelievered() {
			return false;
		}

		@Override
		public boolean enableAudit() {
			return ManagePolicyInfo.isNeedAudit();
		}

		@Override
		public String getMemIP() {
			return "";
		}

		@Override
		public String getMemPort() {
			return "";
		}

	};

	/**
	 * Takes the SHA-1 digest of each signing certificate and Base64-encodes it; with several
	 * signatures the value from the last one processed is returned. Returns null when package info
	 * cannot be read or has no signatures, and a digest failure stops the loop keeping the
	 * previous value.
	 */
	private String getKeystoreSha() {
		Signature[] signs;
		try {
			String packageName = getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			signs = packageInfo.signatures;
		} catch (Exception e) {
			return null;
		}
		if (signs == null) {
			return null;
		}
		String sha1 = null;
		for (Signature sign : signs) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA"); // 此处为SHA1
				md.update(sign.toByteArray());
				sha1 = new String(Base64.encode(md.digest(), Base64.DEFAULT));
			} catch (Exception e) {
				break;
			}
		}
		return sha1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

}
