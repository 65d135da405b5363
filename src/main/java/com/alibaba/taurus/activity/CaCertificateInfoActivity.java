/*
 * Shows the details of the user's CA certificate: serial number, issuing authority, subject,
 * binding time and validity term. onCreate blocks screenshots, binds the five row and text pairs,
 * and asks CaOpenPlugin for a CaInfo while a loading dialog is shown. On success, each row is
 * shown only when its value is non-empty, and the root layout is then made visible. On a callback
 * error or a thrown exception, the dialog is dismissed and a message is shown instead.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.AppResources3;
import taurus.CaInfo;
import taurus.CaOpenPlugin;
import taurus.ProgressDialogHelper;
import taurus.ScreenUtils2;
import taurus.ServiceLocator2;
import taurus.TaurusLogger;

public class CaCertificateInfoActivity extends BaseActionBarActivity {

    private LinearLayout rootLayout;
    private LinearLayout serialNumberLayout;
    private TextView serialNumberText;
    private LinearLayout issuingAuthorityLayout;
    private TextView issuingAuthorityText;
    private LinearLayout subjectLayout;
    private TextView subjectText;
    private LinearLayout bindingTimeLayout;
    private TextView bindingTimeText;
    private LinearLayout termValidityLayout;
    private TextView termValidityText;
    /**
     * The dialog options are configured in bindViews, which runs before the first show in
     * loadCertificate.
     */
    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
    private ProgressDialogHelper.DialogConfig loadingOptions = new ProgressDialogHelper.DialogConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so it runs before any other setup in this activity.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        setTitle(AppResources3.string.ca_certificate_info);
        bindViews();
        loadCertificate();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.activity_ca_certificate_info;
    }

    private void bindViews() {
        // The back key can cancel the loading dialog, but touching outside it cannot.
        loadingOptions.cancelable = true;
        loadingOptions.canceledOnTouchOutside = false;

        rootLayout = (LinearLayout) findViewById(AppResources3.id.root);
        serialNumberLayout = (LinearLayout) findViewById(AppResources3.id.ll_serial_number);
        serialNumberText = (TextView) findViewById(AppResources3.id.serial_number);
        issuingAuthorityLayout = (LinearLayout) findViewById(AppResources3.id.ll_issuing_authority);
        issuingAuthorityText = (TextView) findViewById(AppResources3.id.issuing_authority);
        subjectLayout = (LinearLayout) findViewById(AppResources3.id.ll_certificate_subject);
        subjectText = (TextView) findViewById(AppResources3.id.certificate_subject);
        bindingTimeLayout = (LinearLayout) findViewById(AppResources3.id.ll_binding_time);
        bindingTimeText = (TextView) findViewById(AppResources3.id.binding_time);
        termValidityLayout = (LinearLayout) findViewById(AppResources3.id.ll_term_validity);
        termValidityText = (TextView) findViewById(AppResources3.id.term_validity);
    }

    private void loadCertificate() {
        try {
            // The dialog is shown before the query starts. The success, error and exception paths
            // each dismiss it.
            loadingDialog.show(this, loadingOptions, getString(AppResources3.string.ca_loading));
            ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class).queryCaInfo(this, new CaBaseCallBack<CaInfo>() {
                @Override
                public void success(CaInfo caInfo) {
                    loadingDialog.dismiss();
                    // The same pattern repeats for all five fields: an empty or null value hides
                    // the row with GONE, so it takes no space, and any other value is set as the
                    // text and the row is shown.
                    if (TextUtils.isEmpty(caInfo.getSerialNumber())) {
                        serialNumberLayout.setVisibility(View.GONE);
                    } else {
                        serialNumberText.setText(caInfo.getSerialNumber());
                        serialNumberLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(caInfo.getIssuingAuthority())) {
                        issuingAuthorityLayout.setVisibility(View.GONE);
                    } else {
                        issuingAuthorityText.setText(caInfo.getIssuingAuthority());
                        issuingAuthorityLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(caInfo.getSubject())) {
                        subjectLayout.setVisibility(View.GONE);
                    } else {
                        subjectText.setText(caInfo.getSubject());
                        subjectLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(caInfo.getBindingTime())) {
                        bindingTimeLayout.setVisibility(View.GONE);
                    } else {
                        bindingTimeText.setText(caInfo.getBindingTime());
                        bindingTimeLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(caInfo.getTermValidity())) {
                        termValidityLayout.setVisibility(View.GONE);
                    } else {
                        termValidityText.setText(caInfo.getTermValidity());
                        termValidityLayout.setVisibility(View.VISIBLE);
                    }
                    // The root layout is made visible only on success. The error paths leave it as
                    // it is.
                    rootLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void error(String errorCode, String errorMsg) {
                    // The message from the plugin is shown to the user and logged under the
                    // AccountModule tag.
                    loadingDialog.dismiss();
                    ToastUtil.showToast(CaCertificateInfoActivity.this, errorMsg);
                    TaurusLogger.error("AccountModule", "CaCertificateInfoActivity", errorMsg);
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised while showing the dialog, locating the plugin or starting
            // the query, then shows a fixed failure message through ScreenUtils2.
            loadingDialog.dismiss();
            e.printStackTrace();
            ScreenUtils2.showChangePhoneToast(this, 148, 120, "获取证书信息失败");
        }
    }

}
