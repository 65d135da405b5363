/*
 * Decides where a user goes for CA certificate handling by asking the CA plugin for the
 * certificate serial and then its version, and routing on the pair. checkCertState chains the two
 * asynchronous plugin calls and hands both results to navigateByCertState, which opens the manage
 * page or the apply page, or shows a failure dialog. The dialogs are built from the passed
 * Context, so it must be one that can show windows, such as an activity. loading is true from the
 * first plugin call until a callback or the catch block clears it.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;

import taurus.CaOpenPlugin;
import io.reactivex.disposables.CompositeDisposable;
import taurus.DeviceIdentity;
import taurus.R;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.SessionManager;
import taurus.SettingUtil;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

public class CheckCertStateViewModel extends AndroidViewModel {

    private CompositeDisposable disposables;
    private MutableLiveData<Boolean> loading;

    public CheckCertStateViewModel(Application application) {
        super(application);
        disposables = new CompositeDisposable();
        // Starts with no value, so observers get nothing until checkCertState sets it.
        loading = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void checkCertState(Context context){
        try{
            // With no plugin registered the method returns without touching loading or showing
            // anything.
            CaOpenPlugin plugin = ServiceLocator2.getInstance().getPlugin(CaOpenPlugin.class);
            if (plugin != null){
                loading.setValue(true);
                plugin.getCaId(context, new CaBaseCallBack<String>() {
                    @Override
                    public void success(String certSn) {
                        // The version is asked for only after the serial arrives, and certSn is
                        // captured for the final step.
                        plugin.getCaVersion(context, new CaBaseCallBack<String>() {
                            @Override
                            public void success(String version) {
                                loading.setValue(false);
                                // Passes false for showDialog, so a missing certificate opens the
                                // apply page directly instead of the confirmation dialog.
                                navigateByCertState(context, certSn, version, false);
                            }

                            @Override
                            public void error(String code, String msg) {
                                loading.setValue(false);
                                ToastUtil.showToast(context, msg);
                            }
                        });
                    }

                    @Override
                    public void error(String code, String msg) {
                        loading.setValue(false);
                        ToastUtil.showToast(context, msg);
                    }
                });
            }

        } catch (Exception e){
            // Covers exceptions thrown before the callbacks run; throws inside the callbacks do
            // not reach this block.
            loading.setValue(false);
            TaurusLogger.error("AccountModule", "ApplyCertViewModel", "toDeleteCert error：" + e.getMessage());
        }
    }

    /**
     * Both must hold: the local setting, false by default, and the remote app_config value, read
     * with "true" as its default.
     */
    public boolean isCaLoginEnabled() {
        String caLoginEnable = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "jx_ca_login_enable", "true");
        return SettingUtil.getBoolean(R.string.show_ca_login, false) && "true".equals(caLoginEnable);
    }

    /**
     * Checked in order: version "1" with a certificate and a matching user opens the manage page;
     * a certificate with a matching user and another version shows a fixed reinstall message; a
     * certificate with another user shows the apply-failure tip; no certificate shows the apply
     * dialog or opens the apply page, as showDialog chooses. For example, a non-empty serial,
     * version "2" and equal ids give the reinstall message.
     */
    private void navigateByCertState(Context context, String certNumber, String version, boolean showDialog){
        boolean isCertVersionOne = "1".equals(version);
        boolean hasCert = !TextUtils.isEmpty(certNumber);
        // The certificate counts as this user's only when the session user id equals
        // DeviceIdentity's id.
        boolean isCurrentUserEquals = SessionManager.getInstance().getUserId().equals(DeviceIdentity.getId());

        if (isCertVersionOne && hasCert && isCurrentUserEquals) {
            Router.getInstance().build("/account/manage_ca_certificate.html").navigation();
        } else if (hasCert && isCurrentUserEquals) {
            showFailDialog(context, "CA状态异常，请卸载应用重新安装");
        } else {
            if (hasCert) {
                showFailDialog(context, context.getString(R.string.ca_apply_ca_certificate_fail_tip));
            } else {
                if (showDialog) {
                    showApplyCertDialog(context);
                } else {
                    Router.getInstance().build("/account/apply_ca_certificate.html").navigation();
                }
            }
        }
    }
    /**
     * Confirming opens the apply page with the ca_device_no_cert_tip string as applyRecord, which
     * ApplyCaCertificateActivity shows and uses to choose its next tip; cancelling only closes the
     * dialog.
     */
    private void showApplyCertDialog(Context context) {
        new MyAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ca_apply_ca_certificate))
                .setMessage(context.getString(R.string.ca_apply_ca_certificate_tip))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(context.getString(R.string.account_cancel), CheckCertStateViewModel::cancelDialog)
                .setPositiveButton(context.getString(R.string.account_sure), (dialog, which) -> {
                    onApplyConfirmed(context, dialog, which);
                })
                .create()
                .show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    private static void onApplyConfirmed(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        Router.getInstance().build("/account/apply_ca_certificate.html").
                withString("applyRecord", context.getString(R.string.ca_device_no_cert_tip)).
                navigation();
    }

    /**
     * Non-cancelable dialog with a single button whose only action is to close it.
     */
    private void showFailDialog(Context context, String applyFailTip){
        new MyAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ca_apply_ca_certificate_fail))
                .setMessage(applyFailTip)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getString(R.string.account_sure), (dialog, which) -> {
                    dismissFailDialog(dialog, which);
                })
                .create()
                .show();
    }

    private static void dismissFailDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    @Override
    public void onCleared() {
        // Releases whatever subscriptions disposables holds when the ViewModel is cleared.
        disposables.dispose();
    }
}
