/*
 * Shows the first screen of the flow: the masked name and the masked value from the shared
 * IdentityCertViewModel, plus an ID number input. Each creation of the view starts both view-model
 * loads and observes their masked results. Every edit of the input is written back to the model,
 * and Next posts step 2 for the host activity to act on.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.components.TextInputItemView;

import taurus.AppResources3;
import taurus.ScreenUtils2;
import taurus.SimpleTextWatcher;

public class IdentityAuthenticationFragment extends BaseFragment implements View.OnClickListener {

    private TextView userNameView;
    private TextView userPhoneView;
    private ImageView tipIcon;
    private TextInputItemView idCardInput;
    private Button nextButton;
    private IdentityCertViewModel viewModel;

    public static Fragment newInstance() {
        return new IdentityAuthenticationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same model the activity observes and reads when
        // it verifies.
        viewModel = ViewModelProviders.of(getActivity()).get(IdentityCertViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources3.Layouts.fragment_identity_authentication, container, false);
        initViews(rootView);
        observeViewModel();
        return rootView;
    }

    private void initViews(View view) {
        userNameView = (TextView) view.findViewById(AppResources3.Ids.tv_user_name);
        userPhoneView = (TextView) view.findViewById(AppResources3.Ids.tv_user_phone);
        tipIcon = (ImageView) view.findViewById(AppResources3.Ids.iv_tip);
        tipIcon.setOnClickListener(this);
        idCardInput = (TextInputItemView) view.findViewById(AppResources3.Ids.tiv_id_card);
        idCardInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                viewModel.getIdCardNumberLiveData().setValue(editable.toString());
                if (!TextUtils.isEmpty(editable.toString()))  nextButton.setEnabled(true);
                else nextButton.setEnabled(false);
            }
        });
        nextButton = (Button) view.findViewById(AppResources3.Ids.btn_next);
        nextButton.setOnClickListener(this);
    }

    private void observeViewModel() {
        // Runs on every view creation, including when the activity shows this fragment again after
        // a failed verification. Results arrive through the two masked LiveData observed below.
        viewModel.loadUserInfo();
        viewModel.loadContactPhone();
        viewModel.getMaskedNameLiveData().observe(this, this::showUserName);
        viewModel.getMaskedIdCardLiveData().observe(this, this::showUserPhone);
    }

    private void showUserName(String name) {
        userNameView.setText(name);
    }

    /**
     * Fed by getMaskedIdCardLiveData, whose value shows only its last four characters.
     */
    private void showUserPhone(String phone) {
        userPhoneView.setText(phone);
    }

    private void showTipToast(String text) {

        View toastView = LayoutInflater.from(getActivity()).inflate(AppResources3.Layouts.dialog_user_change_phone_success, null);
        LinearLayout ll = (LinearLayout) toastView.findViewById(AppResources3.Ids.ll_dialog);
        ViewGroup.LayoutParams params = ll.getLayoutParams();
        // The toast box is fixed at 232 by 68 dp, converted to pixels for this screen. The logo is
        // hidden so only the text shows.
        params.width = ScreenUtils2.dp2px(getActivity(), 232.0F);
        params.height = ScreenUtils2.dp2px(getActivity(), 68.0F);
        ll.setLayoutParams(params);
        ImageView logo = (ImageView) toastView.findViewById(AppResources3.Ids.logo);
        logo.setVisibility(View.GONE);
        TextView toastContent = (TextView) toastView.findViewById(AppResources3.Ids.text);
        toastContent.setText(text);
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources3.Ids.btn_next) {
            // Only posts the step; the activity's observer swaps in the PIN screen.
            viewModel.getStepLiveData().setValue(new IdentityCertViewModel.CertStep(2));
        } else if (id == AppResources3.Ids.iv_tip) {
            showTipToast("若发现姓名错误，请联系管理员进行修改");
        }
    }
}
