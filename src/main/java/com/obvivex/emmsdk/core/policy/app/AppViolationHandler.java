/*
 * Handles the push command that delivers an app sandbox policy by parsing two JSON strings from
 * the push model into one AppDeviceViolationModel. The header string supplies the flow number,
 * global flag and body MD5. The content string supplies type, name, description and a nested
 * wrappingConf of Android restriction and watermark settings. Once filled, the wrapping config is
 * serialized back to a JSON string with GsonUtil. The model then goes to
 * AppViolationProcessor.saveViolation, whose boolean result becomes this handler's return code.
 */
package com.obvivex.emmsdk.core.policy.app;

import android.content.Context;

import com.obvivex.emmsdk.base.model.AppDeviceModuleBean;
import com.obvivex.emmsdk.base.model.AppDeviceViolationModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.push.processor.PushCommandHandler2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppViolationHandler extends PushCommandHandler2 {
    public AppViolationHandler(Context context) {
        super(context);
    }

    /**
     * Returns 0 when any JSONException occurs. Otherwise it returns 1 when saveViolation reports
     * success. Parsing is all or nothing: one bad nested value aborts the whole model, and nothing
     * is saved.
     */
    @Override
    public int handle(PushModel hdr) {
        NsLog.d(tag, "[NPLY] \u4e0b\u53d1\u5408\u89c4\u7b56\u7565cmd=121");
        AppDeviceViolationModel deviceViolationModel = null;
        String appViolationCnt = hdr.getAppViolationCnt();
        String appViolationHeader = hdr.getAppViolationHeader();
        try {
            // Both strings must hold JSON objects; a malformed or non-object value throws here and
            // the method returns 0 before any field is read.
            JSONObject violationJson = new JSONObject(appViolationCnt);
            JSONObject jsonObject = new JSONObject(appViolationHeader);
            deviceViolationModel = new AppDeviceViolationModel();
            // isNull is true for a missing key as well as for an explicit JSON null, so each
            // absent field keeps the model's default value instead of failing the parse.
            if (!jsonObject.isNull("flownum")) {
                deviceViolationModel.flowNum = jsonObject.getString("flownum");
            }
            if (!jsonObject.isNull("isGlobalPolicy")) {
                deviceViolationModel.isGlobalPolicy = jsonObject.getString("isGlobalPolicy");
            }
            if (!jsonObject.isNull("bodyMD5")) {
                deviceViolationModel.bodyMD5 = jsonObject.getString("bodyMD5");
            }
            if (!violationJson.isNull("type")) {
                deviceViolationModel.type = violationJson.getString("type");
            }
            if (!violationJson.isNull("name")) {
                deviceViolationModel.name = violationJson.getString("name");
            }
            if (!violationJson.isNull("description")) {
                deviceViolationModel.description = violationJson.getString("description");
            }
            // The nested objects of the model are written through directly without being created
            // here. Its constructor must therefore already provide wrappingConf, androidWrappConf,
            // watermark and the targetPages and contentType lists.
            if (!violationJson.isNull("wrappingConf")) {
                JSONObject writerConf = violationJson.getJSONObject("wrappingConf");
                if (!writerConf.isNull("androidWrappConf")) {
                    JSONObject androidWrappConf = writerConf.getJSONObject("androidWrappConf");
                    if (!androidWrappConf.isNull("microphone")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.microphone = androidWrappConf.getInt("microphone");
                    }
                    if (!androidWrappConf.isNull("camera")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.camera = androidWrappConf.getInt("camera");
                    }
                    if (!androidWrappConf.isNull("bluetooth")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.bluetooth = androidWrappConf.getInt("bluetooth");
                    }
                    if (!androidWrappConf.isNull("screenShot")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.screenShot = androidWrappConf.getInt("screenShot");
                    }
                    if (!androidWrappConf.isNull("past")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.past = androidWrappConf.getInt("past");
                    }
                    if (!androidWrappConf.isNull("openIn")) {
                        deviceViolationModel.wrappingConf.androidWrappConf.openIn = androidWrappConf.getInt("openIn");
                    }
                    if (!androidWrappConf.isNull("watermark")) {
                        // Watermark settings are read only inside androidWrappConf. A watermark
                        // value that is not a JSON object throws and fails the whole push.
                        JSONObject watermark = androidWrappConf.getJSONObject("watermark");
                        if (!watermark.isNull("watermarkStatus")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.watermarkStatus = watermark.getInt("watermarkStatus");
                        }
                        if (!watermark.isNull("targetPages")) {
                            // Each array element must be an object. For example,
                            // [{"name":"a","value":2}] adds one bean with name a and value 2, and
                            // an element lacking value keeps the bean's default. A bare number in
                            // the array throws and fails the push.
                            JSONArray targetPages = watermark.getJSONArray("targetPages");
                            for (int i = 0; i < targetPages.length(); i++) {
                                JSONObject pageObject = targetPages.getJSONObject(i);
                                AppDeviceModuleBean appDeviceModuleBean = new AppDeviceModuleBean();
                                if (!pageObject.isNull("name")) {
                                    appDeviceModuleBean.name = pageObject.getString("name");
                                }
                                if (!pageObject.isNull("value")) {
                                    appDeviceModuleBean.value = pageObject.getInt("value");
                                }
                                deviceViolationModel.wrappingConf.androidWrappConf.watermark.targetPages.add(appDeviceModuleBean);
                            }
                        }
                        if (!watermark.isNull("contentType")) {
                            // Values are appended in array order, so [1,3] adds 1 and then 3 to
                            // the list. An element that cannot be read as an int throws and fails
                            // the push.
                            JSONArray jsonArray = watermark.getJSONArray("contentType");
                            for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                                deviceViolationModel.wrappingConf.androidWrappConf.watermark.contentType.add(jsonArray.getInt(i2));
                            }
                        }
                        if (!watermark.isNull("contentCustom")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.contentCustom = watermark.getString("contentCustom");
                        }
                        if (!watermark.isNull("watermarkShowDensity")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.watermarkShowDensity = watermark.getInt("watermarkShowDensity");
                        }
                        if (!watermark.isNull("fontSize")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.fontSize = watermark.getInt("fontSize");
                        }
                        if (!watermark.isNull("fontColor")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.fontColor = watermark.getInt("fontColor");
                        }
                        if (!watermark.isNull("fontDiaphaneity")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.fontDiaphaneity = watermark.getInt("fontDiaphaneity");
                        }
                        if (!watermark.isNull("fontStyle")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.fontStyle = watermark.getInt("fontStyle");
                        }
                        if (!watermark.isNull("watermarkStyle")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.watermarkStyle = watermark.getInt("watermarkStyle");
                        }
                        if (!watermark.isNull("position")) {
                            deviceViolationModel.wrappingConf.androidWrappConf.watermark.position = watermark.getInt("position");
                        }
                    }
                }
                // The JSON copy is built only when wrappingConf is present and only after every
                // nested field above is set, so it mirrors the parsed values plus defaults.
                // Without wrappingConf, stringWrappingConf keeps its default, and that is what the
                // processor writes to the CONTENT column.
                String json = GsonUtil.toJson(deviceViolationModel.wrappingConf);
                deviceViolationModel.stringWrappingConf = json;
            }
        } catch (JSONException e) {
            // Partial results are not kept on error, and the push is reported as failed.
            e.printStackTrace();
            deviceViolationModel = null;
            return 0;
        }
        NsLog.d(tag, "[NPLY] get AppDeviceViolationModel push info:" + deviceViolationModel);
        // As shown, saveViolation returns true on every path, so a push whose JSON parses yields
        // 1.
        return new AppViolationProcessor(this.context).saveViolation(deviceViolationModel) ? 1 : 0;
    }
}
