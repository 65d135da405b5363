/*
 * Decides whether OFD documents open in GovDingOfdActivity. The license key and value come from
 * app resources, each overridden by an "app_config" entry when one exists. Null is returned when
 * either value is empty, or when the enableOfdPreview setting does not parse as true.
 */
package com.alibaba.taurus.doc.ofd;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.taurus.config.ConfigService;

import taurus.DocumentActivityProvider;
import taurus.Resources3;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class GDOfdServiceProvider implements IProvider, DocumentActivityProvider {
    @Override
    public Class getActivityClass() {
        String ofdLicenseKey = TaurusManager.getApplication().getString(Resources3.ResourceIds.ofd_license_key);
        String ofdLicenseValue = TaurusManager.getApplication().getString(Resources3.ResourceIds.ofd_license_value);

        ofdLicenseKey = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "ofdLicenseKey", ofdLicenseKey);
        ofdLicenseValue = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "ofdLicenseValue", ofdLicenseValue);


        // The license check comes first, so when there is no license the preview flag is never
        // read.
        if (TextUtils.isEmpty(ofdLicenseKey) || TextUtils.isEmpty(ofdLicenseValue)) {
            return null;
        }

        // The preview switch falls back to the enable_ofd_preview resource string.
        // Boolean.parseBoolean accepts only "true", ignoring case, so "TRUE" enables preview while
        // "1", "yes" or null disable it.
        String enableOfdPreviewStr = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "enableOfdPreview",
            TaurusManager.getApplication().getResources().getString(Resources3.ResourceIds.enable_ofd_preview));

        Boolean enableOfdPreview = Boolean.parseBoolean(enableOfdPreviewStr);
        if (!enableOfdPreview) {
            return null;
        }
        return GovDingOfdActivity.class;
    }

    @Override
    public void init(Context context) {

    }
}
