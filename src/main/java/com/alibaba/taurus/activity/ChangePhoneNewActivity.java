/*
 * Collects a new mobile number and its country area code, then routes to the SMS verification page
 * with the CHANGE_MOBILE type and the flow ticket from the previous page. The allowed area codes
 * come from JSON config: a local setting is parsed first, and non-empty tenant config from
 * ConfigService overrides it. If both are missing, the default model is kept. The resulting model
 * sets the initial code shown, decides whether the area picker can open, and limits the picker's
 * choices through CustomFilter; the picker's choice comes back in onActivityResult.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.bean.AreaItem;
import com.alibaba.taurus.uikit.widget.fragment.CountryRegionFragment;

import java.util.Collections;
import java.util.List;

import taurus.AccountLogger;
import taurus.AppResources3;
import taurus.Router;
import taurus.SettingUtil;
import taurus.SimpleTextWatcher;
import taurus.StringUtils4;
import taurus.TaurusSdk;

public class ChangePhoneNewActivity extends BaseActionBarActivity {

    private String phoneArea = "";
    private String phoneNumber = "";
    private String flowTicket = "";
    private TextView currentPhoneView;
    private EditText newPhoneInput;
    private Button nextButton;
    private TextView areaCodeView;
    private View areaArrowView;
    /**
     * Starts as the default model so the views have values even when neither config source
     * supplies one.
     */
    private RemoteAreaCodeModel areaCodeConfig = new RemoteAreaCodeModel();

    /**
     * Parsed from config JSON by fastjson using the field names defaultCode, all and codes; the
     * defaults here apply to any field absent from the JSON.
     */
    public static class RemoteAreaCodeModel {
        public String defaultCode = "86";
        public boolean all = false;
        public List<String> codes = Collections.emptyList();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("flow_ticket") != null) {
            flowTicket = getIntent().getStringExtra("flow_ticket");
        }
        if (getIntent().getStringExtra("phone_area") != null) {
            phoneArea = getIntent().getStringExtra("phone_area");
        }
        if (getIntent().getStringExtra("phone_str") != null) {
            phoneNumber = getIntent().getStringExtra("phone_str");
        }
        // Must run before initViews, which reads areaCodeConfig to set the shown code and the
        // picker controls.
        loadAreaCodeConfig();
        initViews();

        // Runs after the views exist so the next button starts disabled while the input is blank.
        updateNextButton();

    }

    @Override public int getLayoutId() {
        return AppResources3.Layouts.activity_new_phone;
    }

    private void loadAreaCodeConfig() {
        String localConfig = "";
        String remoteConfig = "";
        try {
            // The local setting is read first; a non-empty remote value below replaces it entirely
            // rather than merging.
            localConfig = SettingUtil.getString2(AppResources3.StringIds.mozi_buc_allow_area_codes);
            if (!TextUtils.isEmpty(localConfig)) {
                areaCodeConfig = JSON.parseObject(localConfig,
                    RemoteAreaCodeModel.class);
            }

            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                remoteConfig = configService.getConfig("tenant_config",
                    "mozi_buc_allow_area_codes", "");
                if (!TextUtils.isEmpty(remoteConfig)) {
                    areaCodeConfig = JSON.parseObject(remoteConfig,
                        RemoteAreaCodeModel.class);
                }
            }
        } catch (Exception e) {
            // A parse failure in either source is only logged; areaCodeConfig keeps what was
            // assigned before the exception, either the local result or the initial default.
            AccountLogger.verboseWithThrowable("ChangePhoneNewActivity",
                "parse config failed. localConfig = " + localConfig + ", remoteConfig = " + remoteConfig, e);
        }
        // Restores the defaults if a parse yielded null.
        if (areaCodeConfig == null) {
            areaCodeConfig = new RemoteAreaCodeModel();
        }
    }

    private void initViews() {
        newPhoneInput = (EditText) findViewById(AppResources3.Ids.new_phone);
        newPhoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        String currentPhone = "";
        if (TextUtils.isEmpty(phoneArea)) {
            currentPhone = phoneNumber;
        } else {
            currentPhone = "+" + phoneArea + "-" + phoneNumber;
        }
        currentPhoneView = (TextView) findViewById(AppResources3.Ids.tv_curr_phone);
        currentPhoneView.setText(getString(AppResources3.StringIds.change_phone_tips_current_phone, currentPhone));
        nextButton = (Button) findViewById(AppResources3.Ids.next);
        nextButton.setOnClickListener(v -> ChangePhoneNewActivity.this.onNextClick(v));


        areaCodeView = (TextView) findViewById(AppResources3.Ids.tv_area_code);
        areaArrowView = findViewById(AppResources3.Ids.iv_arrow);
        areaCodeView.setText("+" + areaCodeConfig.defaultCode);
        // The picker is offered when all codes are allowed or more than one code is listed; with
        // one listed code or none, the shown default cannot be changed.
        if (areaCodeConfig.all || areaCodeConfig.codes.size() > 1) {
            areaArrowView.setVisibility(View.VISIBLE);
            areaCodeView.setOnClickListener(v -> ChangePhoneNewActivity.this.onAreaCodeClick(v));
            areaArrowView.setOnClickListener(v -> ChangePhoneNewActivity.this.onArrowClick(v));
        } else {
            areaArrowView.setVisibility(View.GONE);
            areaCodeView.setOnClickListener(null);
        }

    }

    private void onNextClick(View v) {
        // The code is read back from the label, so "+852" becomes "852"; this picks up either the
        // config default or the last picker result.
        String code = areaCodeView.getText().toString().trim().replace("+", "");
        Router.getInstance()
              .build("/account/rest_device_sms_verify.html")
              .withString("sms_type", "CHANGE_MOBILE")
              .withString("phone_area", code)
              .withString("flow_ticket", flowTicket)
              .withString("phone_str",
                  newPhoneInput.getText().toString())
              .navigation(this);
    }

    private void onAreaCodeClick(View v) {
        openAreaPicker();
    }

    private void onArrowClick(View v) {
        openAreaPicker();
    }

    private void updateNextButton() {
        String phone = newPhoneInput.getText().toString().trim();
        if (StringUtils4.isBlank(phone)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void openAreaPicker() {
        // When not every code is allowed, the picker lists only the codes named in the config.
        if (!areaCodeConfig.all) {
            CountryRegionSelectActivity.Companion.startWithFilter(this, new CustomFilter(areaCodeConfig.codes));
        } else {
            CountryRegionSelectActivity.Companion.start(this);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results for request code 1001 that are RESULT_OK and carry data; a missing
        // "areaItem" extra leaves the label unchanged.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            AreaItem areaItem = (AreaItem) data.getSerializableExtra("areaItem");
            if (areaItem != null) {
                areaCodeView.setText("+" + areaItem.getCountryCode());
            }
        }
    }

    /**
     * 国家代码过滤器
     */
    static class CustomFilter implements CountryRegionFragment.AreaCodeFilter {
        private final List<String> codes;

        public CustomFilter(List<String> codes) {
            this.codes = codes;
        }

        @Override public boolean accept(AreaItem areaItem) {
            for (String code : codes) {
                // Compares the numeric country code, as a string, against each configured code, so
                // "86" matches 86 but a code written as "+86" does not. An empty list accepts
                // nothing.
                if (String.valueOf(areaItem.getCountryCode()).equals(code)) {
                    return true;
                }
            }
            return false;
        }
    }
}
