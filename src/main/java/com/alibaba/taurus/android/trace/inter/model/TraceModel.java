/*
 * Holds the fields of one trace event and a Builder that fills them. The Builder writes straight
 * into a single TraceModel it creates up front, and build hands back that same instance. Setters
 * called after build therefore still change the returned model, and every build call returns the
 * same object. The map setters keep the given map itself, so later changes to it show in the
 * model. Short setters such as module, timestamp and extras only forward to their set
 * counterparts.
 */
package com.alibaba.taurus.android.trace.inter.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

/**
 * One trace event. A business event is named by module, sub module, event type and code with its
 * arguments; a full-link span adds the category, action, step and result, and the trace, span,
 * rpc and message ids it belongs to.
 */
public class TraceModel implements Serializable {
    public String module;
    public String subModule;
    public String clientBizId;
    public String bizId;
    public String eventType;
    public String eventCode;
    public String errorCode;
    public Map<String, String> eventArgs;
    /**
     * Stays 0 unless setTimestamp or timestamp is called.
     */
    public long timestamp;

    public String category;
    public String action;
    public String source;
    public String traceId;
    public String spanId;
    public String rpcId;
    public String msgId;
    public String path;
    public String stepName;
    public String resultType;
    public String msgInfos;
    public Map<String, String> properties;
    public Map<String, String> extras;

    public static class Builder {
        /**
         * Created once per Builder; build returns this object rather than a copy.
         */
        private final TraceModel model = new TraceModel();

        public Builder setModule(String module) {
            model.module = module;
            return this;
        }

        /**
         * Same as setModule; the other short names forward to their setters in the same way.
         */
        public Builder module(String module) {
            return setModule(module);
        }

        public Builder setSubModule(String subModule) {
            model.subModule = subModule;
            return this;
        }

        public Builder setClientBizId(String clientBizId) {
            model.clientBizId = clientBizId;
            return this;
        }

        public Builder setBizId(String bizId) {
            model.bizId = bizId;
            return this;
        }

        public Builder setEventType(String eventType) {
            model.eventType = eventType;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            model.errorCode = errorCode;
            return this;
        }

        public Builder setArgs(Map<String, String> args) {
            model.eventArgs = args;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            model.timestamp = timestamp;
            return this;
        }

        public Builder timestamp(long timestamp) {
            return setTimestamp(timestamp);
        }

        public Builder setCategory(String category) {
            model.category = category;
            return this;
        }

        public Builder category(String category) {
            return setCategory(category);
        }

        public Builder setAction(String action) {
            model.action = action;
            return this;
        }

        public Builder action(String action) {
            return setAction(action);
        }

        public Builder setSource(String source) {
            model.source = source;
            return this;
        }

        public Builder source(String source) {
            return setSource(source);
        }

        public Builder setTraceId(String traceId) {
            model.traceId = traceId;
            return this;
        }

        public Builder traceId(String traceId) {
            return setTraceId(traceId);
        }

        public Builder setSpanId(String spanId) {
            model.spanId = spanId;
            return this;
        }

        public Builder setRpcId(String rpcId) {
            model.rpcId = rpcId;
            return this;
        }

        public Builder setMsgId(String msgId) {
            model.msgId = msgId;
            return this;
        }

        public Builder setPath(String path) {
            model.path = path;
            return this;
        }

        public Builder setStepName(String stepName) {
            model.stepName = stepName;
            return this;
        }

        public Builder setResultType(String resultType) {
            model.resultType = resultType;
            return this;
        }

        /** The messages the span is about; anything but text is kept as its JSON. */
        public Builder setMsgInfos(Object msgInfos) {
            // Null stays null and a String is kept as given. Any other object becomes its fastjson
            // text, so a List of "a" and "b" is stored as ["a","b"].
            model.msgInfos = msgInfos == null || msgInfos instanceof String ? (String) msgInfos : JSON.toJSONString(msgInfos);
            return this;
        }

        public Builder setProperties(Map<String, String> properties) {
            model.properties = properties;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            model.extras = extras;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            return setExtras(extras);
        }

        /**
         * Calling build twice returns the same instance.
         */
        public TraceModel build() {
            return model;
        }
    }
}
