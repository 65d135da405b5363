/*
 * Exposes face liveness detection and face-to-image verification as an ARouter provider
 * implementing FaceDetector. Both public entry points share one flag: the first call initializes
 * FaceLivenessManager with the application context, and only a successful init runs the requested
 * flow. Later calls skip init. Each flow builds a BiometricsConfig, turns it into a UI config and
 * passes it to the manager with a callback adapter (DetectCallback2 or BitmapVerifyCallback) that
 * translates SDK results into the caller's listener.
 */
package com.alibaba.taurus.faceVerifyCro

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.security.aligreenv2.model.ActionStrategy
import com.alibaba.security.aligreenv2.model.BiometricsConfig
import com.alibaba.security.biometrics.jni.face.FaceImage
import taurus.ActivityListener2
import taurus.DetectResult
import taurus.DetectionCallback
import taurus.FaceDetectConfig
import taurus.FaceDetectResult
import taurus.FaceDetector
import taurus.FaceLivenessManager
import taurus.InitCallback

class FaceVerifyServiceImpl : IProvider, FaceDetector {

    companion object

    //已完成初始化之后就无需重复初始化了
    private var initialized = false

    /**
     * Left empty; SDK setup is deferred to the first detection or verification call.
     */
    override fun init(context: Context?) {
    }

    override fun startWithListener(
        context: Context,
        faceDetectConfig: FaceDetectConfig,
        faceDetectCallback: ActivityListener2
    ) {
        if (!initialized) {
            FaceLivenessManager.getInstance().init(context.applicationContext, object : InitCallback {
                override fun onInit(code: Int, message: String?) {
                    // The flag becomes true only on code 0, so after a failed init the next call
                    // tries to initialize again.
                    initialized = code == 0
                    if (code == 0) {
                        // Detection starts from inside the init callback, so it waits until the
                        // SDK reports readiness.
                        startDetect(context, faceDetectConfig, faceDetectCallback)
                    } else {
                        // Init failure is reported through onResult with a null payload and code
                        // -1001 rather than onError.
                        faceDetectCallback.onResult(DetectResult(null, -1001))
                    }
                }
            })
        } else {
            startDetect(context, faceDetectConfig, faceDetectCallback)
        }
    }

    /**
     * Delegates to the FaceDetector interface's own implementation.
     */
    override fun startDetect(context: Activity, requestCode: Int) {
        super.startDetect(context, requestCode)
    }

    private fun startDetect(
        context: Context,
        faceDetectConfig: FaceDetectConfig,
        faceDetectCallback: ActivityListener2
    ) {  // 初始化SDK配置
        val config = BiometricsConfig.a_2()

        // 配置活体动作个数
        config.a(faceDetectConfig.actionCount)

        // 配置业务方的ak
        config.a("YOUR_APP_KEY")

        // 配置是否显示新手引导
        config.a(faceDetectConfig.showTutorial)
        config.a(90.0F)

        // An explicit action list is set only for counts 1 and 2; any other count leaves the list
        // as the config's own default. For example, actionCount 2 yields MOUTH then BLINK.
        if (faceDetectConfig.actionCount == 1 || faceDetectConfig.actionCount == 2) {
            var actions: MutableList<ActionStrategy>
            actions = ArrayList()
            // 单动作
            if (faceDetectConfig.actionCount == 1) {
                actions.add(ActionStrategy.MOUTH)
            } else if (faceDetectConfig.actionCount == 2) {
                actions.add(ActionStrategy.MOUTH)
                actions.add(ActionStrategy.BLINK)
            }
            config.a(actions)
        }
        // The UI config is built after all settings, so every setter call above must come before
        // this line.
        val uiConfig = config.a()
        // 启动活体检测
        FaceLivenessManager.getInstance()
            .startDetect(context, uiConfig, DetectCallback2(faceDetectCallback))
    }


    /**
     * Same init-then-run pattern as startWithListener, but compares the face against the image at
     * faceBitmapPath.
     */
    override fun startDetection(
        context: Context,
        faceDetectConfig: FaceDetectConfig,
        faceBitmapPath: String,
        faceVerifyCallback: DetectionCallback
    ) {
        // 第一次初始化
        if (!initialized) {
            FaceLivenessManager.getInstance().init(context.applicationContext, object : InitCallback {
                override fun onInit(code: Int, message: String?) {
                    initialized = code == 0
                    if (code == 0) {
                        startVerify(
                            context,
                            faceDetectConfig,
                            faceBitmapPath,
                            faceVerifyCallback
                        )
                    } else {
                        Log.e("FaceVerifyServiceImpl", "initError")
                        // On init failure the caller gets score 0 and code -1001.
                        faceVerifyCallback.onResult(FaceDetectResult(0f, -1001))
                    }
                }
            })
        } else {
            startVerify(context, faceDetectConfig, faceBitmapPath, faceVerifyCallback)
        }
    }

    /**
     * Builds the same action settings as startDetect, without its extra float setting, then adds a
     * FaceImage from the given path.
     */
    private fun startVerify(
        context: Context,
        faceDetectConfig: FaceDetectConfig,
        faceBitmapPath: String,
        faceVerifyCallback: DetectionCallback
    ) {  // 初始化SDK配置
        val config = BiometricsConfig.a_2()
        // 配置业务方的ak
        config.a("YOUR_APP_KEY")
        //配置活体检测动作个数
        config.a(faceDetectConfig.actionCount)
        // 配置是否显示新手引导
        config.a(faceDetectConfig.showTutorial)

        if (faceDetectConfig.actionCount == 1 || faceDetectConfig.actionCount == 2) {
            var actions: MutableList<ActionStrategy>
            actions = ArrayList()
            // 单动作
            if (faceDetectConfig.actionCount == 1) {
                actions.add(ActionStrategy.MOUTH)
            } else if (faceDetectConfig.actionCount == 2) {
                actions.add(ActionStrategy.MOUTH)
                actions.add(ActionStrategy.BLINK)
            }
            config.a(actions)
        }
        val faceImage = FaceImage(context, faceBitmapPath)

        val uiConfig = config.a()
        FaceLivenessManager.getInstance()
            .startVerify(context, uiConfig, BitmapVerifyCallback(faceVerifyCallback), faceImage)
    }
}
