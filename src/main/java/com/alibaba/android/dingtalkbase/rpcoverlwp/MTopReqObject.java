/*
 * Describes an MTOP request as a serializable object, with each field named the same for Gson and
 * fastjson. toJson turns it into a string using the app delegate's shared Gson instance.
 */
package com.alibaba.android.dingtalkbase.rpcoverlwp;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.AppContext2;
import taurus.JsonUtils2;
import taurus.StringUtils2;
import taurus.TraceUtil;

public class MTopReqObject implements Serializable {
	private static final long serialVersionUID = 2131436030020393025L;
	
	@Expose
    @JSONField(name="api")
    public String api;

    @Expose
    @JSONField(name="mtopDomain")
    public String mtopDomain;

    @Expose
    @JSONField(name="v")
    public String v;

    @Expose
    @JSONField(name="sid")
    public String sid;

    @Expose
    @JSONField(name="type")
    public String type;

    /**
     * param and headers are kept as Gson JsonObject trees, so they are serialized as nested JSON
     * objects.
     */
    @Expose
    @JSONField(name="param")
    public JsonObject param;

    @Expose
    @JSONField(name="headers")
    public JsonObject headers;
    
    public static String toJson(MTopReqObject request) {
        // A null request and a failed serialization both return null; failures are also recorded
        // to the "mtop" trace with the exception message.
        if (request == null) {
            return null;
        } else {
            try {
                return JsonUtils2.toJson(AppContext2.getInstance().getAppDelegate().getGson(), request);
            } catch (Exception e) {
            	TraceUtil.recordTrace("mtop", null, StringUtils2.join("MTopReqObject toJson failed, error=", e.getMessage()));
            }
            return null;
        }
    }
}
