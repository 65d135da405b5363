package taurus

/**
 * 日志上传能力的对外接口，调用 [uploadLogs] 即可触发日志上传。
 */
interface LogUploader {

    /**
     * LogServiceProvider implements this and registers itself under this interface in init.
     */
    fun uploadLogs()
}
