/*
 * Base class for log services: the SignLogger levels default to doing nothing, and each subclass
 * supplies init, isEnabled and the time-window file query used by the upload flow.
 */
package taurus

/**
 * 日志服务的抽象基类：
 * 1) 为 [SignLogger] 提供空实现，子类只需覆写关心的方法；
 * 2) 实现 [LogComponent]，由子类提供 [init]/[isEnabled]，交给 [LogServiceProvider] 统一托管。
 */
abstract class AbstractLogService : SignLogger, LogComponent {

    /**
     * Each level is a no-op here, so messages are dropped unless a subclass overrides that level.
     */
    override fun trace(tag: String?, subTag: String?, message: String?) {}

    override fun traceError(tag: String?, subTag: String?, message: String?, error: Throwable?) {}

    override fun debug(tag: String?, subTag: String?, message: String?) {}

    override fun info(tag: String?, subTag: String?, message: String?) {}

    override fun warn(tag: String?, subTag: String?, message: String?) {}

    override fun error(tag: String?, subTag: String?, message: String?) {}

    /**
     * 按时间窗口(start~end)查询需要上传的日志文件，结果通过 [callback] 回传。
     */
    abstract fun queryLogs(start: Long, end: Long, callback: UploadQueryCallback)
}
