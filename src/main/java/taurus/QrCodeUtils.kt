/*
 * Decodes QR text from a bitmap with the mPaaS picture engine and builds QR bitmaps with
 * CodeBuilder. decodeQrCode always hands the engine work and the caller's wait to different
 * points: off the main thread it decodes inline, on the main thread it submits the decode to the
 * IO executor. Either way the caller blocks on a semaphore for at most 15 seconds. The outcome is
 * a QrCodeModel whose error flag and message describe failure, with a timeout reported separately.
 */
package taurus

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.scan.qr.QrcodeFragment
import com.alipay.android.phone.wallet.CodeBuilder
import com.alipay.android.phone.wallet.minizxing.BarcodeFormat
import com.alipay.android.phone.wallet.minizxing.EncodeHintType
import com.alipay.android.phone.wallet.minizxing.WriterException
import com.alipay.mobile.bqcscanservice.MPaasLogger
import com.alipay.mobile.mascanengine.MaScanResult
import com.alipay.mobile.mascanengine.MaScanType
import com.alipay.mobile.mascanengine.MultiMaScanResult
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

object QrCodeUtils {

    /**
     * Returns the text of the last QR code found. The result keeps error = true with an empty
     * message if the engine returns no results or only non-QR codes.
     */
    fun decodeQrCode(context: Context, bitmap: Bitmap): QrCodeModel {
        // Default taken when no QR hit replaces it.
        var model = QrCodeModel("", true, "")
        // Starts with no permits; each branch releases one in its finally block, and the
        // tryAcquire below waits for that release.
        val handle = Semaphore(0)
        var res = ""
        // Off the main thread the decode runs inline, so its release has already happened when
        // tryAcquire is reached.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                val mPictureEngineService = MaPictureEngineServiceImpl()
                val result = mPictureEngineService.processMultiMa(bitmap, 4, false)
                if (result != null && result.maScanResults != null) {
                    // Every QR entry overwrites model, so with several QR codes the last one
                    // visited wins.
                    for (result2 in result.maScanResults) {
                        try {
                            if (result2 is MultiMaScanResult) {
                                val maScanResults = result2.maScanResults
                                for (maScanResult in maScanResults) {
                                    if (maScanResult.type === MaScanType.QR) {
                                        res = maScanResult.text
                                        model = QrCodeModel(res)
                                    }
                                }
                            } else if (result2 is MaScanResult) {
                                if (result2.type === MaScanType.QR) {
                                    res = result2.text
                                    model = QrCodeModel(res)
                                }
                            } else {
                                // An entry that is neither result type replaces any earlier QR hit
                                // with the no-QR error.
                                res = context.getString(ScanResources.StringResources.scan_has_no_qrcode_error)
                                model = QrCodeModel("", true, res)
                                TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "result == null"
                                )
                            }
                        } catch (e: Exception) {
                            // A failure on one entry is only logged; the loop continues with the
                            // next entry.
                            MPaasLogger.e(QrcodeFragment.tag, e.message)
                        }
                    }
                }
            } catch (e: Exception) {
                // An engine failure turns the model into the no-QR error.
                res = context.getString(ScanResources.StringResources.scan_has_no_qrcode_error)
                model = QrCodeModel("", true, res)
                TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "Exception" + e.message)
            } finally {
                // Released even on failure, so the caller never waits out the full timeout because
                // of an exception.
                handle.release()
            }
        } else {
            // On the main thread the same decode runs on the IO executor while this thread blocks
            // below.
            ThreadPool.getInstance().ioExecutor.execute {
                try {
                    val mPictureEngineService = MaPictureEngineServiceImpl()
                    val result = mPictureEngineService.processMultiMa(bitmap, 4, false)
                    if (result?.maScanResults != null) {
                        for (result2 in result.maScanResults) {
                            try {
                                if (result2 is MultiMaScanResult) {
                                    val maScanResults = result2.maScanResults
                                    for (maScanResult in maScanResults) {
                                        if (maScanResult.type === MaScanType.QR) {
                                            res = maScanResult.text
                                            model = QrCodeModel(res)
                                        }
                                    }
                                } else if (result2 is MaScanResult) {
                                    if (result2.type === MaScanType.QR) {
                                        res = result2.text
                                        model = QrCodeModel(res)
                                    }
                                } else {
                                    res = context.getString(ScanResources.StringResources.scan_has_no_qrcode_error)
                                    model = QrCodeModel("", true, res)
                                    TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "result == null"
                                    )
                                }
                            } catch (e: Exception) {
                                MPaasLogger.e(QrcodeFragment.tag, e.message)
                            }

                        }
                    }
                } catch (e: Exception) {
                    res = context.getString(ScanResources.StringResources.scan_has_no_qrcode_error)
                    model = QrCodeModel("", true, res)
                    TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "Exception" + e.message)
                } finally {
                    handle.release()
                }

            }
        }
        // If no release arrives within 15 seconds, the model is replaced by the request-timeout
        // message.
        val success = handle.tryAcquire(15, TimeUnit.SECONDS)
        if (!success) {
            res = context.getString(ScanResources.StringResources.im_request_timeout)
            model = QrCodeModel("", true, res)
            TaurusLogger.error("TAURUS_SCAN", QrcodeFragment.tag, "request  is timeout!")
        }
        return model
    }


    /**
     * Only content, size and logo reach CodeBuilder; the bitmap is square at size by size pixels,
     * and a WriterException yields null.
     */
    fun encodeQrCode(content: String, size: Int, logo: Bitmap?, quality: Float, hints: Map<EncodeHintType, *>, margin: Int): Bitmap? {
        var resultBitmap: Bitmap? = null
        try {
            val codeBuild = CodeBuilder(content, BarcodeFormat.QR_CODE)
            if (logo != null) {
                codeBuild.setAvatar(logo)
            }
            resultBitmap = codeBuild?.createBitmap(size, size)
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return resultBitmap
    }
}
