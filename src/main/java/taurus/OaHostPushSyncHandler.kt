/*
 * Handles sync messages on one business channel that carry check-in results and acts on each of
 * them. onLoaded passes every message to handleOaHostPush. That method decodes the payload with
 * deserialize and checks three required fields. It then converts the model into a push object to
 * record statistics, clear auto and fast check-in state for the plan, reset a guide preference and
 * possibly report GPS. Afterwards dispatchHostCheckIn posts a CheckInBroadcastTask to the UI
 * thread to send a local broadcast, and a new thread runs the shared UtLogUploader object.
 */
package taurus

import android.content.Intent
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import com.alibaba.lightapp.runtime.device.beacon.LightBeaconManager
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.BleUtils
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.KaoQinManager
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig
import com.alibaba.lightapp.runtime.device.beacon.report.ActionReportGps
import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager
import com.alibaba.lightapp.runtime.fastcheckin.core.FCManager
import com.alibaba.lightapp.runtime.fastcheckin.core.FCRemindManager
import com.alibaba.lightapp.runtime.idl.model.OAHostPushModel
import com.alibaba.lightapp.runtime.idl.`object`.OAHostPushObject
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceDataManager
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceManager
import com.alibaba.lightapp.runtime.location.auto.AutoAttendanceModule
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace
import com.alibaba.taurus.im.base.idl.BytesMsgModel
import com.ut.mini.UTAnalytics
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.Serializable

class OaHostPushSyncHandler : ListListener2<BytesMsgModel> {
    /**
     * Compared with each message's bizChannel, so a message with a null channel is rejected.
     */
    private val channel = "oaHostPush"
    override fun accept(t: BytesMsgModel): Boolean {
        return TextUtils.equals(channel, t.bizChannel)
    }

    /**
     * A null list is ignored, and messages are handled one by one on the caller's thread in list
     * order.
     */
    override fun onLoaded(t: MutableList<BytesMsgModel>?) {
        t?.let { list ->
            for (model in list) {
                handleOaHostPush(model)
            }
        }
    }

    /**
     * Nothing needs to happen when no messages arrive.
     */
    override fun onEmpty() {
    }

    /**
     * A single stateless object that may run on several threads at once, because every property
     * reads its configuration again on each access.
     */
    private object UtLogUploader : Runnable {

        /**
         * 释放模式下 debug 参数打开
         */
        private val releaseDebugMode: Boolean
            get() = Doraemon.getRunningMode() == Doraemon.MODE_RELEASE && MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("general","open_ut_log",false)

        /**
         * 是否为调试模式
         */
        private val debugMode: Boolean
            get() = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG

        /**
         * 强制上传日志
         */
        private val forceUpload: Boolean
            get() = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("general","ut_force_upload",true)

        override fun run() {
            // The two checks are independent. For example, in release mode with no switches set,
            // only the second block runs and dispatches the local hits.
            if (releaseDebugMode) {
                RuntimeTrace.trace("ut", null, "ut log")
                val message = HashMap<String?, String?>()
                message["UT"] = "UT CheckIn"
                // The string is passed unchanged as the encrypted target of the alarm.
                val key = "+UZ6M0FS3mjWCABWsrVM2WQcLmHmCLnqQob+zshrjGnducqI1rF42QDzUCWoLDeFiOeLuUUJFLv5qSnTDU4iQlLCk7vuQTDXVYViQXg6982wPPHnEbj49gSKIfYJYZ2lMmsQhkQegyabLg0vtbsec9BkduOUh3WJs2rYA/pRNjs="
                MainModuleInterface.getInterfaceImpl().robotAlarmByEncryptURL(key, message)
            }
            if (!debugMode && forceUpload) {
                // 强制分发日志
                UTAnalytics.getInstance().dispatchLocalHits()
                RuntimeTrace.trace("ut", null, "ut force upload")
            }
        }
    }

    private fun handleOaHostPush(t: BytesMsgModel) {
        val payload = t.payload
        // Returns null when decoding fails; the type check below then skips all handling and goes
        // straight to the upload thread.
        val baseObj = deserialize(OAHostPushModel::class.java, payload)
        RuntimeTrace.trace("attendance", "oaHostPush", StringUtils3.concat("handleOAHostPushModel $baseObj"))
        if (baseObj is OAHostPushModel) {
            val baseObj = baseObj as OAHostPushModel;
            // If any of the three fields is null or empty, the method returns early, which also
            // skips the upload thread at the end.
            if (TextUtils.isEmpty(baseObj.domain) || TextUtils.isEmpty(baseObj.name) || TextUtils.isEmpty(baseObj.value)) {
                RuntimeTrace.trace("attendance", "oaHostPush",
                        StringUtils3.concat("Server invalid data: domain:", baseObj.domain, "; name:", baseObj.name, "; value:", baseObj.value))
                return
            }

            // 1. 处理OAHostPush 的业务体
            val pushObjectModel: OAHostPushObject? = OAHostPushObject.fromIDLModel(baseObj)
            if (pushObjectModel != null) {
                // 埋点
                if (!TextUtils.isEmpty(pushObjectModel.corpId) && BeaconConfig.isEnableCheckInStatistics()) {
                    val deviceModelBeans: List<DeviceModelBean>? = KaoQinManager.getInstance().findAllDevicesByCorpId(pushObjectModel.corpId)
                    // The in-range devices are derived from the full device list of the corp
                    // fetched on the previous line.
                    val dingAtmInfoModels: List<DingAtmInfoModel>? = KaoQinManager.getInstance().findRangeDevicesByModelBean(deviceModelBeans)
                    val params: MutableMap<String?, String?> = HashMap();
                    // Keys starting with "a" hold push fields, "b" holds environment flags and "s"
                    // holds device counts; all values are strings.
                    params.put("a1", pushObjectModel.corpId)
                    //签到的规划ID
                    params.put("a2", pushObjectModel.planId.toString())
                    //封装的code
                    params.put("a3", pushObjectModel.code.toString())
                    //打卡来源
                    params.put("a4", pushObjectModel.source.value)

                    //是否支持Beacon
                    params.put("b1", if (LightBeaconManager.checkAvailability()) "Y" else "N")
                    //系统蓝牙是否打开
                    params.put("b2", if (BleUtils.isEnableBluetooth()) "Y" else "N")
                    //蓝牙权限是否打开
                    params.put("b3", if (BleUtils.hasPermissions()) "Y" else "N")
                    params.put("b4", if (EnvironmentChecker.isAvailable()) "Y" else "N")

                    //全部设备的数量
                    params.put("s1", if(null == deviceModelBeans) "0" else deviceModelBeans.size.toString())
                    //在范围内的设备
                    params.put("s2", if(null == dingAtmInfoModels) "0" else dingAtmInfoModels.size.toString())
                    //缓存中设备数量
                    params.put("s3", KaoQinManager.getInstance().deviceCount.toString())
                    //该公司下的设备数量
                    params.put("s4", KaoQinManager.getInstance().getDeviceCountByCorpId(pushObjectModel.corpId).toString())

                    //签到的过程中的属性
                    UserTracker.getInstance().ctrlClicked(null, "oa_cloud_attendance_host_push", params);
                }

                // 2. 签到成功且不是自动打卡来源时, 将整个planId 从自动探测中移除
                if(pushObjectModel.code == 200  && OAHostPushObject.SourceType.AUTO_CHECK.value != pushObjectModel.source.value){
                    RuntimeTrace.trace("attendance", "oaHostPush", StringUtils3.concat("checkin success, remove auto checkin planId:", pushObjectModel.planId.toString(), " corpId:", pushObjectModel.corpId))

                    // 清理自动考勤
                    AutoAttendanceDataManager.getInstance().finish(pushObjectModel.planId)
                    // 清理极速打卡的
                    if(null != FCDataManager.finish(pushObjectModel.corpId, pushObjectModel.workDate, pushObjectModel.planId)){
                        FCRemindManager.onFinishPlan(pushObjectModel.planId)
                        FCManager.start()
                    }
                    AutoAttendanceModule.dispatchMessageAsync(7, pushObjectModel.corpId, pushObjectModel.planId);
                }
                // DING_ATM 签到成功, 重置蓝牙打卡新手引导
                if(pushObjectModel.code == 200 && OAHostPushObject.SourceType.DING_ATM.value == pushObjectModel.source.value){
                    // Storing -1 resets the stored guide value.
                    PreferenceStore.putLong("pref_key_ble_check_beginner_guide_v2", -1L)
                }

                // 3. 处理是否拉取gps
                // 如果需要上报 gps, 则本地拉取位置信息并上报
                var needReportGps = pushObjectModel.reportGps
                if (needReportGps) {
                    RuntimeTrace.trace("attendance", "oaHostPush", "[Beacon][Push] need gps")
                    // 判断是否后台, 如果是后台才需要进行判断
                    val lifecycleMonitor: LifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
                    // The time limit applies only in the background; in the foreground a requested
                    // report always goes ahead.
                    if (lifecycleMonitor.isBackground()) {
                        // 后台启动时间
                        val lastBootTimeSys = AutoAttendanceManager.getInstance().getLastBackgroundBootTime()

                        // Falls back to 20000 ms when the config gives no value.
                        val reportAllowTimeLimit = BeaconConfig.getBeaconReportGpsAllowBackgroundTime(20000L)
                        // Example: with a limit of 20000, a boot time of 100000 and now at 125000,
                        // the gap of 25000 exceeds the limit, so no report is made. A limit or
                        // boot time of 0 or less turns this check off.
                        if (reportAllowTimeLimit > 0 && lastBootTimeSys > 0
                                && SystemClock.elapsedRealtime() - lastBootTimeSys > reportAllowTimeLimit) {
                            // 超过了限定的后台补传容忍窗口, 则不在上报
                            needReportGps = false
                            RuntimeTrace.trace("attendance", "oaHostPush", "[Beacon][Push] report gps fail, bg");
                        }
                    }
                }

                if (needReportGps) {
                    var locationParams: JSONObject
                    try {
                        // Malformed or null params do not stop the report; an empty JSON object is
                        // used in their place.
                        locationParams = JSONObject(pushObjectModel.locationParams)
                    } catch (t: Throwable) {
                        // 上报位置信息的入参解析失败时使用空参数
                        locationParams = JSONObject();
                        RuntimeTrace.trace("attendance", "oaHostPush", "parse location params error");
                    }
                    // 上报定位
                    ActionReportGps().start(pushObjectModel.corpId, locationParams, pushObjectModel.extData)
                }

            }



            // 2. 处理OAHostPush 的APP列表
            val domain = baseObj.domain
            val name = baseObj.name
            val value = baseObj.value
            val appIds = baseObj.appIds
            dispatchHostCheckIn(domain, name, value, appIds)
        }
        //处理了之后，发送一个消息做一个ut
        ActivityUtils.getThread("ut_upload").start(UtLogUploader)
    }

    /**
     * Reads one byte block from the payload through IdlBytesReader and decodes it with
     * MessagePackCodec into class c. Any exception is printed and produces null.
     */
    private fun deserialize(c: Class<*>, bs: ByteArray): Any? {
        val ins = ByteArrayInputStream(bs)
        try {
            val input: ByteInput = StreamByteInput(ins, bs.size)
            val reader = IdlBytesReader(input)
            val data: ByteArray = reader.readBytes()
            // The finally block still closes the stream after this return.
            return MessagePackCodec.decode(c, data)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                ins.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }


    /**
     * Builds and sends a local broadcast on whatever thread runs it; dispatchHostCheckIn posts it
     * to the UI thread.
     */
    private class CheckInBroadcastTask(val domain: String ,val name: String ,val value: String ,val appIds: List<String> ) : Runnable {
        override fun run() {
            val intent = Intent("com.alibaba.lightapp.runtime.host_checkin_ACTION")
            intent.putExtra("domain", domain)
            intent.putExtra("name", name)
            intent.putExtra("value", value)
            // The list is attached only when its runtime class is Serializable; otherwise the
            // broadcast goes out without appIds.
            if (appIds is Serializable) {
                intent.putExtra("appIds", appIds as Serializable?)
            }
            // A local broadcast reaches only receivers registered inside this app process.
            LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent)
            RuntimeTrace.trace("attendance", "oaHostPush", "saveOACheckInPushObjectFromPush OAHostCheckInModel finish.")
        }

    }

    private fun dispatchHostCheckIn(domain: String?, name: String?, value: String?, appIds: List<String>) {
        // Looks up the stored size for the domain key.
        val fileLength = PreferenceStore.getStoredSize(AppContext2.getInstance().getApplication(), domain)
        // 设置太大, 则不存储
        if (fileLength > 17500000) {
            RuntimeTrace.trace("lightapp", "oaHostPush", "once can only store up to 1M value ")
            return
        }
        // The non-null assertions rely on handleOaHostPush having already rejected empty or null
        // domain, name and value.
        ThreadPool.getInstance().runOnUiThread(CheckInBroadcastTask(domain!!, name!!, value!!, appIds))
    }
}
