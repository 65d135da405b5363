/*
 * Downloads one splash plan's image on a worker thread and records its local path on the plan when
 * the file passes the BootScreenConfig size checks. The image URL is first resolved through
 * SplashManager.resolveMediaUrl. The file is then looked up in the folder under a name derived
 * from the URL, and the download is skipped when that file already exists. Every branch ends by
 * counting down the shared latch, so a thread waiting on it learns when this plan is done, whether
 * it succeeded or not.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.home.splash.SplashPlanItem
import java.io.File
import java.util.concurrent.CountDownLatch

internal class SplashImageDownloader(
    private val plan: SplashPlanItem,
    private val folder: File,
    private val latch: CountDownLatch
) : Runnable {

    override fun run() {
        var url: String? = plan.imageURL
        url = SplashManager.resolveMediaUrl(url)
        // An empty URL leaves plan.absolutePath unchanged and only releases the latch.
        if (TextUtils.isEmpty(url)) {
            latch.countDown()
        } else {
            val fileName = SplashCacheManager.getImageFileName(url!!)
            val outputFile = File(folder.path, fileName)
            // The file name comes from the URL, so an existing file is reused, subject to the
            // same size checks.
            if (!outputFile.exists()) {
                SplashLogger.logWarning(SplashManager.tag, "start download $url")
                DownloadManager2.getInstance().downloadNamed(url, folder.path,
                    fileName, object : FileDownloadCallback {
                        override fun onFinish(path: String?) {
                            SplashLogger.logWarning(SplashManager.tag, "$url  下载完成")
                            if (!TextUtils.isEmpty(path)) {
                                val outputFile = File(path)
                                val length = outputFile.length()
                                val config =
                                    BootScreenConfig.getInstance()
                                // The file must be strictly smaller than getMaxImageSize and also
                                // pass isImageWithinLimit before the plan points at it; otherwise
                                // the file stays on disk but is not used.
                                val isFlag = length < config.getMaxImageSize()

                                if (isFlag && config.isImageWithinLimit(path)) {
                                    plan.absolutePath = path!!
                                }
                            }
                            latch.countDown()
                        }

                        // A failed download still counts down, so the waiter is not blocked.
                        override fun onFailure(error: Int, msg: String?) {
                            SplashLogger
                                .logWarning(SplashManager.tag, "$url  下载失败 $error  $msg")
                            latch.countDown()
                        }

                        override fun onProgress(percent: Int) {
                        }
                    }
                )

            } else {
                val config = BootScreenConfig.getInstance()
                if (outputFile.length() < config.getMaxImageSize()
                    && config.isImageWithinLimit(outputFile.absolutePath)) {
                    plan.absolutePath = outputFile.absolutePath
                }
                SplashLogger.logWarning(SplashManager.tag, "$url exist ")
                latch.countDown()
            }
        }
    }


}
