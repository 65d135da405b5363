/*
 * Tells the permission layer which runtime permissions a bridge action still needs: every
 * requested permission the activity has not yet been granted, plus BLUETOOTH_SCAN when className
 * equals "startBluetoothDevicesDiscovery".
 */
package com.alibaba.taurus.web.core.provider;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.ariver.permission.api.proxy.BridgeActionPermissionConverter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BridgeActionConvert implements BridgeActionPermissionConverter {

    @Override
    public ArrayList<String> convert(Activity activity, String className, Method method, String[] permissions) {
        ArrayList<String> permissionList = new ArrayList<>();
        // Null permissions start from an empty list.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }
        // BLUETOOTH_SCAN is added whatever its grant state; the contains check only prevents a
        // duplicate entry.
        if (!permissionList.contains("android.permission.BLUETOOTH_SCAN")) {
            if (TextUtils.equals(className, "startBluetoothDevicesDiscovery")) {
                permissionList.add("android.permission.BLUETOOTH_SCAN");
            }
        }
        return permissionList;
    }
}
