/*
 * Starts and stops screen sharing through the meeting manager. When the app targets and runs on
 * Android Q or later, sharing is wrapped in a foreground service. init must run first to supply
 * the MediaProjectionManager and the meeting manager. requestScreenCapture asks the user for
 * consent, and the result's data Intent is then passed to startShareScreen. On the service path,
 * sharing begins only once the service binds, and stopShareScreen ends both the share and the
 * binding.
 */
package taurus

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.support.v4.app.Fragment
import com.alibaba.taurus.avmeeting.impl.ui.service.ScreenShareForegroundService
import com.obravex.meeting.api.AMSDKMeetingManager

/**
 * 屏幕录制相关操作, 内部已经兼容Q启动前台服务.
 */
object ScreenShareManager {
	/**
	 * 屏幕录制管理类
	 */
	private var projectionManager: MediaProjectionManager? = null
	/**
	 * 前台服务，如果需要的话
	 */
	private var serviceConnection: ServiceConnection? = null
	/**
	 * 会议动作管理类
	 */
	private var meetingManager: AMSDKMeetingManager? = null

	fun init(meetingManager: AMSDKMeetingManager) {
		projectionManager = AppContext2.getInstance().getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
		this.meetingManager = meetingManager
	}

	/**
	 * Drops references only; an active service binding is ended only by stopShareScreen.
	 */
	fun release() {
		projectionManager = null
		serviceConnection = null
		meetingManager = null
	}

	/**
	 * 请求屏幕录制
	 *
	 * @param fragment    使用的fragment
	 * @param requestCode 请求码
	 */
	fun requestScreenCapture(fragment: Fragment, requestCode: Int) {
		// Before init, or after release, projectionManager is null and a null intent is passed on.
		fragment.startActivityForResult(projectionManager?.createScreenCaptureIntent(),
				requestCode)
	}

	/**
	 * 开始屏幕分享并兼容Q
	 *
	 * @param context     调用 Context
	 */
	fun startShareScreen(context: Context?, resultCode: Int, data: Intent) {
		if (context == null) return

		if (isForegroundServiceRequired(context)) {
			val intent = Intent(context.applicationContext,
					ScreenShareForegroundService::class.java)
			// This branch is reached only on Q or later, where this check always holds.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.applicationContext.startForegroundService(intent)
			}
			// The share starts in ScreenShareConnection.onServiceConnected, not here.
			serviceConnection = ScreenShareConnection(data)
			context.applicationContext.bindService(intent, serviceConnection!!,
					Context.BIND_AUTO_CREATE)
		} else {
			meetingManager?.startShareScreen(data)
		}
	}

	/**
	 * 停止屏幕共享并兼容Q
	 *
	 * @param context 调用 Context
	 */
	fun stopShareScreen(context: Context?) {
		if (context == null) return

		// Sharing stops before the service is unbound and stopped.
		meetingManager?.stopShareScreen()
		if (isForegroundServiceRequired(context)) {
			if (serviceConnection != null) {
				context.applicationContext.unbindService(serviceConnection!!)
				serviceConnection = null
			}
			context.applicationContext
					.stopService(Intent(context.applicationContext,
							ScreenShareForegroundService::class.java))
		}
	}

	/**
	 * the foreground service is required for screen share since Q.
	 *
	 * @return is foreground service required
	 */
	private fun isForegroundServiceRequired(context: Context): Boolean {
		val applicationInfo: ApplicationInfo? = context.applicationInfo
		// A missing applicationInfo counts as target 0, so no service is used.
		return (applicationInfo?.targetSdkVersion ?: 0) >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
	}

	private class ScreenShareConnection(private val data: Intent) : ServiceConnection {
		override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
			// meetingManager is read at connect time, so if release ran first, nothing starts.
			ScreenShareManager.meetingManager?.startShareScreen(data)
		}

		override fun onServiceDisconnected(name: ComponentName?) {
			// do nothing
		}
	}

}
