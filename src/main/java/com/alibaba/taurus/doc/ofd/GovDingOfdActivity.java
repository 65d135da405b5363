/*
 * Opens OFD documents through OfdActivity after installing the license and two watermark views.
 * The license is resolved the same way as in GDOfdServiceProvider: resources first, then
 * "app_config" overrides. Once OfdActivity signals that a view is ready, that view gets a
 * DingguardSdkBridge overlay under the "docPreview" key. Both views sit in static fields of
 * OfdActivity, which onDestroy clears.
 */
package com.alibaba.taurus.doc.ofd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.dorvador.ofdviewui.activity.OfdActivity;

import taurus.DingguardSdkBridge;
import taurus.ReadyCallback;
import taurus.Resources3;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class GovDingOfdActivity extends OfdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final View waterMarkView = new View(this);
        final View secondWaterMarkView = new View(this);
        String ofdLicenseKey = this.getString(Resources3.ResourceIds.ofd_license_key);
        String ofdLicenseValue = this.getString(Resources3.ResourceIds.ofd_license_value);

        ofdLicenseKey = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "ofdLicenseKey", ofdLicenseKey);
        ofdLicenseValue = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "ofdLicenseValue", ofdLicenseValue);
        // The license is installed even when it is empty; that case is handled only after
        // super.onCreate.
        OfdActivity.setLicense(ofdLicenseKey, ofdLicenseValue);

        OfdActivity.setWaterMark(waterMarkView, new ReadyCallback() {
            @Override
            public void onReady() {
                DingguardSdkBridge service = TaurusSdk.getService(DingguardSdkBridge.class);
                // If the bridge is not registered, the view stays without an overlay and no error
                // is raised.
                if (service != null) {
                    service.attachOverlay(GovDingOfdActivity.this, waterMarkView, "docPreview");
                }
            }
        });
        OfdActivity.setSecondWaterMark(secondWaterMarkView, new ReadyCallback() {
            @Override
            public void onReady() {
                DingguardSdkBridge service = TaurusSdk.getService(DingguardSdkBridge.class);
                if (service != null) {
                    service.attachOverlay(GovDingOfdActivity.this, secondWaterMarkView, "docPreview");
                }
            }
        });

        super.onCreate(savedInstanceState);

        // An empty key or value shows an unsupported-document toast and closes the activity right
        // after its base creation.
        if (TextUtils.isEmpty(ofdLicenseKey) || TextUtils.isEmpty(ofdLicenseValue)) {
            ToastUtil.showToast(TaurusManager.getApplication(), getString(Resources3.ResourceIds.unsupport_document_type));
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static fields stops them from holding views whose context is this destroyed
        // activity.
        OfdActivity.waterMarkView = null;
        OfdActivity.secondWaterMarkView = null;
    }
}
