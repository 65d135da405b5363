// Stand-in for the mPaaS ISec (secure transport) SDK: the host name check its socket module runs.
package com.mpaas.isec.api;

import javax.net.ssl.HostnameVerifier;

public interface ModuleHostNameVerifier extends HostnameVerifier {
}
