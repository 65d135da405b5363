/*
 * Stand-in for the instant-patch SDK's verifier hook: asked before a patch file is installed.
 */
package com.android.alibaba.ip.server;

import com.android.alibaba.ip.common.PatchInfo;

public interface IPatchVerifier {

    boolean verify(String patchPath, PatchInfo patchInfo);
}
