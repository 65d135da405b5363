/*
 * Final subscriber of the download chain. On a decrypted result, or on any error, it first deletes
 * the temp download file and then reports to the task callback. The DiskFile is read through a
 * lambda at completion time, so it reflects any dentry resolved during the chain.
 */
package taurus

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import com.alibaba.taurus.disk.core.exp.DiskException
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import java.io.File

class DownloadObserver(
    private val path: String,
    private val listener: DiskService2.TaskCallback,
    private val diskFile: () -> DiskFile?
) : SafeObserver<RxEncryption.EncryptResult>() {
    override fun onNext(t: RxEncryption.EncryptResult) {
        val f: File = File(path)
        if (f.exists()) {
            f.delete()
        }
        listener.onComplete(diskFile()!!, t.path)
    }

    override fun onError(e: Throwable) {
        val f: File = File(path)
        if (f.exists()) {
            f.delete()
        }
        // A non-DiskException error reports code -1, and a null message becomes an empty string.
        val code: String = if (e is DiskException) e.code else "-1"
        val errorMsg: String? = e.message

        listener.onFailed(code, if (errorMsg == null) "" else errorMsg)
    }
}
