package taurus

import com.alibaba.android.dingtalkbase.translate.record.RecordError

/**
 * 录音状态回调
 */
abstract class RecordListener() {
    /**
     * 开始录音通知回调
     */
    open fun onStart(path: String?) {}

    /**
     * 暂停录音通知回调
     */
    open fun onPause(duration: Long) {}

    /**
     * 继续录音通知回调
     */
    open fun onResume() {}

    /**
     * 每一麦克风收集声音数据的回调
     *
     * @param sequence 序列
     * @param bytes    数据
     */
    open fun onFrameRecorded(sequence: Int, bytes: ByteArray?) {}

    /**
     * 结束录音通知回调
     */
    open fun onStop(path: String?, duration: Long) {}

    /**
     * 录音失败回调
     */
    open fun onError(error: RecordError?) {}
}
