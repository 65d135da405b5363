/*
 * Builds the help, license and support page URLs by formatting string resources with the host and
 * tenant ids. Both ids are read from ServerInfo once, when the singleton is created, so this
 * instance does not see later changes to them.
 */
package com.obvivex.emmsdk.manager.setting;

import android.content.Context;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.SettingManager;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;

public class SettingManagerImpl implements SettingManager {

    private static SettingManager instance;

    private Context context;
    private String hostId;
    private String tenantId;

    private SettingManagerImpl(Context context) {
        this.context = context;
        this.hostId = ServerInfo.getHostId();
        this.tenantId = ServerInfo.getTenantId();
    }

    /**
     * The first call's context is kept, and every later call returns that same instance.
     */
    public static SettingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingManagerImpl.class) {
                if (instance == null) {
                    instance = new SettingManagerImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String helpUrl() {
        return context.getString(R.string.obvivex_setting_help_web_url, hostId, tenantId);
    }

    @Override
    public String licenseUrl() {
        return context.getString(R.string.obvivex_setting_license_web_url, hostId, tenantId);
    }

    @Override
    public String supportUrl() {
        return context.getString(R.string.obvivex_setting_support_web_url, hostId, tenantId);
    }

}
