/*
 * Runs a kiosk home screen that pins the device to allowed apps read from shared preferences,
 * shows them in a grid and launches the tapped one. onStart enters lock task, and each onResume or
 * matching broadcast reloads the list; when it holds another installed app, device-owner policy is
 * applied through the admin component: user restrictions, keyguard and status bar, allowed
 * lock-task packages and this activity as persistent home. When no other allowed app is installed,
 * or the exit broadcast arrives, exitKioskMode lifts that policy, restores restrictions saved on
 * entry and finishes.
 */
package com.obvivex.emmsdk.cosu.locktask;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.LauncherAppInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class KioskModeActivity extends Activity {

    /**
     * Static and shared by the adapter and click listener; onCreate replaces it and each reload
     * clears and refills it in place.
     */
    private static List<LauncherAppInfo> appList;

    /**
     * Packages allowed in lock task; after a reload it always ends with this app's own package.
     */
    private ArrayList<String> lockedPackages;
    private ComponentName adminComponent;
    private DevicePolicyManager devicePolicyManager;
    private PackageManager packageManager;
    /**
     * Restrictions saved before kiosk entry and restored on exit; the presence of the first key in
     * preferences marks that a snapshot already exists.
     */
    private static final String[] RESTRICTIONS = new String[] {
            UserManager.DISALLOW_SAFE_BOOT,
            UserManager.DISALLOW_FACTORY_RESET,
            UserManager.DISALLOW_ADD_USER,
            UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
            UserManager.DISALLOW_ADJUST_VOLUME
    };
    private GridView gridView;
    private KioskAppAdapter adapter;
    /**
     * 应用列表数据修改监听广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NsLog.d("KioskModeActivity", "数据变化  onReceive   action  :" + action);
            if ("com.nq.mdm.kiosk.exit".equals(action)) {
                KioskModeActivity.this.exitKioskMode();
            } else {
                NsLog.d("KioskModeActivity", "数据变更，更新数据");
                KioskModeActivity.this.loadLockedApps();
            }
        }
    };

    /**
     * 加载允许的app列表
     */
    private void loadLockedApps() {

        SharedPreferences preferences = getSharedPreferences("kiosk_preference_file",
                Context.MODE_PRIVATE);
        // The stored set is copied into a new list, so the edits below never touch the saved
        // preference.
        lockedPackages = new ArrayList<>(
                preferences.getStringSet("kiosk_apps", new HashSet<String>()));
        NsLog.d("KioskModeActivity", "LOCKED_APP_PACKAGE_LIST FROM SP  size :" + lockedPackages.size());
        NsLog.d("KioskModeActivity", "LOCKED_APP_PACKAGE_LIST FROM SP   :" + lockedPackages.toString());

        //App包不能离开托管状态
        lockedPackages.remove(getPackageName());
        // Removing first and then adding leaves exactly one copy of this app's package at the end,
        // even when the stored set already held it.
        lockedPackages.add(getPackageName());
        appList.clear();
        // the locked apps that are installed, with their names and icons, shown in the grid
        for (String lockedPackage : lockedPackages) {
            try {
                // An allowed package that is not installed throws NameNotFoundException and is
                // left out of the grid, but it stays in lockedPackages and still reaches
                // setLockTaskPackages.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockedPackage, 0);
                LauncherAppInfo launcherAppInfo = new LauncherAppInfo();
                launcherAppInfo.packageName = lockedPackage;
                launcherAppInfo.appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
                launcherAppInfo.appIcon = packageManager.getApplicationIcon(applicationInfo);
                appList.add(launcherAppInfo);
            } catch (PackageManager.NameNotFoundException e) {
                NsLog.d("KioskModeActivity", "locked app not installed :" + lockedPackage);
            }
        }
        NsLog.d("KioskModeActivity", "Kiosk app show  list size :" + appList.size());
        // This app is always installed and always listed, so one entry or fewer means no other
        // allowed app is present; for example, a stored set of two uninstalled packages yields one
        // entry and the activity leaves kiosk mode.
        if (appList.size() <= 1) {
            exitKioskMode();
            return;
        }
        //开启专用模式
        setKioskLockdown(true);

        // A new adapter is set on every reload, so the grid redraws from the refilled list.
        adapter = new KioskAppAdapter(this, appList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions index the same list the adapter shows; a package with no launch intent
                // does nothing when tapped.
                LauncherAppInfo launcherAppInfo = appList.get(position);
                String appPackage = launcherAppInfo.packageName;
                PackageManager p = getPackageManager();
                Intent mainIntent = p.getLaunchIntentForPackage(appPackage);
                if (mainIntent != null) {
                    KioskModeActivity.this.startActivity(mainIntent);
                }
            }
        });
    }

    /**
     * 退出专属模式
     */
    public void exitKioskMode() {
        // Lock task stops before the policy is lifted; setKioskLockdown(false) then empties the
        // lock-task package list and drops this activity as persistent home.
        stopLockTask();
        setKioskLockdown(false);
        // Returns this activity's enabled state to the manifest default without killing the app.
        ComponentName component = new ComponentName(getPackageName(), getClass().getName());
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvivex_activity_kiosk_mode);
        gridView = (GridView) findViewById(R.id.gridview);
        // Created here because loadLockedApps, run from onResume, clears this list and would fail
        // on null.
        appList = new ArrayList<>();
        lockedPackages = new ArrayList<>();

        IntentFilter ifPackageFilter = new IntentFilter();
        ifPackageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        ifPackageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        ifPackageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package data URI, so they need this scheme and a filter of
        // their own, apart from the app's custom actions.
        ifPackageFilter.addDataScheme("package");
        //注册应用列表数据修改监听广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.app.config.change.for.dedicate");
        intentFilter.addAction("com.nq.mdm.kiosk.exit");
        registerReceiver(receiver, ifPackageFilter);
        // From Android 13 the custom actions are registered as not exported; earlier versions
        // guard them with an app-specific permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Every DevicePolicyManager call in this class passes this admin component.
        adminComponent = new ComponentName(getApplicationContext(), DeviceManagerReceiver.class);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        packageManager = getPackageManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消应用列表数据变化广播接收的注册
        unregisterReceiver(receiver);
        NsLog.d("KioskModeActivity", "++  onDestroy  ++");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NsLog.d("KioskModeActivity", "++  onResume  ++");

        // Reloading on each resume picks up list changes made while the activity was hidden and
        // reapplies the lockdown.
        loadLockedApps();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Below Android 6 only the boolean check exists; from 6 on, any state other than
        // LOCK_TASK_MODE_NONE, including pinned, counts as already locked and startLockTask is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!am.isInLockTaskMode()) {
                startLockTask();
            }
        } else {
            if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
                startLockTask();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NsLog.d("KioskModeActivity", "++  onStop  ++");
    }

    @SuppressWarnings("deprecation")
    private void setRestriction(String restriction, boolean disallow) {
        if (disallow) {
            devicePolicyManager.addUserRestriction(adminComponent, restriction);
        } else {
            devicePolicyManager.clearUserRestriction(adminComponent, restriction);
        }
    }

    /**
     * Applies or lifts kiosk policy as a unit; the enable path reads lockedPackages, so it must
     * run after loadLockedApps has filled it.
     */
    private void setKioskLockdown(boolean enabled) {
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //保存原有的用户限制，退出时恢复
                Bundle previousRestrictions =
                        devicePolicyManager.getUserRestrictions(adminComponent);
                SharedPreferences preferences =
                        getSharedPreferences("kiosk_preference_file", Context.MODE_PRIVATE);
                // The snapshot is taken only when none exists, so the enable that runs on every
                // resume keeps the pre-kiosk values instead of saving kiosk ones; for example, if
                // adding users was allowed before, false is stored and restored on exit.
                if (!preferences.contains(RESTRICTIONS[0])) {
                    SharedPreferences.Editor editor = preferences.edit();
                    for (String key : RESTRICTIONS) {
                        editor.putBoolean(key, previousRestrictions.getBoolean(key));
                    }
                    editor.commit();
                }
            }
            setRestriction(UserManager.DISALLOW_SAFE_BOOT, enabled);
            setRestriction(UserManager.DISALLOW_FACTORY_RESET, enabled);
            setRestriction(UserManager.DISALLOW_ADD_USER, enabled);
            setRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, enabled);
            setRestriction(UserManager.DISALLOW_ADJUST_VOLUME, enabled);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SharedPreferences preferences =
                        getSharedPreferences("kiosk_preference_file", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : RESTRICTIONS) {
                    // Each saved value is restored and its key removed, so the next enable takes a
                    // fresh snapshot; a missing key reads as false and clears that restriction.
                    setRestriction(key, preferences.getBoolean(key, false));
                    editor.remove(key);
                }
                editor.commit();
            } else {
                // With no snapshot below Android 7, exit clears all five restrictions whatever
                // their earlier state.
                for (String key : RESTRICTIONS) {
                    setRestriction(key, false);
                }
            }
        }
        // Keyguard and status bar follow the same flag in both directions.
        devicePolicyManager.setKeyguardDisabled(adminComponent, enabled);
        devicePolicyManager.setStatusBarDisabled(adminComponent, enabled);
        // Matches home intents, so while kiosk is on the home action resolves to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (enabled) {
            String[] apps = lockedPackages.toArray(new String[0]);
            devicePolicyManager.setLockTaskPackages(adminComponent, apps);
            devicePolicyManager.addPersistentPreferredActivity(adminComponent, filter,
                    new ComponentName(getPackageName(), KioskModeActivity.class.getName()));
        } else {
            // An empty array removes every package from lock task, and the persistent preferred
            // activities set for this app's package are cleared.
            devicePolicyManager.setLockTaskPackages(adminComponent, new String[]{});
            devicePolicyManager.clearPackagePersistentPreferredActivities(adminComponent,
                    getPackageName());
        }
    }
}
