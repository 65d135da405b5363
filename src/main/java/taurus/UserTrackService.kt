package taurus

/**
 * trackOperation accepts a null detail and a null operateShowLog. reportUserLogs accepts a null
 * callback.
 */
interface UserTrackService {
    /**
     * 上报用户操作数据
     *
     * @param opType         日志类型
     * @param opObject       操作对象
     * @param operateShowLog 日志含义
     * @param detail         操作详情
     */
    fun trackOperation(opType: String, opObject: String, operateShowLog: String?, detail: Map<String, String>?)

    /**
     * 上报用户埋点
     *
     * @param bizType  上报类型
     * @param logs     上报数据
     * @param callback 结果回调
     */
    fun reportUserLogs(bizType: String, logs: Map<String, String>, callback: SignCallback<Boolean>?)
}
