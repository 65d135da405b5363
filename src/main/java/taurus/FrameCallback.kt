package taurus

/**
 * 上层回调事件
 */
internal interface FrameCallback {
    /**
     * 上层使用者回调录音生成的pcm数据
     *
     * @param sequence 序列
     * @param bytes    二进制数据
     */
    fun onFrame(sequence: Int, bytes: ByteArray?)
}
