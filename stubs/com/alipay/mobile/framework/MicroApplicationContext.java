// Stand-in for the mPaaS framework's application context (the mPaaS framework is not served by a registry).
package com.alipay.mobile.framework;

/**
 * The host framework's context; the upgrade stand-in passes none.
 */
public interface MicroApplicationContext {
}
