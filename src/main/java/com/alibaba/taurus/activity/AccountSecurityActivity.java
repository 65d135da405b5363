/*
 * Builds the account security settings screen: rows for changing phone and password, face login,
 * CA credentials, gesture and fingerprint locks, a complaint link, logout, and extension views
 * supplied by a plugin. onCreate wires the rows once through initViews, while onResume re-reads
 * gesture and fingerprint state each time the screen returns. Gesture and fingerprint taps start a
 * verification through AccountVerifier, and the callbacks then resync the switch from
 * PatternLockManager. Those two switches are always written with their change listener detached,
 * so programmatic updates never start another verification. Turning face login off calls
 * unbindFaceAuth on an I/O thread and handles the response on the main thread.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.extension.action.EpAction;
import com.alibaba.android.dingtalk.extension.action.EpTextAction;
import com.alibaba.dinggov.bundle.account.face.FaceModel;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.account.kit.verify.ca.CheckCertStateViewModel;
import com.obravex.patternlock.component.VerifyInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AccountVerifier;
import taurus.AuthCallback;
import taurus.ActionViewFactory;
import taurus.AppResources3;
import taurus.BaseResponse;
import taurus.ConfigHelper;
import taurus.DocSignToolbar;
import taurus.EpActionPlugin;
import taurus.FaceSecurityCache;
import taurus.ImConfigService;
import taurus.OauthApi;
import taurus.PatternLockManager;
import taurus.PatternLogger;
import taurus.Router;
import taurus.ProgressDialogHelper2;
import taurus.ScreenUtils2;
import taurus.ServiceHolder;
import taurus.ServiceLocator2;
import taurus.SessionManager;
import taurus.SettingUtil;
import taurus.SignResponse;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UriOpener;
import taurus.VerifyResult;
import taurus.VerifyCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AccountSecurityActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Its unbindFaceAuth result is returned synchronously, so it is only called from
     * fetchFaceStatus, which runs on an I/O thread.
     */
    private OauthApi accountService = new OauthApi();
    /**
     * Progress dialog shown while the CA certificate check reports loading; verifyOptions, set in
     * initViews, make it cancelable but not on an outside touch.
     */
    private ProgressDialogHelper2 verifyController = new ProgressDialogHelper2();
    private ProgressDialogHelper2.ProgressDialogConfig verifyOptions = new ProgressDialogHelper2.ProgressDialogConfig();

    private SettingItemView changePhoneItem;
    private SettingItemView changePasswordItem;
    private SettingItemView faceLoginItem;
    private TextView faceLoginText;
    private SettingItemView gestureLockItem;
    private SettingItemView fingerprintLockItem;
    private View changeGestureView;
    private View complaintView;
    private View logoutItem;

    /**
     * Maps extension action keys to the change-phone and change-password rows; filled by
     * bindActionItems.
     */
    private Map<String, View> actionViewMap = new HashMap<>();
    private CheckCertStateViewModel certStateViewModel;
    private SettingItemView caCredentialsItem;

    /**
     * Read from a string resource in initViews; an empty value hides the complaint row, otherwise
     * onClick opens it through UriOpener.
     */
    private String complaintUrl;

    /**
     * Attached only after the fingerprint switch has been set programmatically, so only user taps
     * reach onFingerprintCheckedChanged.
     */
    private CompoundButton.OnCheckedChangeListener fingerprintListener =
            (buttonView, isChecked) -> onFingerprintCheckedChanged(buttonView, isChecked);

    /**
     * isChecked is the state the user asked for: turning on goes through verifyPassword, turning
     * off through startPasswordVerify with the fingerprint verify type. On onVerified the
     * fingerprint verifier is enabled or disabled to match isChecked. Every outcome then calls
     * refreshFingerprintSwitch, which sets the switch from hasGesture() rather than from the tap,
     * so a failed request leaves the switch showing the stored state.
     */
    private void onFingerprintCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            AccountVerifier.verifyPassword(this, new VerifyCallback() {
                @Override
                public void onSuccess() {
                    refreshFingerprintSwitch();
                    PatternLockManager.getInstance().clearCallbacks();
                }

                @Override
                public void onVerified(int operationType, Activity activity, VerifyResult extInfo, String failMsg) {
                    PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").setEnabled(isChecked);
                    refreshFingerprintSwitch();
                }

                @Override
                public void onError(int errorCode, String errMsg, String verifyType) {
                    // Only this exact error code together with the fingerprint verify type shows
                    // the tip; any other error just resyncs the switch.
                    if (errorCode == 1000003 && "FINGER_PRINT_VERIFY".equals(verifyType)) {
                        showFingerprintFailTip();
                    }
                    refreshFingerprintSwitch();
                    PatternLockManager.getInstance().clearCallbacks();
                }
            });
        } else {
            AccountVerifier.startPasswordVerify(this,
                    new VerifyCallback() {
                        @Override
                        public void onSuccess() {
                            refreshFingerprintSwitch();
                            PatternLockManager.getInstance().clearCallbacks();
                        }

                        @Override
                        public void onVerified(int operationType, Activity activity, VerifyResult extInfo, String failMsg) {
                            PatternLockManager.getInstance().getVerifier("FINGER_PRINT_VERIFY").setEnabled(isChecked);
                            refreshFingerprintSwitch();
                            PatternLockManager.getInstance().clearCallbacks();
                        }

                        @Override
                        public void onError(int errorCode, String errMsg, String verifyType) {
                            // Same error check as on the enable path, but disabling offers a
                            // relogin dialog instead of a plain tip.
                            if (errorCode == 1000003 && "FINGER_PRINT_VERIFY".equals(verifyType)) {
                                showFingerprintFailDialog();
                            }
                            refreshFingerprintSwitch();
                            PatternLockManager.getInstance().clearCallbacks();
                        }
                    }, "FINGER_PRINT_VERIFY");
        }
    }

    /**
     * Both directions share verifyCallback: turning on first verifies the password for the gesture
     * verify type, turning off verifies the current gesture. The click is tracked whichever way
     * the switch moved, right after the verification is started.
     */
    private CompoundButton.OnCheckedChangeListener gestureListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AccountVerifier.startPasswordVerify(AccountSecurityActivity.this, verifyCallback, "GESTURE_VERIFY");
            } else {
                // disable gesture
                AccountVerifier.verifyGesture(AccountSecurityActivity.this, verifyCallback);
            }
            TraceFacade.trackClick(AccountSecurityActivity.this.getPageName(), "Button-issign");
        }
    };

    /**
     * Shared by both gesture switch directions. onVerified checks DocSignToolbar: if canRedo() is
     * true it shows or hides the toolbar according to canUndo() and clears callbacks; otherwise it
     * launches gesture setup, whose own callbacks clear them later. refreshGestureState runs
     * straight away in both cases, and again when setup finishes.
     */
    private VerifyCallback verifyCallback = new VerifyCallback() {
        @Override
        public void onSuccess() {
            PatternLockManager.getInstance().clearCallbacks();
            // refreshGestureSwitch inverts the toggle, reverting the tap that started this
            // verification.
            refreshGestureSwitch();
        }

        @Override
        public void onVerified(int operationType, Activity activity, VerifyResult extInfo, String failMsg) {
            DocSignToolbar docSignToolbar = TaurusSdk.getService(DocSignToolbar.class);
            if (docSignToolbar.canRedo()) {
                if (docSignToolbar.canUndo()) {
                    docSignToolbar.show();
                } else {
                    docSignToolbar.hide();
                }
                PatternLockManager.getInstance().clearCallbacks();
            } else {
                startGestureSetup();
            }
            refreshGestureState();
        }

        @Override
        public void onError(int errorCode, String errMsg, String verifyType) {
            // The fingerprint check applies here too, so a fingerprint error during a gesture flow
            // still offers relogin.
            if (errorCode == 1000003 && "FINGER_PRINT_VERIFY".equals(verifyType)) {
                showFingerprintFailDialog();
            }
            refreshGestureSwitch();
            PatternLockManager.getInstance().clearCallbacks();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any layout work.
        ScreenUtils2.forbidScreenShot(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources3.StringIds.account_security_center));
        // Both helpers call findViewById, so they must run after super.onCreate has set up the
        // layout from getLayoutId.
        bindActionItems();
        initViews();
    }

    @Override
    public void onResume() {
        // Re-read on every resume, so the switches reflect changes made while another screen was
        // on top, such as gesture setup.
        super.onResume();
        refreshFingerprintState();
        refreshGestureState();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001 && data != null) {
                boolean success = data.getBooleanExtra("KEY_SUCCESS", false);
                faceLoginItem.setBtnChecked(success);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 10001) {
                faceLoginItem.setBtnChecked(false);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The face unbind subscription is disposed so its observer does not touch views after
        // destroy; nulling drops the reference.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_account_security;
    }

    /**
     * Registers the change-phone and change-password rows under their extension action keys in
     * actionViewMap.
     */
    private void bindActionItems() {
        actionViewMap.put("account_setting_change_phone_action", findViewById(AppResources3.ViewIds.siv_change_phone));
        actionViewMap.put("account_setting_change_password_action", findViewById(AppResources3.ViewIds.siv_change_password));

    }

    private void initViews() {
        // Scoped to this activity, so one ViewModel instance survives configuration changes and
        // serves both the CA row and the loading observer.
        certStateViewModel = ViewModelProviders.of(this).get(CheckCertStateViewModel.class);
        verifyOptions.cancelable = true;
        verifyOptions.canceledOnTouchOutside = false;


        changePhoneItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_change_phone);
        // Any one of the two local settings or the tenant config flag hides the row and its
        // divider.
        boolean not_show_change_phone = ConfigHelper.isConfigEnabled("tenant_config", "not_show_change_phone");
        if (SettingUtil.getBoolean(AppResources3.StringIds.not_show_phone, false)
                || SettingUtil.getBoolean(AppResources3.StringIds.not_show_change_phone, false) || not_show_change_phone) {
            changePhoneItem.setVisibility(View.GONE);
            findViewById(AppResources3.ViewIds.line_change_phone).setVisibility(View.GONE);
        }

        // Default handler; an extension action below may replace it.
        changePhoneItem.setOnClickListener(this);
        // The login-config key wins; the settings key is only tried when it yields nothing.
        EpTextAction textAction = ActionViewFactory.INSTANCE.getTextAction(this, "account_config_login_changePhoneAction");
        if (textAction == null) {
            textAction = ActionViewFactory.INSTANCE.getTextAction(this, "account_setting_change_phone_action");
        }

        // When an action exists, its visibility overrides the config checks above in both
        // directions: with not_show_change_phone true but getVisible() true, the row and its
        // divider are shown again.
        if (textAction != null) {
            changePhoneItem.setVisibility(textAction.getVisible() ? View.VISIBLE : View.GONE);
            if (textAction.getOnClickListener() != null) {
                changePhoneItem.setOnClickListener(textAction.getOnClickListener());
            }
            if (!TextUtils.isEmpty(textAction.getText())) {
                changePhoneItem.setTextTitlePrimary(textAction.getText());
            }
            if (textAction.getOnClickListener() != null) {
                changePhoneItem.setOnClickListener(textAction.getOnClickListener());
            }
            findViewById(AppResources3.ViewIds.line_change_phone).setVisibility(textAction.getVisible() ? View.VISIBLE : View.GONE);
        }
        changePasswordItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_change_password);
        // Same pattern as the phone row, but the password row has no divider to hide.
        boolean taurus_not_show_change_pwd = ConfigHelper.isConfigEnabled("tenant_config", "not_show_change_psw");
        if (SettingUtil.getBoolean(AppResources3.StringIds.not_show_change_pw, false) || taurus_not_show_change_pwd) {
            changePasswordItem.setVisibility(View.GONE);
        }
        changePasswordItem.setOnClickListener(this);

        EpTextAction changePsw = ActionViewFactory.INSTANCE.getTextAction(this, "account_config_login_changePswAction");
        if (changePsw == null) {
            changePsw = ActionViewFactory.INSTANCE.getTextAction(this, "account_setting_change_password_action");
        }

        // As with the phone row, the action's visibility overrides the config flags.
        if (changePsw != null) {
            changePasswordItem.setVisibility(changePsw.getVisible() ? View.VISIBLE : View.GONE);
            if (changePsw.getOnClickListener() != null) {
                changePasswordItem.setOnClickListener(changePsw.getOnClickListener());
            }
            if (!TextUtils.isEmpty(changePsw.getText())) {
                changePasswordItem.setTextTitlePrimary(changePsw.getText());
            }

            if (changePsw.getOnClickListener() != null) {
                changePasswordItem.setOnClickListener(changePsw.getOnClickListener());
            }
        }

        faceLoginItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_face_login);
        faceLoginText = (TextView) findViewById(AppResources3.ViewIds.tv_face_login);
        // The switch starts checked only when a cached FaceModel has a non-empty faceId; a null
        // model or an empty id counts as off.
        FaceModel faceModel = FaceSecurityCache.INSTANCE.getFaceModel();

        if (faceModel == null || TextUtils.isEmpty(faceModel.faceId)) {
            faceLoginItem.setBtnChecked(false);
        } else {
            faceLoginItem.setBtnChecked(true);
        }

        // Row and caption visibility follow featureStub.isEnabled() only; the switch state set
        // above is kept either way.
        if (ServiceHolder.featureStub.isEnabled()) {
            faceLoginItem.setVisibility(View.VISIBLE);
            faceLoginText.setVisibility(View.VISIBLE);
        } else {
            faceLoginItem.setVisibility(View.GONE);
            faceLoginText.setVisibility(View.GONE);
        }
        // Taps on the toggle go to onFaceLoginClick, which reads the state after the tap.
        faceLoginItem.setBtnOnClickListener(view -> onFaceLoginClick(view));
        caCredentialsItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_ca_credentials);
        caCredentialsItem.setOnClickListener(this);
        // Shown only when CA login is enabled; clicks go to onClick, which starts the certificate
        // check.
        if (certStateViewModel.isCaLoginEnabled()) {
            caCredentialsItem.setVisibility(View.VISIBLE);
        } else {
            caCredentialsItem.setVisibility(View.GONE);
        }

        gestureLockItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_gesture_lock);
        changeGestureView = findViewById(AppResources3.ViewIds.siv_change_gesture);
        changeGestureView.setOnClickListener(this);

        fingerprintLockItem = (SettingItemView) findViewById(AppResources3.ViewIds.siv_fingerprint_lock);
        complaintView = findViewById(AppResources3.ViewIds.siv_complaint);
        complaintUrl = getString(AppResources3.StringIds.complaint_url);
        // An empty string hides the row and leaves it without a click listener.
        if (TextUtils.isEmpty(complaintUrl)) {
            complaintView.setVisibility(View.GONE);
        } else {
            complaintView.setVisibility(View.VISIBLE);
            complaintView.setOnClickListener(this);
        }

        logoutItem = findViewById(AppResources3.ViewIds.item_logout);
        logoutItem.setOnClickListener(this);


        //扩展自定义区域
        FrameLayout flExtParent = (FrameLayout) findViewById(AppResources3.ViewIds.fl_ext_container);
        // Extension views are added only when the plugin is found and isRegistered(plugin) returns
        // false. Each view is tagged with its EpAction and added to the FrameLayout at full width
        // and wrapped height; a null or empty action list adds nothing.
        EpActionPlugin featurePlugin = ServiceLocator2.getInstance().getPlugin(EpActionPlugin.class);
        if (featurePlugin != null && ServiceLocator2.getInstance().isRegistered(featurePlugin) == false) {
            List<EpAction> list = featurePlugin.getEpActions();
            if (list != null && list.isEmpty() == false) {
                for (EpAction action : list) {
                    View view = ActionViewFactory.INSTANCE.createActionView(this, action);
                    view.setTag(action);
                    flExtParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // The loading LiveData drives the progress dialog through onFaceSwitchChanged, and the
        // observer is bound to this activity's lifecycle.
        certStateViewModel.getLoading().observe(this, enabled -> onFaceSwitchChanged(enabled));
    }

    /**
     * Checked after the tap means enabling: the face switch page opens with request code 10001 and
     * its result lands in onActivityResult. Unchecked means disabling, which asks for confirmation
     * first.
     */
    private void onFaceLoginClick(View v) {
        if (faceLoginItem.isChecked()) {
            Router.getInstance().build("/account/face_switch.html").navigation(this, 10001);
        } else {
            showFaceDisableDialog();
        }
    }

    /**
     * Receives the CA check loading flag: true shows the progress dialog with verifyOptions, false
     * dismisses it, null is ignored.
     */
    private void onFaceSwitchChanged(Boolean aBoolean) {
        if (aBoolean == null) {
            return;
        }
        if (aBoolean) {
            verifyController.showDialog(this, verifyOptions);
        } else {
            verifyController.dismiss();
        }
    }


    private void refreshFingerprintState() {
        // The setting flag hides the row without consulting the device; otherwise the row is shown
        // only when canUseFingerprint reports true.
        if (SettingUtil.getBoolean(AppResources3.StringIds.disable_fingerprint, false)) {
            fingerprintLockItem.setVisibility(View.GONE);
            return;
        }

        if (PatternLockManager.getInstance().canUseFingerprint(this) == true) {
            fingerprintLockItem.setVisibility(View.VISIBLE);
            fingerprintLockItem.setBtnOnCheckedChangeListener(null); //避免重复触发
            // The fingerprint switch mirrors hasGesture(), the same source
            // refreshFingerprintSwitch uses.
            fingerprintLockItem.setBtnChecked(PatternLockManager.getInstance().hasGesture());
            fingerprintLockItem.setBtnOnCheckedChangeListener(fingerprintListener);
        } else {
            fingerprintLockItem.setVisibility(View.GONE);
        }

    }


    private void refreshGestureState() {
        gestureLockItem.setBtnOnCheckedChangeListener(null);//避免重复触发
        boolean disableGesture = SettingUtil.getBoolean(AppResources3.StringIds.disable_gesture_verify, false);
        gestureLockItem.setVisibility(disableGesture ? View.GONE : View.VISIBLE);
        // The switch counts as on only when both isSupported and isEnabled are
        // true on the GESTURE_VERIFY verifier. The change-gesture row follows it and is never
        // shown when gestures are disabled by setting.
        boolean hasGesture = PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isSupported() && PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").isEnabled();
        changeGestureView.setVisibility(disableGesture ? View.GONE : (hasGesture ? View.VISIBLE : View.GONE));
        gestureLockItem.setBtnChecked(hasGesture);
        // Reattached last so that the setBtnChecked above does not fire gestureListener.
        gestureLockItem.setBtnOnCheckedChangeListener(gestureListener);
    }

    //当手势密码验证失败时，切换手势密码状态
    private void refreshGestureSwitch() {
        // The toggle is inverted from its current value rather than read from PatternLockManager:
        // if the user turned it on and verification ended without enabling, it goes back to off.
        // The listener is detached so the flip does not start another verification.
        gestureLockItem.setBtnOnCheckedChangeListener(null);
        ToggleButton toggleButton = gestureLockItem.findViewById(AppResources3.ViewIds.btn_toggle);
        gestureLockItem.setBtnChecked(!toggleButton.isChecked());
        gestureLockItem.setBtnOnCheckedChangeListener(gestureListener);
    }

    /**
     * Sets the fingerprint switch from hasGesture(), so after any fingerprint verification outcome
     * it shows the stored state instead of the tap.
     */
    private void refreshFingerprintSwitch() {
        fingerprintLockItem.setBtnOnCheckedChangeListener(null);
        fingerprintLockItem.setBtnChecked(PatternLockManager.getInstance().hasGesture());
        fingerprintLockItem.setBtnOnCheckedChangeListener(fingerprintListener);
    }

    /**
     * Starts the setup flow on the gesture verifier. onSuccess and onResultExtra refresh the
     * gesture rows and clear callbacks; onResultExtra also finishes the activity it was given,
     * hides the DocSignToolbar and shows a centred custom-view toast. onFailure sends the user to
     * relogin tagged with pattern_lock_error and the fingerprint verify type.
     */
    private void startGestureSetup() {
        final DocSignToolbar docSignToolbar = TaurusSdk.getService(DocSignToolbar.class);
        VerifyInfo verifyInfo = new VerifyInfo();
        verifyInfo.bizType = 1;
        PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setup(this, verifyInfo, new AuthCallback() {
            @Override
            public void onSuccess() {
                refreshGestureState();

                PatternLockManager.getInstance().clearCallbacks();
            }

            @Override
            public void onResultExtra(int operationType, final Activity activity, VerifyResult extInfo) {
                // The passed activity may be null, so it is only finished when present.
                if (null != activity) {
                    activity.finish();
                }

                docSignToolbar.hide();
                refreshGestureState();

                PatternLockManager.getInstance().clearCallbacks();

                // Inflated with a null parent because the view is used standalone as the toast's
                // custom view.
                View taurusSettingPatternLockSuccessview = LayoutInflater.from(AccountSecurityActivity.this).inflate(AppResources3.LayoutIds.account_set_patternlock_success_view, null);
                Toast toast = new Toast(AccountSecurityActivity.this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(taurusSettingPatternLockSuccessview);
                toast.show();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                PatternLogger.relogin(AccountSecurityActivity.this, "pattern_lock_error", "FINGER_PRINT_VERIFY");

                PatternLockManager.getInstance().clearCallbacks();
            }
        });
    }

    /**
     * Dispatches by view id. A row whose extension action installed its own listener never reaches
     * this method.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources3.ViewIds.siv_change_phone) {
            // Change phone needs the password first; the detail of the verify result becomes the
            // flow_ticket argument of the change-phone page.
            AccountVerifier.verifyPassword(this, new VerifyCallback() {
                @Override
                public void onSuccess() {
                    PatternLockManager.getInstance().clearCallbacks();
                }

                @Override
                public void onVerified(int operationType, Activity activity, VerifyResult extInfo, String failMsg) {
                    String taurusFlowTicket = extInfo.getDetail();

                    Router.getInstance().build("/account/change_phone.html").withString("flow_ticket", taurusFlowTicket).navigation();

                    PatternLockManager.getInstance().clearCallbacks();
                }

                @Override
                public void onError(int errorCode, String errMsg, String verifyType) {
                    // The verifier's error message is shown as is.
                    ToastUtil.showToast(AccountSecurityActivity.this, errMsg);
                    PatternLockManager.getInstance().clearCallbacks();
                }
            });
            TraceFacade.trackClick(AccountSecurityActivity.this.getPageName(), "Button-phonechange");
        } else if (viewId == AppResources3.ViewIds.siv_change_password) {
            // Change password opens directly, without a prior verification.
            Router.getInstance().build(Uri.parse("/account/change_password.html")).navigation(this);
            TraceFacade.trackClick(AccountSecurityActivity.this.getPageName(), "Button-pwdchange");
        } else if (viewId == AppResources3.ViewIds.item_logout) {
            showLogoutDialog();
        } else if (viewId == AppResources3.ViewIds.siv_change_gesture) {
            // Changing an existing gesture first verifies it; on onVerified the gesture rows are
            // refreshed and the same toast as after setup is shown.
            AccountVerifier.verifyGestureAuth(this, new VerifyCallback() {
                @Override
                public void onSuccess() {
                    PatternLockManager.getInstance().clearCallbacks();
                    refreshGestureSwitch();
                }

                @Override
                public void onVerified(int operationType, Activity activity, VerifyResult extInfo, String failMsg) {
                    TaurusSdk.getService(DocSignToolbar.class).hide();
                    refreshGestureState();
                    PatternLockManager.getInstance().clearCallbacks();
                    View taurusSettingPatternLockSuccessview = LayoutInflater.from(AccountSecurityActivity.this).inflate(AppResources3.LayoutIds.account_set_patternlock_success_view, null);
                    Toast toast = new Toast(AccountSecurityActivity.this);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(taurusSettingPatternLockSuccessview);
                    toast.show();
                }

                @Override
                public void onError(int errorCode, String errMsg, String verifyType) {
                    refreshGestureSwitch();
                    PatternLockManager.getInstance().clearCallbacks();
                }
            });
        } else if (viewId == AppResources3.ViewIds.siv_complaint) {
            UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
            // Without a UriOpener service the click does nothing.
            if (uriOpener != null) {
                uriOpener.open(this, Uri.parse(this.complaintUrl));
            }

        } else if (viewId == AppResources3.ViewIds.siv_ca_credentials) {
            // Progress during the check is shown through the loading observer set in initViews.
            certStateViewModel.checkCertState(this);
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AppResources3.StringIds.logout_tips)
                .setNegativeButton(AppResources3.StringIds.account_cancel, (dialog, which) -> onLogoutCancelled(dialog, which))
                .setPositiveButton(AppResources3.StringIds.account_logout, (dialog, which) -> onLogoutConfirmed(dialog, which));
        builder.create().show();

        // The logout click is tracked when the dialog opens, before the user confirms or cancels.
        TraceFacade.trackClick(AccountSecurityActivity.this.getPageName(), "Button-logout");
    }

    private static void onLogoutCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Ends the session first, then disconnects the IM service when one is registered.
     */
    private static void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        SessionManager.getInstance().logout();

        ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
        if (imService != null) {
            imService.disconnect();
        }
    }


    /**
     * Offered when fingerprint verification fails with the specific error code; confirming sends
     * the user to relogin for the fingerprint verify type.
     */
    private void showFingerprintFailDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(AppResources3.StringIds.account_finger_fail_relogin).setNegativeButton(AppResources3.StringIds.account_cancel, (dialog1, which) -> onFingerReloginCancelled(dialog1, which)).setPositiveButton(AppResources3.StringIds.account_relogin, (dialog1, which) -> onFingerReloginConfirmed(dialog1, which));
        dialog.create().show();
    }

    private static void onFingerReloginCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onFingerReloginConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        PatternLogger.relogin(this, null, "FINGER_PRINT_VERIFY");
    }

    /**
     * A single-button notice, shown from the enable path of the fingerprint switch.
     */
    private void showFingerprintFailTip() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(AppResources3.StringIds.account_finger_fail_tip).setPositiveButton(AppResources3.StringIds.account_sure, (dialog1, which) -> onFingerTipConfirmed(dialog1, which));
        dialog.create().show();
    }

    private static void onFingerTipConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Not cancelable, so Back or an outside touch cannot leave the switch unchecked without a
     * choice; cancel restores it.
     */
    private void showFaceDisableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AppResources3.StringIds.account_disable_face_verify_tips)
                .setNegativeButton(AppResources3.StringIds.account_cancel, (dialog, which) -> onFaceDisableCancelled(dialog, which))
                .setCancelable(false)
                .setPositiveButton(AppResources3.StringIds.close, (dialog, which) -> onFaceDisableConfirmed(dialog, which));
        builder.create().show();
    }

    /**
     * The tap already unchecked the switch, so cancelling puts it back to checked.
     */
    private void onFaceDisableCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        faceLoginItem.setBtnChecked(true);
    }

    private void onFaceDisableConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        disableFaceLogin();
    }

    @Override
    public String getPageName() {
        // mPageName is filled lazily on first call and reused afterwards.
        if (mPageName == null) {
            mPageName = "Me_Acountsafe";
        }
        return mPageName;
    }

    /**
     * Set in onSubscribe and disposed in onDestroy.
     */
    private Disposable disposable;

    /**
     * fetchFaceStatus runs on an I/O thread and the observer on the main thread, so it can touch
     * faceLoginItem. Any failure leaves the switch checked; success clears the cached FaceModel
     * and leaves it unchecked.
     */
    private void disableFaceLogin() {
        Observable.create((ObservableOnSubscribe<SignResponse<BaseResponse>>) emitter -> fetchFaceStatus(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignResponse<BaseResponse>>() {

                    @Override
                    public void onNext(SignResponse<BaseResponse> response) {
                        handleFaceCloseResult(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A thrown exception gives a generic error toast and puts the switch back
                        // on.
                        ToastUtil.showToast(AccountSecurityActivity.this, getString(AppResources3.StringIds.error_unknown));
                        faceLoginItem.setBtnChecked(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleFaceCloseResult(SignResponse<BaseResponse> response) {
                        // A non-success response keeps face login on and shows the error message
                        // carried in the response result.
                        if (response.isSuccess()) {
                            FaceSecurityCache.INSTANCE.clear();
                            ToastUtil.showToast(AccountSecurityActivity.this, getString(AppResources3.StringIds.account_face_login_close_success));
                            faceLoginItem.setBtnChecked(false);
                        } else {
                            faceLoginItem.setBtnChecked(true);
                            ToastUtil.showToast(AccountSecurityActivity.this, response.getResult().getErrorMsg());
                        }
                    }

                });
    }

    /**
     * Runs on the I/O scheduler; any exception from the unbind call goes to onError rather than
     * escaping, so the observer can restore the switch.
     */
    private void fetchFaceStatus(ObservableEmitter<SignResponse<BaseResponse>> emitter) throws Exception {
        SignResponse<BaseResponse> response;
        try {
            response = accountService.unbindFaceAuth();
            emitter.onNext(response);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
