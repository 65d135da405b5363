package com.obvivex.emmsdk.api.model;

/**
 * 用户信息类
 *
 */
public class UserInfo {

	/** 用户名 */
    public final String UserName;

    /** 通用名 */
    public final String CommonName;

    /** 组名 */
    public final String GroupName;

	/** 用户是否登录 */
	public final boolean IsLoggedIn;

	/** 用户是否需要修改登录密码 <p>
	 * true：需要修改登录密码，false：不需要修改 */
	public final boolean NeedModifyLoginPassword;

	/** 是否是AD用户 */
	public final boolean IsAdUser;

	/** 是否需要应用解锁密码 */
	public final boolean NeedAppUnlockPassword;

	/** 密码时效（天） */
	public final int LoginPasswordDuration;

	/** 密码强度 */
	public final int LoginPasswordStrengthLevel;

	/** 是否允许用户注销,true:允许， false:不允许 */
	public boolean allowLogout;

	/**设备管理权限类型*/
	public String deviceAdminType;

	/** 是否完成所有引导 */
	public boolean isAllGuideComplete;

	/** 是否需要引导 */
	public boolean needGuide;

	/** 是否开启权限提示引导 */
	public boolean enablePermissionGuide;

	/**
	 * @param pUserName 用户名
	 * @param pCommonName 通用名
	 * @param pGroupName 组名
	 * @param pIsLoggedIn 用户是否登录
	 * @param pNeedModifyLoginPassword
	 * 用户是否需要修改登录密码<p>
	 * true：需要修改登录密码，false：不需要修改
	 * @param pIsAdUser 是否是AD用户
	 * @param pNeedAppUnlockPassword  是否需要应用解锁密码
	 * @param pIsAllGuideComplete 是否完成所有引导
	 * @param pLoginPasswordDuration 密码时效（天）
	 * @param pLoginPasswordStrengthLevel 密码强度
	 * @param pDeviceAdminType 设备管理权限类型
	 * @param pAllowLogout  是否允许注销
	 * @param pNeedGuide 是否需要弹出引导页
	 * @param pEnablePermissionGuide 是否开启引导权限
	 */
	public UserInfo(String pUserName, String pCommonName, String pGroupName,
					boolean pIsLoggedIn, boolean pNeedModifyLoginPassword, boolean pIsAdUser,
					boolean pNeedAppUnlockPassword, boolean pIsAllGuideComplete, int pLoginPasswordDuration, int pLoginPasswordStrengthLevel,
					String pDeviceAdminType, boolean pAllowLogout, boolean pNeedGuide, boolean pEnablePermissionGuide) {
		// The first nine fields are final and fixed here; the rest can change later.
		// pIsAllGuideComplete comes before the two int arguments, unlike the field order, so
		// swapping neighbouring booleans still compiles.
		super();
		UserName = pUserName;
		CommonName = pCommonName;
		GroupName = pGroupName;
		IsLoggedIn = pIsLoggedIn;
		NeedModifyLoginPassword = pNeedModifyLoginPassword;
		IsAdUser = pIsAdUser;
		NeedAppUnlockPassword = pNeedAppUnlockPassword;
		LoginPasswordDuration = pLoginPasswordDuration;
		LoginPasswordStrengthLevel = pLoginPasswordStrengthLevel;
		deviceAdminType = pDeviceAdminType;
		allowLogout = pAllowLogout;
		isAllGuideComplete = pIsAllGuideComplete;
		needGuide = pNeedGuide;
		enablePermissionGuide = pEnablePermissionGuide;
	}

	
}
