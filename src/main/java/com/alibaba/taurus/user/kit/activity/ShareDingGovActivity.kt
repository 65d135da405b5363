/*
 * Builds and shows a shareable QR code image for the app's share URL, lets the user save that
 * image to the gallery, and feeds the same URL to a share panel. onCreate shows a loading dialog
 * and waits until the QR view is laid out. It then runs an RxJava chain that reads the URL,
 * encodes it, draws the code and two text lines onto a bitmap sized to the view, and delivers the
 * result to the main thread. The finished bitmap is kept in qrcodeBitmap for the save button, and
 * the subscription is disposed in onDestroy. A DingguardSdkBridge service, when one is registered,
 * is enabled only between onResume and onPause.
 */
package com.alibaba.taurus.user.kit.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.kit.share.SharePanel
import io.reactivex.android.schedulers.AndroidSchedulers
import taurus.ActivityUtils
import taurus.AppUtils2
import io.reactivex.functions.Consumer
import taurus.DensityUtil
import taurus.DingguardSdkBridge
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import taurus.GalleryManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import taurus.ProgressDialogHelper2
import taurus.Refresher
import taurus.ResourceIds9
import taurus.ScanHelper
import io.reactivex.schedulers.Schedulers
import taurus.SettingUtil
import taurus.ShareCardConfig
import taurus.TaurusLogger
import taurus.TaurusSdk

class ShareDingGovActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var qrcodeView: ImageView
    private lateinit var saveButton: TextView
    private lateinit var sharePanel: SharePanel
    /**
     * Handle for the QR pipeline subscription; it is assigned inside the posted runnable and
     * disposed in onDestroy so that results are not delivered to a destroyed activity.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the final rendered image and stays null until the pipeline succeeds.
     */
    private var qrcodeBitmap: Bitmap? = null
    private var shareUrlDefault = ""

    companion object {
    }

    private val loadingHelper = ProgressDialogHelper2()

    private val loadingCallback = ProgressDialogHelper2.ProgressDialogConfig()

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_share_ding_gov
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        qrcodeView = findViewById(ResourceIds9.id.iv_qrcode)
        saveButton = findViewById(ResourceIds9.id.tv_save)
        sharePanel = findViewById(ResourceIds9.id.share_panel)

        // INVISIBLE, rather than GONE, keeps the panel's layout space when the setting hides it.
        val visible = SettingUtil.getBoolean(ResourceIds9.string.share_panel_visible, true)
        if (visible) {
            sharePanel.visibility = View.VISIBLE
        } else {
            sharePanel.visibility = View.INVISIBLE
        }

        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Copying the field to a local keeps the null check valid for the call. A tap
                // before the pipeline succeeds, or after it fails, does nothing.
                val bitmap = qrcodeBitmap
                if (bitmap != null) {
                    GalleryManager.saveBitmap(bitmap, (object : GalleryManager.ResultCallback {
                        override fun onSuccess(path: String) {
                            ToastUtil.showToast(this@ShareDingGovActivity, getString(ResourceIds9.string.save_success))
                        }

                        override fun onError(e: Throwable?) {
                            ToastUtil.showToast(this@ShareDingGovActivity, getString(ResourceIds9.string.save_error))
                        }
                    }))
                }
            }

        })

        setTitle(getString(ResourceIds9.string.user_share))

        // The dialog is dismissed in both the success consumer and the error consumer of the chain
        // below.
        loadingHelper.showDialog(this, loadingCallback)
        // Posting defers the work until the view has been laid out, so qrcodeView.width and height
        // are set when renderQrcode creates a bitmap of that size.
        qrcodeView.post(object : Runnable {
            override fun run() {
                // subscribeOn puts the URL read and both flatMap stages on the io scheduler; only
                // the final consumers are moved to the main thread.
                disposable = Observable.create(object : ObservableOnSubscribe<String> {
                    override fun subscribe(emitter: ObservableEmitter<String>) {
                        emitter.onNext(getShareUrl())
                    }
                }).subscribeOn(Schedulers.io()).flatMap(object : Function<Any, Observable<Bitmap>> {
                    override fun apply(input: Any): Observable<Bitmap> {
                        return createQrcode(input as String)
                    }

                    // Encodes the URL at 180dp converted to pixels, which is the size renderQrcode
                    // assumes for its source rect. A null result from ScanHelper becomes an error
                    // that ends the chain in the error consumer.
                    private fun createQrcode(url: String): Observable<Bitmap> {
                        return Observable.create(object : ObservableOnSubscribe<Bitmap> {
                            override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                                val qrsize = DensityUtil.dp2px(this@ShareDingGovActivity, 180f).toInt()
                                val config = ShareCardConfig.Builder(url, qrsize).build()
                                val qrcode = ScanHelper.createQrCode(config)
                                if (qrcode == null) {
                                    emitter.onError(IllegalStateException("create qrcode failed"))
                                } else {
                                    emitter.onNext(qrcode)
                                }
                            }

                        })
                    }

                }).flatMap(object : Function<Any, Observable<Bitmap>> {
                    override fun apply(input: Any): Observable<Bitmap> {
                        return renderQrcode(input as Bitmap)
                    }

                    private fun renderQrcode(qrcode: Bitmap): Observable<Bitmap> {
                        return Observable.create(object : ObservableOnSubscribe<Bitmap> {
                            override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                                try {
                                    // RGB_565 stores no alpha, so the white fill below gives the
                                    // whole image a solid background behind the code and the text.
                                    val bitmap = Bitmap.createBitmap(qrcodeView.width, qrcodeView.height, Bitmap.Config.RGB_565)
                                    val canvas = Canvas(bitmap)
                                    val qrsize = DensityUtil.dp2px(this@ShareDingGovActivity, 180f).toInt()
                                    canvas.drawColor(Color.WHITE)
                                    // Centres the code horizontally, 48dp from the top. For
                                    // example, at density 3 with a 1080px-wide view, qrsize is
                                    // 540, so the code lands at left 270, top 144, right 810,
                                    // bottom 684.
                                    canvas.drawBitmap(qrcode, Rect(0, 0, qrsize, qrsize), RectF((bitmap.width - qrsize) / 2f,
                                            ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 48f), (bitmap.width + qrsize) / 2f,
                                            ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 48f) + qrsize), Paint())

                                    val promotion = getString(ResourceIds9.string.user_scan_for_download)
                                    // The app name resource is a format string that is filled with
                                    // the installed version name.
                                    val appName = String.format(resources.getString(ResourceIds9.string.user_ding_gov), AppUtils2.getVersionName(this@ShareDingGovActivity))

                                    val paint = Paint()
                                    paint.textSize = DensityUtil.sp2px(this@ShareDingGovActivity, 16f).toFloat()// 设置字体大小
                                    paint.color = Color.BLACK //画笔颜色
                                    paint.isAntiAlias = true //设置抗锯齿
                                    val promotionWidth = paint.measureText(promotion)// 获取文字宽度
                                    val appNameWidth = paint.measureText(appName)

                                    // Text baselines sit 38dp below the code's bottom edge, and
                                    // the app name sits a further 20dp below that; in the example
                                    // above these are y=798 and y=858. Each line is centred by its
                                    // measured width.
                                    canvas.drawText(promotion, (bitmap.width - promotionWidth) / 2f,
                                            qrsize + ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 48f) + ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 38f),
                                            paint)
                                    canvas.drawText(appName, (bitmap.width - appNameWidth) / 2f,
                                            qrsize + ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 48f) + ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 38f) + ActivityUtils.dp2pxFloat(this@ShareDingGovActivity, 20f),
                                            paint)

                                    emitter.onNext(bitmap)
                                } catch (e: Exception) {
                                    emitter.onError(e)
                                }
                            }
                        })
                    }

                }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Bitmap> {
                    // Runs on the main thread: it closes the dialog, stores the bitmap for saving
                    // and displays it.
                    override fun accept(t: Bitmap?) {
                        loadingHelper.dismiss()
                        qrcodeBitmap = t
                        qrcodeView.setImageBitmap(t)
                    }

                }, object : Consumer<Throwable> {
                    // Logs the failure and shows a toast; qrcodeBitmap stays null, so the save
                    // button keeps doing nothing.
                    override fun accept(t: Throwable?) {
                        loadingHelper.dismiss()
                        TaurusLogger.errorWithThrowable("User", "ShareDingGovActivity", "生成二维码失败", t)
                        ToastUtil.showToast(this@ShareDingGovActivity, getString(ResourceIds9.string.user_generate_qr_failed))
                    }

                })
            }

        })

        // Reads the URL again, on the main thread, so the share panel gets the same value that the
        // chain encodes.
        sharePanel.shareUrl = getShareUrl()
    }

    override fun onResume() {
        super.onResume()
        // The bridge service is optional; when it is not registered, both this hook and onPause do
        // nothing.
        var bridge = TaurusSdk.getService(DingguardSdkBridge::class.java)
        bridge?.let {
            it.setEnabled(true)
        }
    }

    override fun onPause() {
        super.onPause()
        var bridge = TaurusSdk.getService(DingguardSdkBridge::class.java)
        bridge?.let {
            it.setEnabled(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Looks up android_app_share_url in tenant_config and falls back to shareUrlDefault. The
     * non-null assertion makes a missing ConfigService, or a null result from getConfig, throw;
     * inside the Rx chain, Observable.create routes that exception to the error consumer.
     */
    private fun getShareUrl(): String {
        val config = TaurusSdk.getService(ConfigService::class.java)
        var s = config?.getConfig("tenant_config", "android_app_share_url", shareUrlDefault)
        return s!!
    }

}
