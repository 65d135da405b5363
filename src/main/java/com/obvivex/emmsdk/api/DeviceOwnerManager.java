/*
 * Declares device and profile owner operations, each taking a Context: default launcher setup,
 * user creation and switching, per-package use restriction, permission granting, and lookup of a
 * preset configuration model.
 */
package com.obvivex.emmsdk.api;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;

public interface DeviceOwnerManager {
    boolean setUEMAsDefaultLauncher(Context context, String uemLauncherPackage);

    void addUserToSystem(Context context);

    void removeDeviceOwner(Context context);

    boolean isDeviceOwnerApp(Context context);

    void switchToUser(Context context, boolean sendIntent);

    boolean isProfileOwnerApp(Context context);

    boolean isDeviceOrProfileOwnerApp(Context context);

    void disAllowUseApp(Context context, String packageName, boolean disallow);

    void autoGrantPermissions(Context context);

    PresetDeviceOwnerConfigModel getPresetConfig(Context context);

    boolean isAutoGrantPermissions(Context context);
}
