/*
 * Shows a CA certificate application page with an optional tip from the Intent, then asks the user
 * to accept an agreement before moving to the identity and PIN setup route. Accepting navigates
 * and finishes this activity; declining only closes the dialog.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.R;
import taurus.Router;
import taurus.ScreenUtils2;

public class ApplyCaCertificateActivity extends BaseActionBarActivity {
    /**
     * Stays empty unless the Intent carries the extra, and getStringExtra can make it null, which
     * TextUtils.isEmpty treats as empty.
     */
    private String applyRecord = "";
    private TextView applyTip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Blocks screenshots of this window before the layout is set up.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);

        setTitle(R.string.account_ca_credentials);
        // Views must be bound before the tip text is applied below.
        initViews();
        if (getIntent()!= null) {
            applyRecord = getIntent().getStringExtra("applyRecord");
            if (!TextUtils.isEmpty(applyRecord)) {
                applyTip.setText(applyRecord);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_ca_certificate;
    }

    private void initViews(){
        Button nextBtn = (Button) findViewById(R.id.btn_next);
        applyTip = (TextView) findViewById(R.id.apply_cert_tip);
        nextBtn.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View v) {
        showAgreementDialog();
    }

    private void showAgreementDialog(){
        CertAgreementDialog dialog = new CertAgreementDialog.Builder(this)
                .setNegativeButton((d, which) -> dismissDialog(d, which))
                .setPositiveButton(this::onAgreeConfirmed)
                .create();
        // The dialog can only be left through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }
    private void onAgreeConfirmed(DialogInterface dialog, int which){
        dialog.dismiss();

        // When a tip was passed in, the next page gets a fixed PIN tip string instead of that tip;
        // otherwise it opens with no extra.
        if (!TextUtils.isEmpty(applyRecord)) {
            Router.getInstance().build("/account/identity_and_set_pin.html")
                    .withString("applyRecord", getString(R.string.account_set_pin_pwd_tip))
                    .navigation();
        } else {
            Router.getInstance().build("/account/identity_and_set_pin.html").navigation();
        }
        // Finishing after navigation takes this page off the back stack.
        finish();
    }
}
