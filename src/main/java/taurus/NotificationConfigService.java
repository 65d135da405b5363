/*
 * Reads and writes a per-user on/off switch for each notification type, kept both in the app's
 * default SharedPreferences and on the server. getCountAsync answers from the local value when one
 * exists; otherwise it fetches the value over RPC on a ThreadPool thread and caches what the
 * server returns. checkCountAsync sends a new value to the server and caches it once the call
 * succeeds, while getCount reads only the local value. Each callback is posted to the UI thread
 * through notifySuccess or notifyFailure.
 */
package taurus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.user.core.notification.models.NotificationSetResultModel;
import com.alibaba.taurus.user.core.notification.models.UserDeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处理：通知相关的配置
 */
public class NotificationConfigService implements StaffCountProvider {


  /**
   * Read and write RPC paths, keyed by the notification type strings callers pass in; a type
   * missing from these maps gives a null path.
   */
  private final HashMap<String, String> urlsRead = new HashMap<>();
  private final HashMap<String, String> urlsWrite;

  public NotificationConfigService() {
    urlsRead.put("notification_type_im", "/r/IDLUserDevice/getTextNotificationSign");
    urlsRead.put("notification_type_meeting", "/r/IDLUserDevice/getVideoNotificationSign");

    urlsWrite = new HashMap<>();
    urlsWrite.put("notification_type_im", "/r/IDLUserDevice/setTextNotificationSign");
    urlsWrite.put("notification_type_meeting", "/r/IDLUserDevice/setVideoNotificationSign");

  }

  @Override
  public void getCountAsync(final String notificationType, final SignCallback<Integer> callback) {
    // The SharedPreferences read and the RPC set-up both run off the calling thread.
    ThreadPool.execute2(new Runnable() {
      @Override
      public void run() {
        //1、先查询本地是否有配置（-1 表示未设置）
        int localStatus = readLocalStatus(notificationType);
        if (localStatus != -1) {
          notifySuccess(callback, (Integer) localStatus);
        } else {
          //2、没有，则去服务器查询通知配置
          RpcRequester rpcService = TaurusSdk.getService(RpcRequester.class);
          if (null != rpcService) {
            RpcRequestCondition.RequestBuilder builder = new RpcRequestCondition.RequestBuilder();
            builder
                .setPath(urlsRead.get(notificationType))
                .setRequestBody(buildDeviceModel())
                .setDataType(RpcDataType.PACK)
                .setRequestTimeoutMills(5 * 1000);
            rpcService.requestLegacy(builder.build(),
                Integer.class,
                new TypedCallback<Integer>() {

                  @Override
                  public void onSuccess(Integer result) {
                    TaurusLog4.logInfo("NotificationConfigService", "result:" + result);
                    // The server's value is cached before the callback runs, so later lookups are
                    // answered locally.
                    saveLocalStatus(notificationType, result);
                    notifySuccess(callback, result);
                  }

                  @Override
                  public void onFailure(String errorMsg) {
                    TaurusLog4.logInfo("NotificationConfigService", "errorMsg:" + errorMsg);
                    notifyFailure(callback, errorMsg);
                  }
                });
          } else {
            // With no RpcRequester registered, the callback fails with this message and nothing is
            // cached.
            TaurusLog4.logError("NotificationConfigService", "imRpcService is null");
            notifyFailure(callback, "imRpcService is null");

          }
        }
      }
    });
  }

  @Override
  public Integer getCount(String notificationType) {
    return readLocalStatus(notificationType);
  }

  /**
   * 更新服务器 notificationType 开关状态
   */
  @Override
  public void checkCountAsync(final String notificationType, final boolean isOpen,
      final SignCallback<Boolean> callback) {
    // Unlike getCountAsync, the request is built on the calling thread.
    RpcRequester rpcService = TaurusSdk.getService(RpcRequester.class);
    if (null != rpcService) {
      List<Object> params = new ArrayList<Object>();
      UserDeviceModel userDeviceModel = buildDeviceModel();
      params.add(userDeviceModel);
      // The body is a two-element array: the device model first, then 1 for on or 0 for off.
      params.add(toIntValue(isOpen));

      RpcRequestCondition.RequestBuilder builder = new RpcRequestCondition.RequestBuilder();
      builder.setPath(urlsWrite.get(notificationType))
          .setRequestBody(params.toArray())
          .setDataType(RpcDataType.PACK)
          .setRequestTimeoutMills(2 * 1000);
      rpcService.requestLegacy(builder.build(),
          NotificationSetResultModel.class,
          new TypedCallback<NotificationSetResultModel>() {

            @Override
            public void onSuccess(NotificationSetResultModel result) {
              // The requested value, not anything in the result model, is cached, and the callback
              // receives true.
              saveLocalStatus(notificationType, toIntValue(isOpen));
              notifySuccess(callback, Boolean.valueOf(true));
            }

            @Override
            public void onFailure(String errorMsg) {
              TaurusLog4.logInfo("NotificationConfigService", "errorMsg:" + errorMsg);
              notifyFailure(callback, errorMsg);
            }
          });
    } else {
      TaurusLog4.logError("NotificationConfigService", "imRpcService is null");
      notifyFailure(callback, "imRpcService is null");
    }
  }

  /**
   * Gathers the push token, package name and device id; umidToken stays unset when no
   * DingguardService is registered.
   */
  private UserDeviceModel buildDeviceModel() {
    UserDeviceModel userDeviceModel = new UserDeviceModel();
    userDeviceModel.deviceToken = getPushToken();
    userDeviceModel.packageName = TaurusManager.getApplication().getPackageName();
    userDeviceModel.deviceId = DeviceInfo.getInstance().getUtdid();
    DingguardService dingguardService = TaurusSdk.getService(DingguardService.class);
    if (dingguardService != null) {
      userDeviceModel.umidToken = dingguardService.getVersion();
    }
    return userDeviceModel;
  }

  private Integer toIntValue(boolean opopen) {
    if (opopen) {
      return Integer.valueOf(1);
    }
    return Integer.valueOf(0);

  }

  //推送的注册token
  private String getPushToken() {
    // Null when no registration id has been stored; the log line masks any value as ***.
    String pushToken = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication()).getString("xpn_key_regid", null);
    TaurusLog4.logInfo("NotificationConfigService", "token:" + (pushToken != null ? "***" : null));
    return pushToken;
  }

  private void saveLocalStatus(String notificationType, Integer isOpen) {
    TaurusLog4.logInfo("NotificationConfigService", "更新sp, notificationType:" + notificationType + " isOpen:" + isOpen);
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication());
    // The key is the current user id plus the type, so each account on the device keeps its own
    // switches; readLocalStatus must build it the same way.
    String key = SessionManager.getInstance().getUserId() + "_" + notificationType;
    sp.edit().putInt(key, isOpen).apply();
  }

  private int readLocalStatus(String notificationType) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication());
    String key = SessionManager.getInstance().getUserId() + "_" + notificationType;
    return sp.getInt(key, -1);
  }

  private <T> void notifySuccess(final SignCallback<T> callback, final T result) {
    ThreadPool.getInstance().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callback.onSuccess(result);
      }
    });
  }

  private <T> void notifyFailure(final SignCallback<T> callback, final String errorMessage) {
    ThreadPool.getInstance().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Failures are reported with code -1 and the given message.
        callback.onError(new ApiError("-1", errorMessage));
      }
    });
  }

}
