/*
 * Holds only a shared default value of zero and defines no preference accessors.
 */
package com.obvivex.emmsdk.base.spInfo;

public class DefaultStateInfo extends SpInfoBase {

	// 默认状态值
	public static final int DEFAULT_VALUE = 0;
}
