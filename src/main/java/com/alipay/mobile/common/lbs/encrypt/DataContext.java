package com.alipay.mobile.common.lbs.encrypt;

/**
 * The context of the call that a value is encrypted or decrypted for (see {@link UtilWX}). The
 * cipher does not depend on it: UtilWX takes it and passes every value through SecurityCipher.
 */
public class DataContext {
}
