/*
 * Receives network quality results from the diagnosis service and logs only the quality's name at
 * verbose level; the measured values are not used.
 */
package taurus

import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService

/**
 * 网络诊断
 */
object DiagnosisLogCallback : DiagnosisService.NetworkQualityCallback {
    private const val TAG = "AVMeetingNetworkDiagnosis"

    override fun onQualityResult(qualityResult: DiagnosisService.NetworkQuality, measureValues: MeasureValues?) {
        MeetingLogger.logVerbose(TAG, qualityResult.name)
    }
}
