package com.obvivex.emmsdk.api;

/**
 * Every operation comes in two forms, a JSON string or an ApnConfigureInfo. Per the docs, a plain
 * APN needs only ApnName, while a frameProxy APN needs all five fields.
 */
public interface ApnManager {
	/**
	 * apn配置实体，所有字段都是可选的。对于UEM,建议把这些参数都指定
	 */
	public final static class ApnConfigureInfo {
        /**
		 * 接入点名称。对于配置WAP接入点，此参数为必选。
		 */
		public final String ApnName;
        /**
		 * 为网关在连接过程中的验证提供用户名称。
		 */
		public final String UserName;
        /**
		 * 为网关在连接过程中的验证提供用户密码。
		 */
		public final String UserPwd;
        /**
		 * 蜂窝连接网关的主机名。指定此参数表示您要为此 APN 指定 WAP 网关。
		 */
		public final String ProxyHost;
        /**
		 * 蜂窝连接网关的端口号。此参数是指定 ProxyHost 参数后才必选，即为可选。否则，您可以在指定 ProxyHost 后选用此参数。
		 */
		public final String ProxyPort;
		/**
		 * Stores the arguments unchecked into public final fields, so the object cannot change
		 * after it is built. Checking ApnName belongs to isValidConfigureInfo. ProxyPort is a
		 * String, not a number.
		 */
		public ApnConfigureInfo(final String apnName, final String username, final String pwd, final String proxyHost, final String proxyPort){
			ApnName = apnName;
			UserName = username;
			UserPwd = pwd;
			ProxyHost = proxyHost;
			ProxyPort = proxyPort;
		}
	}
	
	/**
	 *  设置apn接口
	 * @param jsonString  json格式的apn配置信息
	 * @return  true：成功 false：失败
	 */
	public boolean configureApn(final String jsonString);

	/**
	 * 设置apn接口
	 * 如果只是单纯设置apn,则apnInfo中只传apnName,其他字段可以为null
	 * 如果是支持Uem的frameProxy apn，则apnInfo中的五个字段都需要传递
	 * @param apnInfo  参见ApnConfigureInfo对象说明
	 * @return  true：成功 false：失败
	 */
	public boolean configureApn(final ApnConfigureInfo apnInfo);
	/**
	 * 判断入参是否有效
	 * @param jsonString
	 * @return
	 */
	public boolean isValidConfigureInfo(final String jsonString);

	/**
	 * 判断入参是否有效
	 * apnInfo中的apnName不能为空
	 * @param apnInfo
	 * @return
	 */
	public boolean isValidConfigureInfo(final ApnConfigureInfo apnInfo);
}
