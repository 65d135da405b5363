// Stand-in for the mini-app engine's (Ariver) package install listener: told whether it worked.
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String errorMessage);
}
