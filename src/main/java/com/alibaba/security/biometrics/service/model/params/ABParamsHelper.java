/*
 * Reads ALBiometricsParams from a Bundle through the base helper, then fills in defaults that
 * depend on the action count, then applies values carried in biometricsConfig. Because the config
 * values are applied last, they override both the defaults and any Bundle key for the same
 * parameter. Config fields use sentinels for "not set": negative ints, and floats at or below
 * -1.0. Integer flags become true only for 1, so any other non-negative value gives false. Strings
 * of numbers separated by '|' become int arrays, and Base64 strings become bytes. If a conversion
 * fails, the error is logged and the earlier value stays in place.
 */
package com.alibaba.security.biometrics.service.model.params;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.util.params.ParamsHelper;

import taurus.Base64Codec;
import taurus.LogUtil;

/**
 * 人脸活体参数处理，填充默认值并应用 biometricsConfig 中的配置
 */
public class ABParamsHelper extends ParamsHelper<ALBiometricsParams> implements ALBiometricsKeys {

    private static final String TAG = "ABParamsHelper";

    public ABParamsHelper(Bundle params) {
        super(params);
        // Runs after super so that getParams already reflects the Bundle contents.
        initDefaults(params);
    }

    private void initDefaults(Bundle params) {
        if (params == null) {
            return;
        }
        ALBiometricsParams p = getParams();
        // With one action, an explicit stepAdjust from the caller is kept. With zero actions,
        // stepAdjust is forced to true even if the caller set it. Any other count, such as 3,
        // leaves it as parsed.
        if (p.actionCount == 1) {
            // 单动作时默认是非自动切换动作的
            if (!params.containsKey("stepAdjust")) {
                setParam("stepAdjust", false);
            }
        } else if (p.actionCount == 0) {
            // 0动作时默认是自动切换动作的
            setParam("stepAdjust", true);
        }

        // A key given by the caller wins. Otherwise the value is true only when actionCount is
        // above zero, so 0 gives false.
        if (!params.containsKey("faceImgCheckEnable")) {
            // 含有动作时默认开启照片校验
            if (p.actionCount > 0) {
                setParam("faceImgCheckEnable", true);
            } else {
                setParam("faceImgCheckEnable", false);
            }
        }

        if (!params.containsKey("faceRecognizeRetry")) {
            // 含有动作时默认开启识别重试
            if (p.actionCount > 0) {
                setParam("faceRecognizeRetry", true);
            } else {
                setParam("faceRecognizeRetry", false);
            }
        }

        // The defaults above use the action count from before biometricsConfig can change it, and
        // they are not worked out again afterward.
        initBiometricsConfig(params);
    }

    private void initBiometricsConfig(Bundle params) {
        // Both the raw Bundle string and the parsed p.biometricsConfig must be non-null before any
        // override is applied.
        if (params == null || params.getString("biometricsConfig") == null) {
            return;
        }

        ALBiometricsParams p = getParams();
        if (p == null || p.biometricsConfig == null) {
            return;
        }

        BiometricsConfig config = p.biometricsConfig;
        // Worked example: adjustStep 1 gives true, 0 gives false, and -1 leaves stepAdjust
        // untouched.
        if (config.adjustStep >= 0) {
            setParam("stepAdjust", config.adjustStep == 1);
        }
        if (config.actionCount >= 0) {
            setParam("actionCount", config.actionCount);
        }
        if (config.actions != null) {
            try {
                // Worked example: "1|3|2" becomes {1,3,2}. A string such as "1|x", or an empty
                // one, makes parseInt throw, so strategy is not set.
                String[] strs = config.actions.split("\\|");
                int[] actions = new int[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    actions[i] = Integer.parseInt(strs[i]);
                }
                setParam("strategy", actions);
            } catch (Throwable e) {
                LogUtil.exception(TAG, e);
            }
        }
        if (config.lessImageMode >= 0) {
            setParam("lessImageMode", config.lessImageMode == 1);
        }
        if (config.bigImageSize >= 0) {
            setParam("bigImageSize", config.bigImageSize);
        }
        if (config.detectWrongAction >= 0) {
            setParam("detectWrongAction", config.detectWrongAction == 1);
        }
        if (config.detectOcclusion >= 0) {
            setParam("detectOcclusion", config.detectOcclusion == 1);
        }
        if (config.imageCount >= 0) {
            setParam("imageCount", config.imageCount);
        }
        if (config.imageIntervals >= 0) {
            setParam("imageIntervals", config.imageIntervals);
        }
        if (config.enableRecap >= 0) {
            setParam("recapEnable", config.enableRecap == 1);
        }
        if (config.recapMode >= 0) {
            setParam("recapMode", config.recapMode);
        }
        // Thresholds count as set when above -1.0, so 0.0 is applied.
        if (config.recapThreshold > -1.0F) {
            setParam("recapThreshold", config.recapThreshold);
        }


        // recognizeTargetData 优先于 recognizeTemplateFeature
        String data = null;
        if (config.recognizeTargetData != null) {
            data = config.recognizeTargetData;
        } else if (config.recognizeTemplateFeature != null) {
            data = config.recognizeTemplateFeature;
        }
        // Only one source is decoded, so if recognizeTargetData fails to decode,
        // recognizeTemplateFeature is not tried as a fallback.
        if (data != null) {
            try {
                setParam("faceRecognizeTargetData", Base64Codec.decodeBase64(data));
            } catch (Throwable e) {
                LogUtil.exception(TAG, e);
            }
        }

        if (config.displayWaitingView >= 0) {
            setParam("needDisplayWaitingView", config.displayWaitingView == 1);
        }

        if (config.reflectILThreshold >= 0) {
            setParam("reflectILThreshold", config.reflectILThreshold);
        }

        if (config.reflectDistanceThreshold > -1.0F) {
            setParam("reflectDistanceThreshold", config.reflectDistanceThreshold);
        }

        if (config.reflectPrevFailThreshold >= 0) {
            setParam("reflectPrevFailThreshold", config.reflectPrevFailThreshold);
        }

        if (config.actionWhileCheckFail >= 0) {
            setParam("actionWhileCheckFail", config.actionWhileCheckFail);
        }

        if (config.strategyWhileCheckFail != null) {
            try {
                // Parsed the same way as actions: one bad element skips the whole array.
                String[] strs = config.strategyWhileCheckFail.split("\\|");
                int[] actions = new int[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    actions[i] = Integer.parseInt(strs[i]);
                }
                setParam("strategyWhileCheckFail", actions);
            } catch (Throwable e) {
                LogUtil.exception(TAG, e);
            }
        }

        if (config.bgDetectTimeIntervals >= 0) {
            setParam("bgDetectTimeIntervals", config.bgDetectTimeIntervals);
        }
        if (config.bgDetectColorThreshold >= 0) {
            setParam("bgDetectColorThreshold", config.bgDetectColorThreshold);
        }
        if (config.needSuccessVideo >= 0) {
            setParam("needSuccessVideo", config.needSuccessVideo == 1);
        }
        if (config.needFailVideo >= 0) {
            setParam("needFailVideo", config.needFailVideo == 1);
        }

        if (config.licenseData != null) {
            try {
                // A decode failure leaves licenseData as it was and does not stop licenseTimeData
                // from being processed.
                setParam("licenseData", Base64Codec.decodeBase64(config.licenseData));
            } catch (Throwable e) {
                LogUtil.exception(TAG, e);
            }
        }

        if (config.licenseTimeData != null) {
            try {
                setParam("licenseTimeData", Base64Codec.decodeBase64(config.licenseTimeData));
            } catch (Throwable e) {
                LogUtil.exception(TAG, e);
            }
        }

    }
}
