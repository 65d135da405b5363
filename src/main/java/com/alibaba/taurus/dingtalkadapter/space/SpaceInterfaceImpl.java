/*
 * Maps a file name to an icon resource id through FileIconResolver, using only the name; the MIME
 * and space-type arguments are ignored.
 */
package com.alibaba.taurus.dingtalkadapter.space;

import android.text.TextUtils;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import taurus.FileIconResolver;

public class SpaceInterfaceImpl extends SpaceInterface {

    @Override
    public int getFileIconByFileNameAndMineType(String filename, String mime_type, String xspaceType) {
        // A null or empty name gives 0 instead of an icon id.
        if (TextUtils.isEmpty(filename)) {
            return 0;
        }

        int fileIconType = FileIconResolver.getFileIconType(filename, "");

        return FileIconResolver.getIconResId(fileIconType);
    }
}
