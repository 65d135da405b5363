/*
 * Top-level helpers for the network diagnosis service, each looking the service up through
 * TaurusSdk and doing nothing when it is absent. startDiagnosisOnce runs a task keyed by
 * "avmeeting", the biz path and the domains; injectBizData removes the task keyed with an empty
 * path; unInjectBizData releases the service.
 */
package taurus

import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService

private const val TAG = "AVMeetingNetworkDiagnosis"

/**
 * 网络诊断
 * @param bizPath 业务线
 * @param domain 域名列表
 */
fun startDiagnosisOnce(bizPath: String, domain: ArrayList<String>) {
    // An empty domain list starts no task and logs nothing.
    if (domain.size == 0) {
        return
    }
    MeetingLogger.logVerbose(TAG, "startDiagnosisOnce $domain")
    val d: DiagnosisService? = TaurusSdk.getService(DiagnosisService::class.java)
    val key = TrackingKey("avmeeting", bizPath, domain)
    d?.runTask(key, DiagnosisLogCallback)
}

fun injectBizData(domain: ArrayList<String>) {
    MeetingLogger.logVerbose(TAG, "injectNetworkDiagnosisBizData $domain")
    val key = TrackingKey("avmeeting", "", domain)
    TaurusSdk.getService(DiagnosisService::class.java)?.removeTask(key)
}

fun unInjectBizData() {
    MeetingLogger.logVerbose(TAG, "unInjectNetworkDiagnosisBizData")
    TaurusSdk.getService(DiagnosisService::class.java)?.release()
}
