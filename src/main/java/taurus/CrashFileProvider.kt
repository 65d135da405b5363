/*
 * A component that reports its uploadable crash files asynchronously through a callback.
 */
package taurus

/**
 * 崩溃文件提供者，通过 [queryCrashFiles] 回传可上传的崩溃文件列表。
 */
interface CrashFileProvider : LogComponent {

    fun queryCrashFiles(callback: UploadQueryCallback)
}
