/*
 * Coordinates sign sessions and realm subscriptions for the whole process. startDocSign checks the
 * caller and the parameters, reports early errors straight to the given callback, and asks for the
 * phone-state permission in mode 0. launchDocSign then stores the callback in signCallback and
 * opens the dialog activity for mode 1, or the full activity otherwise. A session ends through
 * deliverDocSignResult, which hands the result to signCallback and clears it, and each new launch
 * replaces the stored callback. Subscription calls only store or clear subscribeCallback, which
 * deliverSubscribeResult uses.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dinggov.docsign.view.FormSignView;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeResultModel;

public class DocSignManager {
    /**
     * Needed only in mode 0; it is checked before the sign screen opens and requested if missing.
     */
    private static final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile DocSignManager instance = null;
    /**
     * Callback of the current session; launchDocSign sets it and each delivered result clears it.
     */
    private DataCallback2<DocSignResultModel> signCallback = null;
    /**
     * Kept until unsubscribeRealm clears it or a new subscribeRealm replaces it; delivering a
     * result does not clear it.
     */
    private DataCallback2<RealmSubscribeResultModel> subscribeCallback = null;

    public void setSubscribeCallback(DataCallback2<RealmSubscribeResultModel> subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    private DocSignManager() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads from each creating one.
     */
    public static final DocSignManager getInstance() {
        if (instance == null) {
            synchronized (DocSignManager.class) {
                if (instance == null) {
                    instance = new DocSignManager();
                }
            }
        }
        return instance;
    }

    public void startDocSign(final Context context, final DocSignParamModel paramModel, final DataCallback2<DocSignResultModel> callback) {
        // With no callback there is nobody to answer, so it returns silently. Errors reported
        // before launchDocSign go straight to this callback.
        if (callback == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            reportDocSignErrorTo(callback, 100, "must call from activity");
            return;
        }
        if (paramModel == null) {
            reportDocSignErrorTo(callback, 100, "paramModel is null");
            return;
        }
        // Only mode 0 needs the permission; every other mode goes straight to launchDocSign.
        if (paramModel.getMode() == 0) {
            if (!PermissionManager2.hasPermissions(context, permissions)) {
                // The explanatory dialog is shown from a task posted to MainHandler. The system
                // permission request starts only if the user confirms it.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        new DDAppCompatAlertDialog.Builder(context)
                                .setMessage(AppResources2.Strings.doc_sign_permission_tips)
                                .setNegativeButton(AppResources2.Strings.doc_sign_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling ends the request with error 100, and the sign
                                        // screen never opens.
                                        reportDocSignErrorTo(callback, 100, "permission user cancel");
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(AppResources2.Strings.doc_sign_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The context is cast to Activity, which the check above
                                        // allows. A grant continues with launchDocSign, and a
                                        // denial reports error 100 to the same callback.
                                        PermissionManager2.requestPermissionsWithCallback((Activity) context, 2019, permissions, new AbstractPermissionListener() {
                                            @Override
                                            public void grant() {
                                                launchDocSign(context, paramModel, callback);
                                            }

                                            @Override
                                            public void onDenied() {
                                                super.onDenied();
                                                DocSignManager.this.reportDocSignErrorTo(callback, 100, "no permission");
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                });
            } else {
                launchDocSign(context, paramModel, callback);
            }
        } else {
            launchDocSign(context, paramModel, callback);
        }
    }

    private void launchDocSign(final Context context, final DocSignParamModel paramModel, final DataCallback2<DocSignResultModel> callback) {
        if (callback == null || !(context instanceof Activity)) {
            return;
        }
        // The callback is stored before validation, so the errors below reach it through
        // deliverDocSignResult, which then clears it.
        this.signCallback = callback;
        if (paramModel == null) {
            reportDocSignError(100, "paramModel is null");
            return;
        }

        String fileUrl = paramModel.getUrl();
        if (paramModel.getMode() == 0) {
            if (TextUtils.isEmpty(fileUrl)) {
                reportDocSignError(100, "requestDocUrl is null");
                return;
            }
            if (TextUtils.isEmpty(paramModel.getUserName())) {
                reportDocSignError(100, "userName is null");
                return;
            }
        }
        if (TextUtils.isEmpty(paramModel.getCopyRight())) {
            reportDocSignError(100, "copyRight is null");
            return;
        }
        if (paramModel.getMode() == 1) {
            DocSignFileUtils.startDocSignDialogActivity(context, paramModel);
        } else {
            DocSignFileUtils.startDocSignActivity(context, paramModel);
        }
    }

    /**
     * Removes the view from the activity's content container on the main thread. The context must
     * be an Activity or the cast throws, and the view is removed only while that activity is still
     * valid.
     */
    public void removeFormSignView(final FormSignView view, final Context context) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(AppResources2.Id.content);
                if (decorView != null && view != null && ActivityUtils.isActivityValid(ActivityUtils.getActivity(context))) {
                    decorView.removeView(view);
                }
            }
        });
    }

    public void deliverDocSignResult(DocSignResultModel model) {
        // Clearing after notifying means a session callback gets one result from this path; a
        // second call passes a null callback to notifyData.
        DocSignFileUtils.notifyData(model, signCallback);
        signCallback = null;
    }

    /**
     * Builds a result that holds only the error code and message, and delivers it to the stored
     * session callback.
     */
    public void reportDocSignError(int errCode, String errMsg) {
        DocSignResultModel model = new DocSignResultModel();
        model.setResult(errCode, errMsg);
        deliverDocSignResult(model);
    }

    /**
     * Used before any session callback is stored, so the error goes to the caller's callback and
     * signCallback is left unchanged.
     */
    private void reportDocSignErrorTo(DataCallback2<DocSignResultModel> callback, int errCode, String errMsg) {
        DocSignResultModel model = new DocSignResultModel();
        model.setResult(errCode, errMsg);
        DocSignFileUtils.notifyData(model, callback);
    }

    public void subscribeRealm(Context context, RealmSubscribeParamModel paramModel, DataCallback2<RealmSubscribeResultModel> callback) {
        // A non-Activity context returns without storing the callback or reporting anything.
        if (!(context instanceof Activity)) {
            return;
        }
        this.subscribeCallback = callback;
        if (paramModel == null) {
            reportSubscribeError(2, "paramModel is null");
            return;
        }
        if (paramModel.getChannel() == null) {
            reportSubscribeError(2, "channel is null");
            return;
        }
    }

    public void deliverSubscribeResult(RealmSubscribeResultModel model) {
        // Unlike deliverDocSignResult, this keeps the callback for further results.
        DocSignFileUtils.notifyData(model, subscribeCallback);
    }

    public void reportSubscribeError(int errCode, String errMsg) {
        DocSignResultModel model = new DocSignResultModel();
        model.setResult(errCode, errMsg);
    }

    public void unsubscribeRealm(Context context, RealmUnsubscribeParamModel paramModel, DataCallback2<RealmUnsubscribeResultModel> callback) {
        // The parameters are not read; the call only drops the stored subscription callback.
        if (subscribeCallback != null) {
            subscribeCallback = null;
        }
    }
}
