package com.alibaba.taurus.ipatch;

import android.text.TextUtils;

import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.server.IPatchVerifier;

import java.io.File;

import taurus.Md5Util;

/**
 * Lets the patcher install a patch file only when it is the file the patch config describes: it
 * exists, and its size and md5 match the config where the config gives them.
 */
public class PatchChecker implements IPatchVerifier {

    @Override
    public boolean verify(String patchPath, PatchInfo patchInfo) {
        if (TextUtils.isEmpty(patchPath) || patchInfo == null) {
            return false;
        }
        File patchFile = new File(patchPath);
        if (!patchFile.isFile() || patchFile.length() == 0) {
            return false;
        }
        if (patchInfo.getSize() > 0 && patchFile.length() != patchInfo.getSize()) {
            return false;
        }
        return TextUtils.isEmpty(patchInfo.getMd5())
                || TextUtils.equals(patchInfo.getMd5(), Md5Util.getFileMd5(patchFile));
    }
}
