/*
 * Keeps local app records in step with package installs and removals. An add binds the matching
 * plugin service or launches the antivirus scan. If the package has an entry in EmmCore's geo app
 * map, the add also stores it in PackageDao, reports it and drops the entry. A removal announces
 * uninstall success and deletes the PackageDao row. For packages in the secondary app map it also
 * marks the push record, deletes config and sandbox policy, and reports status. Both paths refresh
 * the workbench, may start the violation check service, and then dispatch action 3107.
 */
package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IPushAppliInfoDAO;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.AppInfoModel;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.business.app.PackageDao;
import com.obvivex.emmsdk.service.ViolationRepeatCheckService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装/卸载监听广播
 */
public class PackageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();// 获取包名
		if(TextUtils.isEmpty(packageName)){
			NsLog.e("PackageReceiver", "得不到包名");
			return;
		}
		// Drops the eight-character "package:" prefix from the data string.
		packageName = packageName.substring(8);
		NsLog.d(PackageReceiver.class.getSimpleName() , intent.getAction() + ", pkgName=" + packageName);
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

			if("com.nq.mdm.admin".equals(packageName)){//管理助手安装成功，发送绑定服务
				boolean isSuccess = EmmCore.bindMdmService();
				NsLog.d(PackageReceiver.class.getSimpleName(), "bindServiceSuccess:"+isSuccess);

			}else if("com.obvivex.emm.samsungplugin".equals(packageName)){
				boolean result = EmmCore.bindSamsungService();
				NsLog.d(PackageReceiver.class.getSimpleName() ,"bind samsung service:" + result);
			}else if("com.nq.mdm.antivirusplugin".equals(packageName)){

				try {
					Intent scanIntent = new Intent();
					NsLog.d(PackageReceiver.class.getSimpleName() ,"startAntivirusService....................");
					scanIntent.setAction("com.nq.mdm.antivirusplugin.ui.ScanAcvitity");
					scanIntent.setClassName("com.nq.mdm.antivirusplugin", "com.nq.mdm.antivirusplugin.ui.ScanAcvitity");
					// NEW_TASK is needed because a receiver context is not an activity. A missing
					// or failing scan activity is only logged.
					scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(scanIntent);
				} catch (Exception e) {
					NsLog.e(PackageReceiver.class.getSimpleName() ,"exception while startAntivirusService,"+e);
				}

			}else if("com.obvivex.emm.huaweiplugin".equals(packageName)){
				boolean ret = EmmCore.bindHuaweiService();
				NsLog.d(PackageReceiver.class.getSimpleName() , "bind hua wei plugin result:" + ret);

			}

			List<String> packages = new ArrayList<String>();
			packages.add(packageName);

			// The map entry is removed after use, so a repeated add broadcast for the same package
			// is not reported twice.
			AppInfo appInfo = EmmCore.getGeoAppInfos().get(packageName);
			if(appInfo != null){
				PackageDao dao = PackageDao.getInstance(context);
				LocalAppInstalledModel localModel = dao.findByPkgName(packageName);
				// An existing row's domain type is carried into the new insert. With no row it is
				// -1.
				int domainType = -1;
				if (null != localModel) {
					domainType = localModel.getDomainType();
				}
				dao.insertPackage(packageName, appInfo.appClass, domainType);
				dao.close();

				EmmCore.getGeoAppInfos().remove(packageName);

				AppUtil.notifyAppStore(appInfo.appId + "", packageName);
				// Reports status 7 for the app id after an install; the removal path reports 9.
				AppUtil.reportAppStatus(context, appInfo.appId+"", 7);
			}

			notifyWorkbench(context, packageName);
		}else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
			// The uninstall-success broadcast goes out before the local row is deleted.
			AppInfo appInfo = EmmCore.getSecondaryAppInfos().get(packageName);
			if(appInfo != null){

				Intent intentSuccess = new Intent("com.nq.mam.broadcast.appuninstallstatus");
				intentSuccess.putExtra("packageName", packageName);
				intentSuccess.putExtra("success", true);
				intentSuccess.putExtra("id", appInfo.appId+"");
				context.sendBroadcast(intentSuccess);
			}

			PackageDao dao = PackageDao.getInstance(context);
			dao.deletePackage(packageName);
			dao.close();

			// Re-reads the same map entry. It is removed at the end of this block, so this cleanup
			// happens once per package.
			appInfo = EmmCore.getSecondaryAppInfos().get(packageName);
			if(appInfo != null){
				IPushAppliInfoDAO pushAppliInfoDAOImpl = DaoFactory.getPushAppliInfoDAOImpl(context);
				AppInfoModel pushModel = pushAppliInfoDAOImpl.findByPackageName(packageName);
				// The push record is set to class 9 only when it exists with a positive id and is
				// not already 9, which skips a needless update.
				if (pushModel!=null && pushModel.getId()>0) {
					NsLog.d(PackageReceiver.class.getSimpleName(), "pushModel =" + pushModel);
					if (pushModel.getS_class()!=9) {
						pushModel.setS_class(9);
						pushAppliInfoDAOImpl.update(pushModel);
					}
				}
				pushAppliInfoDAOImpl.close();
				context.getContentResolver().delete(ProviderUris.appConfigUri, "PKG_NAME=?", new String[]{packageName});

				SandBoxUtil.deletePolicyByPkgName(packageName);
				AppUtil.reportAppStatus(context, appInfo.appId+"", 9);
				EmmCore.getSecondaryAppInfos().remove(packageName);

			}

			notifyWorkbench(context, packageName);
		}

		// The violation check is skipped while the isBackground flag is true. The flag defaults to
		// false, so with no stored value the service starts. Start failures are logged.
		if (!SharedPreferenceDbManager.getInstance(context).getB("isBackground", Boolean.FALSE)) {
			Intent service = new Intent(context, ViolationRepeatCheckService.class);
			service.putExtra("packageName", packageName);
			service.putExtra("app_operation", intent.getAction());
			try{
				context.startService(service);
			} catch(SecurityException e){
				NsLog.d(PackageReceiver.class.getSimpleName(),"PackageReceiver SecurityException");
			}catch (Exception e){
				NsLog.d(PackageReceiver.class.getSimpleName(),"excuteCheck Exception");
			}
		}

		// Dispatched for every broadcast that gets past the empty-name check, whatever the action.
		NextActionInfo info = new NextActionInfo(3107);
		ActionDispatcher.dispatch(context, info, null, null);
	}

	/**
	 * Sends at most one reload broadcast, and only when some supported app config has this package
	 * name.
	 */
	private void notifyWorkbench(Context context, String packageName){
		List<AppConfigModel> appModelList = AppConfigUtil.getSupportedAppConfigs(context);
		for(AppConfigModel model : appModelList){
			if(packageName.equals(model.getPkgName())){
				NsLog.d("PackageReceiver", "sendReloadAppBroadcast initWorkbenchData");
				context.sendBroadcast(new Intent("com.nq.mdm.broadcast.workbench.reloadapp"));
				break;
			}
		}
	}

}
