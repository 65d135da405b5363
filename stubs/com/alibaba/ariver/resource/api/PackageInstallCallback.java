// Stand-in for the mini-app engine's (Ariver) app package install listener: told whether the
// package was installed and the directory it lies in.
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String installPath);
}
