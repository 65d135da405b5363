// Stand-in for the mPaaS framework's application context (the mPaaS framework is not served by a registry).
package com.alipay.mobile.framework;

import android.content.Context;

/**
 * The host framework's context: the running application and its services by interface name.
 */
public interface MicroApplicationContext {

    Context getApplicationContext();

    /** The service registered under the interface's name; null when none is. */
    <T> T findServiceByInterface(String interfaceName);
}
