/*
 * Collects a new PIN twice and hands it to a listener set by the host. An optional "applyRecord"
 * argument is shown as a tip above the fields. A shared text watcher enables the confirm button
 * only while both fields have text. On tap, the entries must match and be 6 to 24 characters long;
 * otherwise a non-cancelable alert shows the reason, and only a valid PIN reaches the listener.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.components.MyAlertDialog;

import taurus.AppResources3;

/**
 * 设置 PIN 页面
 */
public class SetPINPasswordFragment extends BaseFragment {
    private TextView tipView;
    private EditText newPinInput;
    private EditText confirmPinInput;
    private Button sureButton;
    /**
     * May be null; when unset, a valid PIN is dropped without any message.
     */
    private PinConfirmListener confirmListener;

    public void setConfirmListener(PinConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources3.LayoutIds.fragment_set_pin_password, container, false);
        initViews(view);
        // The tip appears only when arguments exist and "applyRecord" is non-empty; otherwise it
        // is removed from the layout.
        if(getArguments()!=null && !TextUtils.isEmpty(getArguments().getString("applyRecord"))){
            tipView.setText(getArguments().getString("applyRecord"));
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }
        return view;
    }

    private void initViews(View view) {
        tipView = view.findViewById(AppResources3.ViewIds.set_pin_pwd_tip);

        newPinInput = view.findViewById(AppResources3.ViewIds.new_pin_password);
        // One watcher is attached to both fields, so editing either re-evaluates the button state.
        newPinInput.addTextChangedListener(pinTextWatcher);
        confirmPinInput = view.findViewById(AppResources3.ViewIds.confirm_pin_password);
        confirmPinInput.addTextChangedListener(pinTextWatcher);

        sureButton = view.findViewById(AppResources3.ViewIds.sure);
        sureButton.setOnClickListener(v -> onSureClicked(v));
    }

    private void onSureClicked(View v) {
        validatePin();
    }

    private void validatePin() {
        // Matching is checked first, so a mismatch message wins even when the length is also
        // wrong. Since the entries are equal past this point, checking only the new PIN's length
        // covers both.
        if (!newPinInput.getText().toString().equals(confirmPinInput.getText().toString())) {
            showErrorDialog("两次输入密码不一致");
            return;
        }

        // Both bounds are inclusive. For example, 6 and 24 characters pass, while "12345" (5) and
        // 25 characters fail.
        if (newPinInput.getText().toString().length() < 6 || newPinInput.getText().toString().length() > 24) {
            showErrorDialog("请输入6位以上24位以下的PIN密码");
            return;
        }

        if (confirmListener != null) {
            // Passes the confirm field's text, which equals the new PIN here.
            confirmListener.onConfirm(confirmPinInput.getText().toString());
        }
    }

    private void showErrorDialog(String message) {
        // The alert cannot be cancelled by back or outside taps, so only the OK button closes it.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getActivity()).
                setMessage(message).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton(getString(AppResources3.StringIds.account_sure), (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    TextWatcher pinTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked here; match and length rules are left to validatePin on
            // tap.
            if (TextUtils.isEmpty(newPinInput.getText().toString()) || TextUtils.isEmpty(confirmPinInput.getText().toString())) {
                sureButton.setEnabled(false);
            } else {
                sureButton.setEnabled(true);
            }
        }
    };

    public interface PinConfirmListener {
        void onConfirm(String pin);
    }
}
