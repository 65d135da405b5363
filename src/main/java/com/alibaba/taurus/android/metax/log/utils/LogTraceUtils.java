/*
 * Builds trace events for the log-upload flow and hands them to TraceFacade. Each report method
 * fills a fresh HashMap of string arguments under fixed keys and then calls sendTraceEvent.
 * sendTraceEvent wraps the map in a TraceModel tagged with module "metax", sub-module "uploadLog",
 * event type "system" and the device utdid as bizId. reportTrigger works out its trigger mode and
 * business tag from the upload kind, the login state and the OPS sync toggle. The other methods
 * pass a single argument, a reason or a media id, straight through.
 */
package com.alibaba.taurus.android.metax.log.utils;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import taurus.SessionManager;
import taurus.FeatureToggle;
import taurus.TraceFacade;

/**
 * 日志埋点工具类
 */
public class LogTraceUtils {

    /**
     * These module and sub-module values are stamped on every model in sendTraceEvent; the key
     * fields below name the entries of eventArgs.
     */
    private static String moduleName = "metax";
    private static String subModuleName = "uploadLog";
    private static String triggerModeKey = "triggerMode";
    private static String payloadKey = "payload";
    private static String triggerBizKey = "triggerBiz";
    private static String extraInfoKey = "extraInfo";
    private static String reasonKey = "reason";
    private static String mediaIdKey = "mediaId";


    /**
     * SOURCE retention drops the annotation at compile time, so it only groups the event code
     * strings, which are implicitly public static final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {
        String TRIGGER = "trigger";
        String NOTIFY_OPS_SERVER = "notifyOPSServer";
        String NOTIFY_METAX_SERVER = "notifyMetaxServer";
        String UPLOAD_FILE_HTTP = "uploadFileByHttp";
        String UPLOAD_FILE_LWP = "uploadFileByLwp";
        String LOG_IGNORE = "logIgnore";
        String LOG_FAIL = "logFail";
    }

    /**
     * Its constants are the values written under triggerModeKey by reportTrigger.
     */
    public @interface TriggerType {
        String ACTIVE = "active";
        /**
         * OPS数据同步
         */
        String SYNC_OPS = "opsSync";
        /**
         * METAX数据同步
         */
        String SYNC_METAX = "metaxSync";
    }

    /**
     * 上报日志上传的触发方式
     */
    public static void reportTrigger(String extra, boolean isActiveUpload) {

        HashMap<String, String> eventArgs = new HashMap<>();

        // The defaults are mode "active" and an empty biz tag, and each call changes only one of
        // the two.
        String triggerMode = TriggerType.ACTIVE;
        String triggerBiz = "";

        // 主动上报
        if (isActiveUpload) {
            // 已登录
            if (SessionManager.getInstance().isLoggedIn()) {
                triggerBiz = "about";
            } else {
                // 未登录
                triggerBiz = "login";
            }
        } else {
            // OPS同步开启
            if (FeatureToggle.isOpsSyncEnabled()) {
                triggerMode = TriggerType.SYNC_OPS;
            } else {
                // OPS同步未开启
                triggerMode = TriggerType.SYNC_METAX;
            }
        }

        eventArgs.put(triggerModeKey, triggerMode);
        // extra is stored as given, and a null is also kept because HashMap accepts null values.
        eventArgs.put(payloadKey, extra);
        eventArgs.put(triggerBizKey, triggerBiz);

        sendTraceEvent(EventCode.TRIGGER, eventArgs);

    }

    /**
     * 上报日志失败原因
     *
     * @param respStr 失败原因
     */
    public static void reportLogFail(String respStr) {

        // respStr is recorded under the reason key with the logFail event code.
        HashMap<String, String> eventArgs = new HashMap<>();
        eventArgs.put(reasonKey, respStr);
        sendTraceEvent(EventCode.LOG_FAIL, eventArgs);
    }

    /**
     * 上报日志被忽略的原因
     */
    public static void reportLogIgnore(String isEnableJSonStr) {

        // It uses the same reason key as reportLogFail, and only the event code differs.
        HashMap<String, String> eventArgs = new HashMap<>();
        eventArgs.put(reasonKey, isEnableJSonStr);
        sendTraceEvent(EventCode.LOG_IGNORE, eventArgs);
    }

    /**
     * 上报带 mediaId 的事件
     *
     * @param eventCode 事件类型
     * @param mediaId   业务id
     */
    public static void reportWithMediaId(String eventCode, String mediaId) {
        // eventCode is not checked against EventCode, so callers pass values such as
        // UPLOAD_FILE_HTTP directly.
        HashMap<String, String> eventArgs = new HashMap<>();
        eventArgs.put(mediaIdKey, mediaId);
        sendTraceEvent(eventCode, eventArgs);
    }


    /**
     * 自定义事件上报
     *
     * @param eventCode 事件类型
     * @param eventArgs 参数
     */
    public static void sendTraceEvent(String eventCode, HashMap<String, String> eventArgs) {
        // The caller's map is assigned to the model by reference and is not copied here.
        TraceModel traceModel = new TraceModel();
        traceModel.module = moduleName;
        traceModel.subModule = subModuleName;
        // bizId is the device utdid, so all events from one device share it.
        traceModel.bizId = DeviceInfo.getInstance().getUtdid();
        traceModel.eventArgs = eventArgs;
        traceModel.eventCode = eventCode;
        traceModel.eventType = "system";
        TraceFacade.reportModel(traceModel);
    }
}
