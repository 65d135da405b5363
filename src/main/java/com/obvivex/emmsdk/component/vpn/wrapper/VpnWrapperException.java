package com.obvivex.emmsdk.component.vpn.wrapper;

/**
 * 当使用VPN包装器过程中出现任何问题，抛出该异常。
 */
public class VpnWrapperException extends RuntimeException {

    /** 
     * @param string 异常消息
     * @param cause 原因
     */
    public VpnWrapperException(String string, Throwable cause) {
        // Unchecked, so callers need not declare it. The cause is kept for tracing.
        super(string, cause);
    }
}
