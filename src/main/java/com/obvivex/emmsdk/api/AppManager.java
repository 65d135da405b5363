package com.obvivex.emmsdk.api;

import android.util.SparseArray;

import com.obvivex.emmsdk.api.model.AppBasic;
import com.obvivex.emmsdk.api.model.AppCategoryInfo;
import com.obvivex.emmsdk.api.model.AppDetail;
import com.obvivex.emmsdk.api.model.UpdateInfo;

import java.util.List;

/**
 * 采用回调方式返回应用列表
 * 返回值为0，一定有回调
 * 返回值为其他，一定无回调
 */
public interface AppManager {

	/** Puts a shortcut of the given app of the secure space on the home screen. */
	boolean createSpaceAppShortcut(int appId);


	/**
	 * Negative, so it cannot be mistaken for 0, which means a callback will follow. It also does
	 * not collide with any value in EmmErrorCode, whose negatives stop at -4. As with any non-zero
	 * return, no listener call is made.
	 */
	public static int ERR_UPDATE_INFO_IS_NULL = -101;	

	/**
	 * 反馈APP安装结果
	 * @param result 安装结果，true成功，false失败
	 * @param packagename 包名
	 * @param appversion 应用版本
	 */
	void postInstallResult(boolean result,String packagename,String appversion);

	/**
	 * 反馈APP卸载结果
	 * @param result 卸载结果，true成功，false失败
	 * @param packagename 包名
	 * @param appversion 应用版本
	 */
	void postUninstallResult(boolean result,String packagename,String appversion);
	/**
	 * 是否隐藏应用图标
	 * @return true隐藏，false不隐藏
	 */
	boolean shouldHideAppIcon();

	/**
	 *APP分发接口
	 * @param respData 升级参数信息
	 * @param listener 回调接口
	 * @return 返回0时，才有回调
	 */
	int updateMdmApp(UpdateInfo respData,UpdateMdmListListener listener);
	
	/**
	 * 获取应用列表 加载到已被存储的应用包括未安装的
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每业加载的分组数
	 * @param lisener
	 *            回调接口
	 * @return 返回成功时，解析成功，才有回调。如果返回其它，则没有回调
	 */
	int getAppList(int pageIndex,int pageSize, LoadAppListListener lisener);
	
	/**
	 * 获取下载中应用列表
	 * @param listener 回调接口
	 * @return 返回成功时，解析成功，才有回调。如果返回其它，则没有回调
	 */
	int getDownloadingAppList(LoadAppListListener listener);
	/**
	 * 获取可更新应用列表
	 * @param listener 回调接口
	 * @return 返回成功时，解析成功，才有回调。如果返回其它，则没有回调
	 */
	int getUpdatingAppList(LoadAppListListener listener);
	/**
	 * 获取已安装应用列表
	 * @param listener 回调接口
	 * @return 返回成功时，解析成功，才有回调。如果返回其它，则没有回调
	 */
	int getInstalledAppList(LoadAppListListener listener);

	/**
	 * 必装列表
	 * @param listener 回调接口
	 */
	void getInstalledAndMustAppList(LoadAppListListener listener);

	/**
	 * 获取app集合列表，返回数量总和
	 * @return 数量总和
	 */
	int getAppListTotalSize();
	/**
	 * 获取应用详情
	 * 
	 * @param appId
	 *            应用ID，不为-1
	 * @param listener
	 *            回调接口
	 * @return 返回成功时，解析成功，才有回调。如果返回其它，则没有回调
	 */
	int getAppDetail(int appId, AppDetailLoadListener listener);

	/**
	 * 获取应用中文分组名称
	 * 
	 */
	SparseArray<String> getAppClassNameList();

	/**
	 * 获取应用分组的分类信息列表
     */
	int getAppCategoryNameList(LoadAppCategoryNameListListener listener);

	/**
	 * 根据给定的kidIds的分类信息列表
     */
	int getAppListWithAppUUIDs(String kindIds, int pageIndex, int pageSize, LoadAppListListener lisener);


	/**
	 * 安装应用
	 * 
	 * @param appId
	 *            应用ID
	 * @return 返回状态码，0为下载中
	 */
	int installApp(int appId);

	/**
	 * 卸载应用
	 * 
	 * @param appId
	 *            应用ID
	 * @return 返回状态码，0为卸载中
	 */
	int uninstallApp(int appId);

	/**
	 * 打开应用
	 * 
	 * @param appId
	 *            应用ID
	 * @return 返回状态码，0为应用启动中
	 */
	int openApp(int appId);

	/**
	 * 获取应用状态
	 * 
	 * @param appId
	 *            应用ID，只能是普通应用
	 * @return 返回应用状态
	 */
	AppStatus getAppStatus(int appId);

	/**
	 * 暂停下载
	 * 
	 * @param appId
	 *            应用ID
	 * @return 返回状态码，0为暂停下载中
	 */
	int pauseDownload(int appId);

	/**
	 * 取消安装
	 * 
	 * @param appId
	 *            应用ID
	 * @return 返回状态码，0为取消安装中
	 */
	int cancelInstall(int appId);

	/**
	 * 根据状态码获取错误描述
	 * 
	 * @param errCode
	 *            状态码
	 * @return 错误描述
	 */
	String getErrorString(int errCode);

	/**
	 * 通知界面
	 */
	String installAction = "installListChangedAction";
	/**
	 * These are action names for list-change notifications. A sender and its receiver must use the
	 * same strings, so renaming one side silently breaks the other.
	 */
	String unInstallAction = "unInstallListChangedAction";

	/**
	 * An install notification identifies the app by its app id, while an uninstall notification
	 * identifies it by package name. A receiver must read the extra key that matches the action it
	 * received, not assume both keys are present.
	 */
	String installAppId = "installListChangedAppId";
	/**
	 * This is a package name, not an app id. It cannot be passed to the int appId methods of this
	 * interface.
	 */
	String unInstallPackageName = "unInstallListChangedPackageName";

	/**
	 * 过滤应用列表
	 * 
	 * @param currentOrder
	 *            当前页的应用排序ID，没有可以传null
	 * @param appOrders
	 *            需要过滤的应用ID
	 * @param listener
	 *            回调接口
	 * @return 0为过滤中
	 */
	int filterOutApp(int[] currentOrder, int[] appOrders,
			LoadAppListListener listener);

	/**
	 * 获取非法调用的错误信息
	 */
	String EXTRA_ERROR_MESSAGE = "error_message";
	
	
	/**
	 * 搜索应用
	 * 
	 * @param keyword
	 *            搜索关键字，空或者null时，不调用
	 * @param listener
	 *            回调接口
	 * @return 0为搜索中
	 */
	int searchApp(String keyword, final LoadAppListListener listener);

	/**
	 * 获取沙盒路径
	 * 
	 * @param id
	 *            应用唯一标识（packagename和下载地址组成的md5字符串）
	 * @param checksum
	 *            应用升级时的校验码，可以传null，一次性下载任务，该参数可以不传
	 * @param filetype
	 *            0：沙盒内进行下载，1：沙盒外进行下载
	 * @return 沙盒路径
	 */
	String getApkPath(String id, String checksum, int filetype);

	/**
	 * APP类型
	 */
	public enum AppType {
		/**
		 * Appending a constant keeps every existing ordinal() value. Inserting one in the middle
		 * shifts all later ordinals, which matters wherever an ordinal is stored or sent.
		 */
		General, InKnox, SandBox, UemContainer
	}
	
	/**
	 * APP状态
	 */
	public enum AppStatus{
		/**
		 * This enum is the value returned by getAppStatus and passed to every onAppStatusChanged
		 * callback in this interface. Adding a status means each listener's handling must cover
		 * it.
		 */
		Unknown,Downloading,Pause,Installed,Uninstalled,Updatable
	}
    
	/**
	 * 加载/过滤函数回调接口
	 */
	public static interface OnLoadFailedListener {
		/**
		 * 加载失败回调函数
		 * 
		 * @param errCode
		 *            错误码
		 * @param errorMessage
		 *            错误消息
		 */
		public void onFailure(int errCode, String errorMessage);
	}

	/**
	 * 应用加载完成回调
	 */
	public static interface LoadAppListListener extends
			OnLoadFailedListener {
		/**
		 * 应用加载完成回调函数
		 * 
		 * @param appMap
		 *            应用信息
		 */
		public void onSuccess(List<AppBasic> appMap);
	}

    /**
     * 加载信息详情完成回调接口
     */
	public static interface AppDetailLoadListener extends
			OnLoadFailedListener {
		/**
		 * 应用信息详情加载完成
		 * 
		 * @param appDetails
		 *            应用信息详情
		 */
		public void onSuccess(AppDetail appDetails);
	}

	/**
	 * 应用分组名称加载完成回调接口
	 */
	public static interface LoadAppCategoryNameListListener extends
			OnLoadFailedListener {
		/**
		 * 应用分组名称加载完成
		 *
		 * @param categoryInfos
		 *            应用分组名称
		 */
		public void onSuccess(List<AppCategoryInfo> categoryInfos);
	}

	/**
	 * 应用状态改变和下载进度的回调接口
	 */
	public static interface AppCenterManageListener {
		/**
		 * 应用列表发送变化
		 */
		public void onAppListChanged();

		/**
		 * 应用状态改变监听器
		 * 
		 * @param appId
		 *            应用ID
		 * @param status
		 *            应用状态
		 */
		public void onAppStatusChanged(int appId, AppStatus status);

		/**
		 * 应用下载进度监听器
		 * 
		 * @param appid
		 *            应用ID
		 * @param progress
		 *            进度
		 */
		public void onAppDownloading(int appid, int progress);
		
		/**
		 * appcenter是否置灰
		 * @param disable
		 */
		public void onAppCenterDisabled(boolean disable);
	}

	/**
	 * 应用分发数据加载回调
	 */
	public static interface AppRecommendManagerListener {
		/**
		 * 应用分发数据加载成功回调
		 * 
		 * @param result
		 *            json字符串
		 */
		public void onAppRecommendSuccess(String result);

		/**
		 * 应用分发数据加载失败回调
		 * 
		 * @param errCode
		 *            错误码
		 */
		public void onAppRecommendFailure(int errCode);
	}

	/**
	 * 门户json数据的回调接口
	 */
	public static interface PortalManagerListener {
		/**
		 * 关于门户分发的错误回调方法
		 * 
		 * @param errCode
		 *            错误代码
		 */
		public void onPortalFailure(int errCode);

		/**
		 * 关于门户分发的成功回调方法
		 * 
		 * @param result
		 *            json数据
		 */
		public void onPortalSuccess(String result);
	}

	/**
	 * update mdm list enent 回调接口
	 */
	public static interface UpdateMdmListListener extends
			OnLoadFailedListener {
		/**
		 * 应用状态改变监听器
		 * 
		 * @param appId
		 *            应用ID
		 * @param status
		 *            应用状态
		 */
		public void onAppStatusChanged(int appId, AppStatus status);
	}
	
	/**
	 * app详情页面卸载回调接口
	 */
	public static interface AppDetailManagerListener {
		/**
		 * 应用状态改变监听器
		 * 
		 * @param appId
		 *            应用ID
		 * @param status
		 *            应用状态
		 */
		public void onAppStatusChanged(int appId, AppStatus status);

		/**
		 * 应用下载进度监听器
		 * 
		 * @param appId
		 *            应用ID
		 * @param progress
		 *            进度
		 */
		public void onAppDownloading(int appId, int progress);

		/**
		 * 卸载失败回调
		 * 
		 * @param errorCode
		 *            错误码
		 */
		public void onUninstallFailure(int errorCode);

		/**
		 * 卸载成功回调
		 */
		public void onUninstallSuccess();
	}

	/**
	 * 注册应用中心管理回调接口
	 * 
	 * @param listener
	 *            应用中心回调接口
	 */
	void setAppCenterManageListener(AppCenterManageListener listener);

	/**
	 * 注册app详情页面卸载回调接口
	 * 
	 */
	void setAppDetailManagerListener(AppDetailManagerListener listener);
	/**
	 * 设置默认应用
	 * @param packageName
	 *            默认应用包名
	 */
	void setDefaultApp(String packageName);

	/**
	 * 获取默认应用
	 * @return 默认应用包名
	 */
	String getDefaultApp();

	/**
	 * 启动默认应用
     */
	boolean launchDefaultApp();

	/**
	 * 获取门户的数据
	 * @param manager 门户分发回调接口
	 */
	void getPortalData(PortalManagerListener manager);

	/**
	 * 获取应用中心的推荐数据
	 * @param manager 应用推荐回调接口
	 */
	void getAppRecommendData(AppRecommendManagerListener manager);

	/**
	 * 显示应用中心相关应用卸载界面对话框
	 */
	void showAppDialog();
	/**
	 * 获取banner信息
	 */
	void getBannerSetting(AppRecommendManagerListener manager);

	/**
	 * APP是否是被禁用
	 * @return
     */
	 boolean isAppCenterDisabled();

	/**
	 * 判断UEM是否被禁用，true：禁用，false：没禁用
	 * @return
     */
	 boolean isDisableUEM();
}
