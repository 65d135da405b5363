/*
 * Builds the JSON text of one upload request from a list of events. buildJson starts from the
 * header fields made by buildHeader, adds the config's custom parameters at the top level, then an
 * _add object of device details and an _events array with one object per event. Each step catches
 * its own exceptions and logs them, so whatever was added before a failure is still returned. Each
 * event object holds a _type of general or count and a body keyed by the event name, with times
 * formatted by DateUtil's YMD_HH_MM_SS_SSS_Z format.
 */
package taurus;

import android.content.Context;

import com.kingsoft.support.stat.utils.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayloadBuilder {
    /**
     * 生成请求id
     */
    private static String newRequestId() {
        return StringUtils.generateId();
    }

    private static String formatTime(long timestamp) {
        return DateUtil.format(timestamp, DateUtil.Format.YMD_HH_MM_SS_SSS_Z);
    }

    public static String buildJson(List<Event3> events, String appKey, String sdkVersion) {
        // Same as the four-argument form with encrypt set to false.
        return buildJson(events, appKey, sdkVersion, false);
    }

    /**
     * 构造发送的内容
     */
    public static String buildJson(List<Event3> events, String appKey, String sdkVersion, boolean encrypt) {
        JSONObject payload = buildHeader(appKey, sdkVersion);
        try {
            // Runs after buildHeader, so a custom parameter named like a header field replaces
            // that field.
            putCustomParams(payload);                   //添加自定义参数
            payload.put("_add", buildDeviceInfo());     //设备信息
            payload.put("_events", buildEventArray(events, encrypt));   //构造events数组
        } catch (Exception e) {
            Logger.logErrorWithException(e.getMessage(), e);
        }
        return payload.toString();
    }

    /**
     * 构造_events字段
     */
    private static JSONArray buildEventArray(List<Event3> events, boolean streamEncrypt) {
        JSONArray payload = new JSONArray();

        try {
            int length = StatUtils.isEmpty(events) ? 0 : events.size();
            for (int i = 0; i < length; i++) {
                JSONObject eventObject = buildEventObject(events.get(i), streamEncrypt);
                if (null != eventObject) {
                    payload.put(eventObject);
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithException(e.getMessage(), e);
        }
        return payload;
    }

    /**
     * 构造头部
     */
    private static JSONObject buildHeader(String appKey, String sdkVersion) {
        JSONObject ret = new JSONObject();

        try {
            // The raw Android id goes into _did only when id collection is enabled and collection
            // is allowed, while its MD5 in _did_m is always sent.
            String deviceId = StatDeviceInfo.getAndroidId(null == StatState.config ? null : StatState.config.getContext());
            String guId = StatDeviceInfo.getDeviceId();

            ret.put("_p", 10);
            ret.put("_st", "android");                                                      //平台
            ret.put("_sv", sdkVersion);

            ret.put("_app", null == StatState.config ? "" : StatState.config.getAppId());        //产品ID
            ret.put("_gid", guId);
            ret.put("_guid", StatDeviceInfo.getGuid());                                   //GUID
            ret.put("_did", null != StatState.config && StatState.config.isIdCollectEnabled() && StatApi.isCollectAllowed() ? deviceId : "");                           //Device ID
            ret.put("_did_m", Md5.md5(deviceId));
            ret.put("_aid", null != StatState.config && StatState.config.isIdCollectEnabled() && StatApi.isCollectAllowed()
                    ? StatState.config.getAid() : "");

            // Hash of the aid only when config exists and the aid is non-empty, otherwise an empty
            // string; unlike _aid it does not depend on the collection flags.
            ret.put("_aid_m", null != StatState.config && StatState.config.getAid().length() > 0 ? Md5.md5(StatState.config.getAid()) : "");

            ret.put("_ut", formatTime(ElapsedClock.getCurrentTime()));                                        //上传时间
            ret.put("_rid", newRequestId());                                                //请求ID
            // appKey is the store key that EventSender groups events by.
            ret.put("_av", appKey);                                                //App版本
            ret.put("_ch", null == StatState.config ? "" : StatState.config.getChannel());        //Channel
            // A boolean when config is set and an empty string otherwise, so the JSON type of _dbg
            // varies.
            ret.put("_dbg", null != StatState.config ? StatState.config.isDebug() : "");                           //Debug
            ret.put("_al", StatDeviceInfo.getSdkVersion());
        } catch (Exception e) {
            Logger.logErrorWithException(e.getMessage(), e);
        }

        return ret;
    }

    /**
     * 构造每组
     */
    private static JSONObject buildEventObject(Event3 e, boolean streamEncrypt) {
        if (null == e || StringUtils.isEmpty(e.name)) {
            return null;
        }

        JSONObject ret = new JSONObject();

        try {
            switch (e.type) {
                case GENERAL:
                    ret.put("_type", "general");

                    // Event params become the body, to which time, session and event id are added;
                    // with org.json a null session or id puts no key.
                    JSONObject eventObj = e.toJson();

                    if (null == eventObj) {
                        eventObj = new JSONObject();
                    }

                    // _time is added only for positive times, whereas count events below always
                    // get one, even for 0.
                    if (e.time > 0) {
                        eventObj.put("_time", formatTime(e.time));
                    }
                    eventObj.put("_session_id", e.session);
                    eventObj.put("_event_id", e.id);


                    ret.put(e.name, eventObj);
                    break;

                case COUNT:
                    ret.put("_type", "count");

                    JSONObject countParams = new JSONObject();
                    countParams.put("_time", formatTime(e.time));
                    countParams.put("_count", e.count);

                    ret.put(e.name, countParams);
                    break;

                // Any other type returns the object empty, without _type, and buildEventArray
                // still adds it.
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.logErrorWithException(ex.getMessage(), ex);
        }

        return ret;
    }

    /**
     * Strings, boxed numbers and booleans are sent as text, e.g. Integer 3 becomes "3", and Dates
     * as formatted time; values of other types are skipped. An exception stops the loop but keeps
     * the keys already set.
     */
    private static void putCustomParams(JSONObject jobj) {
        String temp;

        try {
            Map<String, Object> customParams = null == StatState.config ? null : StatState.config.getCustomParams();
            if (null != customParams) {
                for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    if (value instanceof String || value instanceof Integer || value instanceof Long
                            || value instanceof Float || value instanceof Double || value instanceof Boolean) {
                        temp = String.valueOf(value);
                    } else if (value instanceof Date) {
                        temp = formatTime(((Date) value).getTime());
                    } else {
                        continue;
                    }

                    jobj.put(key, temp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static JSONObject buildDeviceInfo() {
        JSONObject result = new JSONObject();

        try {
            // Null when no config is set, and passed as it is to the helpers that take a context.
            Context context = null == StatState.config ? null : StatState.config.getContext();
            result.put("_brand", StatDeviceInfo.getBrand());                                    //品牌
            result.put("_os", "android");                                                            //OS
            result.put("_model", StatDeviceInfo.getModel());                                    //机型
            result.put("_screen", StatDeviceInfo.getScreenSize(context));                       //分辨率
            result.put("_os_ver", StatDeviceInfo.getOsVersion());                               //OS版本
            //运营商
            if (StatApi.isAllowed(1)) {
                result.put("_carrier", StatDeviceInfo.getSimOperator(context));
            }
            result.put("_network", NetUtils.getNetworkType(context));                                      //联网方式
            result.put("_language", StatDeviceInfo.getLanguage());    //语言代码
        } catch (Exception e) {
            Logger.logErrorWithException(e.getMessage(), e);
        }

        return result;
    }
}
