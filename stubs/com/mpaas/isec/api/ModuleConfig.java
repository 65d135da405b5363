// Stand-in for the mPaaS ISec (secure transport) SDK: the settings a caller hands the SDK's
// socket module, as plain fields.
package com.mpaas.isec.api;

import java.util.List;

public class ModuleConfig {
    public String pfxBiConfig;
    public boolean allowDebugPastVerify;
    public String sslProtocol;
    public boolean isTwoWayVerify;
    public List<String> trustedCerts;
    public ModuleHostNameVerifier hostnameVerifier;
    public String passwordAlgorithm;
    public String gmProtocol;
    public String[] cipherSuites;
    public boolean allowIsec;
    public int allowFailedTimes;
}
