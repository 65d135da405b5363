/*
 * Shows repeating location and camera warnings while the service runs. Each onStartCommand with a
 * non-null intent reads the static promptMode and starts or stops one or both timers: 1 starts
 * location, 2 stops location, 3 starts camera, 4 stops camera, 5 starts both and 6 stops both,
 * while other values do nothing. Each timer runs its check task on its own background thread, one
 * second after starting and ten seconds after each run. A warning is shown as a toast posted to
 * the main looper plus a NotifyUtil notification. onCreate registers a camera availability
 * callback on API 21 and later, and onDestroy removes it along with both timers.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.NotifyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PromptService extends Service {
  /**
   * Static and read on every start, so callers set it before starting the service; the default 1
   * starts only the location timer.
   */
  public static int promptMode = 1;

  boolean cameraInfoEmpty;
  /** Set by CameraCallback as the camera becomes unavailable (in use) or available again. */
  boolean cameraInUse;
  LocationManager locationManager;
  /**
   * Guard flags stop a second start from scheduling the same TimerTask again, which Timer rejects
   * with IllegalStateException.
   */
  private boolean cameraTimerStarted = false;
  private boolean locationTimerStarted = false;
  /**
   * Created eagerly for the first start; after a stop they are null and the start methods rebuild
   * them.
   */
  Timer locationTimer = new Timer();
  Timer cameraTimer = new Timer();
  TimerTask locationTask = new LocationCheckTask();
  TimerTask cameraTask = new CameraCheckTask();


  private Handler handler;
  private CameraManager.AvailabilityCallback availabilityCallback;
  private CameraManager cameraManager;

  private void startCameraTimer() {
    if (!cameraTimerStarted) {
      NsLog.d("PromptService", "开启摄像头提示定时器");
      // A cancelled Timer or TimerTask cannot be scheduled again, which is why the stop methods
      // null both and this method rebuilds them.
      if (cameraTimer == null) {
        cameraTimer = new Timer();
      }
      if (cameraTask == null) {
        cameraTask = new CameraCheckTask();
      }
      // Timer.schedule with a period uses fixed delay: the first check runs after 1000 ms, then
      // 10000 ms after the end of each run.
      cameraTimer.schedule(cameraTask, 1000, 10000);
      cameraTimerStarted = true;
    }
  }

  private void startLocationTimer() {
    if (!locationTimerStarted) {
      NsLog.d("PromptService", "开启定位提示定时器");
      if (locationTimer == null) {
        locationTimer = new Timer();
      }
      if (locationTask == null) {
        locationTask = new LocationCheckTask();
      }
      locationTimer.schedule(locationTask, 1000, 10000);
      locationTimerStarted = true;
    }
  }

  public void onCreate() {
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    // Main-looper handler: timer tasks run off the main thread and post their toasts here, and the
    // camera availability callbacks are delivered on it too.
    handler = new Handler(Looper.getMainLooper());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      availabilityCallback = new CameraCallback(this);
      cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);//获取Camera服务
      cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
    }
  }

  public void onDestroy() {
    stopCameraTimer();
    stopLocationTimer();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (availabilityCallback != null&&cameraManager!=null) {
        cameraManager.unregisterAvailabilityCallback(availabilityCallback);
      }
    }
    super.onDestroy();
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      NsLog.e("PromptService", "prompt---" + promptMode + "--flag--" + flags + "---startId--" + startId + "--intent--" + intent);
      switch (promptMode) {
        case 1:
          startLocationTimer();
          break;
        case 2:
          stopLocationTimer();
          break;
        case 3:
          startCameraTimer();
          break;
        case 4:
          stopCameraTimer();
          break;
        case 5:
          startLocationTimer();
          startCameraTimer();
          break;
        case 6:
          stopLocationTimer();
          stopCameraTimer();
          break;
      }
    }
    // 2 is START_NOT_STICKY: if the process is killed, the service is not recreated until
    // something starts it again.
    return 2;
  }

  private void stopLocationTimer() {
    // The flag is cleared first so the next start goes ahead even when the timer was already null.
    locationTimerStarted = false;
    if (locationTimer != null) {
      locationTimer.cancel();
      locationTimer = null;
    }
    if (locationTask != null) {
      locationTask.cancel();
      locationTask = null;
    }
  }

  private void stopCameraTimer() {
    cameraTimerStarted = false;
    if (cameraTimer != null) {
      cameraTimer.cancel();
      cameraTimer = null;
    }
    if (cameraTask != null) {
      cameraTask.cancel();
      cameraTask = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  class LocationCheckTask extends TimerTask {
    @Override
    public void run() {

      boolean isNetProviderOpen;
      // The network provider counts as open only when it is enabled and Build.MODEL matches
      // neither of the two listed model names; on those models only GPS can trigger the prompt.
      if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        int oldDefaultCode = DeviceUtil.DEFAULT_CODE;
        if (!"vivo X9".equalsIgnoreCase(Build.MODEL)
                && !"vivo X9Plus".equalsIgnoreCase(Build.MODEL))
          isNetProviderOpen = true;
        else
          isNetProviderOpen = false;
      } else {
        isNetProviderOpen = false;
      }

      boolean isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


      NsLog.d("PromptService", "isNetProviderOpen :" + isNetProviderOpen + "isGpsOpen: " + isGpsOpen);

      // Either open provider triggers a warning on every run, so the prompt repeats about every
      // ten seconds until both are off or the timer is stopped.
      if (isNetProviderOpen || isGpsOpen) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(getApplicationContext(), getString(R.string.obvivex_prompt_location), Toast.LENGTH_SHORT).show();
            NsLog.d("PromptService", "您正在使用定位功能，为了保证安全请关闭手机定位服务功能");
          }
        });
        // Passes 7 to the same helper that the camera task calls with 8.
        NotifyUtil.notifyLocationCameraPrompt(PromptService.this, getString(R.string.obvivex_prompt_location), 7);
      }
    }
  }

  class CameraCheckTask extends TimerTask {
    @Override
    public void run() {
      // No prompt while device admin has the camera disabled.
      if (DeviceAdminHelper.getInstance(PromptService.this).isCameraDisabled()) {
        NsLog.d("PromptService", "摄像头不能使用，不弹出提示");
        return;
      }
      String cameraInfo = DeviceUtil.getCameraInfo(PromptService.this);
      // Null or empty camera info is taken as the camera being busy and leads to the prompt; any
      // returned info means no prompt.
      cameraInfoEmpty = cameraInfo == null || cameraInfo.length() == 0;
      if (cameraInfoEmpty) {
        try {
          // The sleep runs on the timer thread, so under fixed-delay scheduling it pushes every
          // later check back by two seconds.
          Thread.sleep(2000);
        } catch (Exception e) {
          NsLog.d("PromptService", e.getMessage());
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(getApplicationContext(), getString(R.string.obvivex_prompt_camera), Toast.LENGTH_SHORT).show();
          }
        });
        NotifyUtil.notifyLocationCameraPrompt(PromptService.this, getString(R.string.obvivex_prompt_camera), 8);
        NsLog.d("PromptService", "您正在使用摄像头，请注意安全保密");
      } else {
        NsLog.d("PromptService", "获取到摄像头信息，不用弹出提示");
      }
    }
  }
}
