/*
 * Static helpers for contact actions that call remote services and report results through toasts,
 * dialogs, a progress controller or a string callback. Each method starts an asynchronous call,
 * and the result is handled only in that call's SignCallback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactActions {

  /**
   * The callback fires only for a non-empty phone value. An empty value or an error shows a toast
   * instead, using the server's error message when one is present and the generic retry string
   * otherwise.
   */
  public static void fetchPhone(final Context context, String corpId, String employeeId, final CallbackString callbackString) {
    StaffPhoneHelper.loadEmployeePhone(corpId, employeeId, new SignCallback<String>() {
      @Override
      public void onSuccess(String value) {
          if (!TextUtils.isEmpty(value)) {
          callbackString.onCallback(value);
        } else {
          ToastUtil.showToast(context, context.getString(R.string.user_get_phone_fail_retry_str));
        }
      }

      @Override
      public void onError(ApiError apiError) {
          if (!TextUtils.isEmpty(apiError.errorMsg)) {
          ToastUtil.showToast(context, apiError.errorMsg);
        } else {
          ToastUtil.showToast(context, context.getString(R.string.user_get_phone_fail_retry_str));
        }
      }
    });
  }

  /**
   * The context is cast to Activity, so callers must pass an Activity. If ImConfigService is not
   * registered, the method does nothing and no progress UI appears.
   */
  public static void checkStaffStatus(Context context, Staff staff) {
    final CastServiceController castServiceController = new CastServiceController();
      ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
    if (imConfigService != null) {
      // The progress indicator is shown before the request and dismissed in both onSuccess and
      // onError, so it closes whichever way the call ends.
      castServiceController.show(context, null);
      List<String> accountIds = new ArrayList<>(1);
      // The numeric account id is turned into a String by concatenating it with an empty string.
      accountIds.add("" + staff.getAccountId());
      imConfigService.createConversationLegacy((Activity) context, accountIds, new SignCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean bool) {
            castServiceController.dismiss();
        }

        @Override
        public void onError(ApiError apiError) {
            castServiceController.dismiss();
        }
      });

    }
  }

  /**
   * Works the same way as checkStaffStatus, but takes an account id string directly instead of
   * reading it from a Staff.
   */
  public static void subscribeAccount(Context context, String accountId) {
    final CastServiceController castServiceController = new CastServiceController();
      ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
    if (imConfigService != null) {
      castServiceController.show(context, null);
      List<String> accountIds = new ArrayList<>(1);
      accountIds.add(accountId);
      imConfigService.createConversationLegacy((Activity) context, accountIds, new SignCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean bool) {
            castServiceController.dismiss();
        }

        @Override
        public void onError(ApiError apiError) {
            castServiceController.dismiss();
        }
      });
    }
  }

  /**
   * The callback fires, with an empty string, only when checkBlocked reports true. A false result
   * does nothing.
   */
  public static void checkCanApply(final Context context, String accountId, final CallbackString callbackString) {
    TaurusSdk.getService(StaffApi.class).checkBlocked("", "", accountId, new SignCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean bool) {
          if (bool) {
          callbackString.onCallback("");
        }
      }

      @Override
      public void onError(ApiError apiError) {
          // The alert appears only when the error has a message. The error is logged under the RPC
          // path in every case.
          if (!TextUtils.isEmpty(apiError.errorMsg)) {
          MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
          builder.setMessage(apiError.errorMsg).setPositiveButton(context.getString(R.string.user_sure), null).show();
        }
        TaurusLog4 instance = TaurusLog4.INSTANCE;
        TaurusLog4.logError("/rpc/contact/checkCanApplyContact", apiError.getErrorMsg());
      }
    });
  }

  public interface CallbackString {
    void onCallback(String value);
  }
}
