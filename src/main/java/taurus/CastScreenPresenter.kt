/*
 * Drives a screen-cast session between a CastScreenView and ProjectorClientManager, tracking
 * progress in a CastState. startCast either projects a valid code directly or first asks
 * CastApiManager for the target device's IP and then calls startSending. When the peer accepts,
 * projectorCallback asks the Activity for screen-capture permission, and onProjectionResult marks
 * the state connected. Disconnect events from the projector reset state on the main thread. Once
 * refresh detaches the view, late network replies are dropped and projector stop events also
 * release the client.
 */
package taurus

import ali.mmpc.pwp.PwpClientCallback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.text.TextUtils
import android.view.Display
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cast.ProjectorClientManager
import com.alibaba.taurus.cast.idl.model.DevShareInfo
import com.alibaba.taurus.cast.idl.model.QueryShareInfoParam

class CastScreenPresenter(castScreenView: CastScreenView) : Refresher {
  var view: CastScreenView? = castScreenView
    private set
  private val tag = "CastScreenPresenter"
  private var castState: CastState? = null
  private var display: Display? = null
  private var castScreenCode: String? = null


  /**
   * The three disconnect-style events stop the session and toast cast_server_disconnect,
   * acceptance starts the capture-permission request, and the rest are only logged.
   */
  private val projectorCallback: PwpClientCallback = object : PwpClientCallback {
    override fun onReconnectInfo(p0: Boolean, p1: Int, p2: Int) {
      CastLogger.logInfo(tag, "onReconnectInfo = $p0,$p1,$p2")
    }

    override fun onRejectProjection() {
      CastLogger.logInfo(tag, "onRejectProjection")
    }

    override fun onPeerBusy() {
      CastLogger.logInfo(tag, "onPeerBusy")
    }

    override fun onConnectFailed() {
      CastLogger.logInfo(tag, "onConnectFailed")
    }

    override fun onHeartbeatTimeout() {
      CastLogger.logInfo(tag, "onHeartbeatTimeout")
      onCastScreenStop()
      ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cast_server_disconnect))

    }

    override fun onServerStopProjection() {
      CastLogger.logInfo(tag, "onServerStopProjection")
      onCastScreenStop()
      ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cast_server_disconnect))
    }

    override fun onServerDisconnect(p0: Boolean) {
      CastLogger.logInfo(tag, "onServerDisconnect = $p0")
      onCastScreenStop()
      ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.cast_server_disconnect))
    }

    override fun onChangeToPublic() {
      CastLogger.logInfo(tag, "onChangeToPublic")
    }

    override fun onRecordInfo(p0: String?) {
      CastLogger.logInfo(tag, "onRecordInfo = $p0")
    }

    override fun onAcceptProjection() {
      CastLogger.logInfo(tag, "onAcceptProjection " + view)
      // Capture needs an Activity; with any other kind of view the acceptance is only logged.
      if (view is Activity) {
        requestScreenCapture(view as Activity, 1)
      }
    }

  }

  val castStatus: Int?
    get() {
      return castState?.status
    }

  init {
    // The state is created with status 1, the value isConnected checks, and the projector's
    // current code when the projector reports casting, so a new presenter picks up a running
    // session; otherwise it gets the default state.
    castState =
        if (ProjectorClientManager.castingValue) CastState(
            1,
            ProjectorClientManager.castScreenCodeValue
        ) else CastState()
    // The client is initialised only for an Activity view with a default display; otherwise no
    // projector callbacks are registered.
    if (castScreenView is Activity) {
      val windowManager = castScreenView.getWindowManager()
      display = windowManager.getDefaultDisplay()
      val currentDisplay = display
      if (currentDisplay != null) {
        ProjectorClientManager.initClient(currentDisplay, projectorCallback)
      }
    }
  }


  fun startCast(castCode: String) {
    castScreenCode = castCode
    // A code the projector accepts as valid skips the server lookup; the state moves to connecting
    // and becomes connected only after onProjectionResult.
    if (ProjectorClientManager.isValidCastCode(castCode)) {
      castState?.startConnecting(castCode)
      ProjectorClientManager.startLocalProject(castCode)
      view?.showCasting()
    } else {
      queryAndConnect(castCode)
    }
  }

  fun onProjectionResult(data: Intent) {
    ProjectorClientManager.handleCaptureResult(data)
    // markConnected only takes effect from the connecting state, so a result arriving after a
    // reset leaves the state unchanged.
    castState?.markConnected()
    view?.onCastStart()
  }

  private fun queryAndConnect(castCode: String) {
    val param = QueryShareInfoParam()
    param.shareCode = castCode
    param.ssid = getCurrentSsid()
    view?.showCasting()
    CastApiManager.queryShareInfo(param, object : SimpleNetworkCallback<DevShareInfo>() {
      override fun onSuccess(data: DevShareInfo?) {
        // A null view means refresh has already detached it, so the reply is dropped.
        if (view == null) { // 结束时返回，不处理
          CastLogger.logError(tag, "getDeviceInfo success, but user exit")
          return
        }
        if (data != null && !TextUtils.isEmpty(data.ip)) {
          startSending(castCode, data.ip)
        } else {
          CastLogger.logError(tag, "getDeviceInfo result or ip is empty")
          // Code "2" is used for lookup failures, and code "1" for empty parameters in
          // startSending.
          view?.showError(
              2.toString(), TaurusManager.getApplication()
              .getString(R.string.cast_get_target_device_failed)
          )
        }
      }

      override fun onError(error: ApiError) {
        if (view == null) { // 结束时返回，不处理
          CastLogger.logError(tag, "getDeviceInfo onError, ignore")
          return
        }
        view?.onCastStopped()
        view?.showError(
            2.toString(), TaurusManager.getApplication()
            .getString(R.string.cast_get_target_device_failed)
        )
        ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg)
      }
    })
  }

  fun startSending(castCode: String, s: String?) {
    if (TextUtils.isEmpty(castCode) || TextUtils.isEmpty(s)) {
      CastLogger.logError(tag, "startSend params is empty, $castCode, $s")
      view?.showError(
          1.toString(), TaurusManager.getApplication()
          .getString(R.string.cast_get_target_device_failed)
      )
      return;
    }
    CastLogger.logInfo(tag, "startSend $castCode $s ${castState?.status}")
    // An attempt still in progress is dropped and the projector is stopped with server notice
    // before the new one starts. Example: status 2 resets to 0, then startConnecting sets 2 with
    // the new code; from status 1, startConnecting changes nothing.
    if (castState != null && castState!!.isConnecting()) {
      castState?.reset()
      ProjectorClientManager.stopProjection(true)
    }
    castState?.startConnecting(castCode)
    ProjectorClientManager
        .startCastScreen(castCode, s!!,
            object : ProjectorClientManager.CastStatusListener {
              // Any status report from the projector ends the session in the view and toasts its
              // message; castState is not reset here.
              override fun onStatusChanged(code: String, msg: String) {
                view?.onCastStopped()
                ToastUtil.showToast(TaurusManager.getApplication(), msg)
              }
            })
  }

  fun requestScreenCapture(activity: Activity, requestCode: Int) {
    var mediaProjectionManager: MediaProjectionManager? = null
    // MediaProjectionManager is fetched only from Lollipop on; on older versions the request is
    // only logged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mediaProjectionManager =
          activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    if (mediaProjectionManager != null) {
      activity.startActivityForResult(
          mediaProjectionManager.createScreenCaptureIntent(), requestCode
      )
    } else {
      CastLogger.logDebug(tag, "can not get mediaProjectionManager by the passed activity")
    }
  }


  fun stopCast(notifyServer: Boolean) {
    castState?.reset()
    view?.onCastStopped()
    view?.hideLoading()
    // Local state and the view are cleared before the projector is stopped; refresh calls this
    // with false.
    ProjectorClientManager.stopProjection(notifyServer)
  }

  private fun onCastScreenStop() {
    CastLogger.logError(tag, "onCastScreenStop")
    // The work is posted to the main handler so state and view change there; once refresh has
    // detached the view, the projector client is also released.
    ThreadPool.getMainHandler().post(object : Runnable {
      override fun run() {
        castState?.reset()
        view?.onCastStopped()
        view?.hideLoading()
        if (view == null) {
          stopProjector()
        }
      }
    })
  }

  private fun stopProjector() {
    ProjectorClientManager.release()
  }

  override fun refresh() {
    // Only a session that is not connected is stopped and released, so a connected cast keeps
    // running after the view is detached; a null castState skips this check.
    if (castState?.isConnected() == false) {
      stopCast(false)
      stopProjector()
    }
    view = null
  }

  private val timeoutRunnable: Runnable = object : Runnable {
    override fun run() {
      CastLogger.logError(tag, "timeoutRunnable " + castState?.isConnecting())
      if (castState?.isConnecting() == true) {
        stopCast(false)
      }
    }

  }
}
