/*
 * Collects the measurements of one network request: timestamps for each phase, sizes, status, URL
 * changes, an optional error and events, and renders them as a JSON string in toString. The
 * constructor stamps the wall-clock start time and a trace id. Phase setters also record their
 * value in lastUpdate, so getLastUpdate reports the most recently set phase timestamp, which need
 * not be the largest. Byte counts come from two sources, raw counts and string lengths, and the
 * JSON sums each pair.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.event.MonitorEvent;
import com.alibaba.sdk.android.networkmonitor.utils.RequestIdGenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTrace {
    private long fetchStart;
    private long domainLookupStart;
    private long domainLookupEnd;
    private long connectStart;
    private long secureConnectionStart;
    private long secureConnectionEnd;
    private long connectEnd;
    private long requestHeadersStart;
    private long requestHeadersEnd;
    private long requestBodyStart;
    private long requestBodyEnd;
    private long responseHeadersEnd;
    private long responseHeadersStart;
    private long responseBodyStart;
    private long responseBodyEnd;
    private long callEnd;
    /**
     * Last timestamp passed to any phase setter; setCallEnd, setHttpCode and the other non-timing
     * setters leave it unchanged.
     */
    private long lastUpdate;
    /**
     * Wall-clock milliseconds from the constructor; it is sent as time, separate from the phase
     * timestamps, which hold whatever values the caller passes.
     */
    private long startTime;

    private int httpCode;

    private String method;
    private String destinationIp;
    private String networkLib;
    private String url;
    private String originUrl;
    private String contentType;
    private String networkProtocolName;
    private String tlsVersion;

    /**
     * Raw counts from addUploadBytes and addDownloadBytes are kept apart from the string-derived
     * counts; toString adds the matching pair, e.g. 100 raw plus 20 string bytes is sent as upsize
     * 120.
     */
    private long uploadBytesCount = 0;
    private long uploadStringBytes = 0;
    private long downloadStringBytes = 0;
    private long downloadBytesCount = 0;

    private Throwable error;

    private List<MonitorEvent> events;

    /**
     * Only stored and read back through setFlagged and isFlagged; nothing in this class branches
     * on it.
     */
    private boolean flagged = false;

    private String traceId;

    public RequestTrace() {
        startTime = System.currentTimeMillis();
        traceId = RequestIdGenerator.generateId();
    }

    public String getTraceId() {
        return traceId;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setDomainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        lastUpdate = domainLookupEnd;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }

    public void setFetchStart(long fetchStart) {
        this.fetchStart = fetchStart;
        lastUpdate = fetchStart;
    }

    public void setRequestBodyEnd(long requestBodyEnd) {
        this.requestBodyEnd = requestBodyEnd;
        lastUpdate = requestBodyEnd;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestHeadersEnd(long requestHeadersEnd) {
        this.requestHeadersEnd = requestHeadersEnd;
        lastUpdate = requestHeadersEnd;
    }

    public void setRequestHeadersStart(long requestHeadersStart) {
        this.requestHeadersStart = requestHeadersStart;
        lastUpdate = requestHeadersStart;
    }

    public void setResponseBodyEnd(long responseBodyEnd) {
        this.responseBodyEnd = responseBodyEnd;
        lastUpdate = responseBodyEnd;
    }

    public void addDownloadBytes(long downloadBytes) {
        // Zero and negative amounts are ignored, so the total never decreases.
        if (downloadBytes > 0) {
            this.downloadBytesCount += downloadBytes;
        }
    }

    public void setResponseBodyStart(long responseBodyStart) {
        this.responseBodyStart = responseBodyStart;
        lastUpdate = responseBodyStart;
    }

    public void setResponseHeadersEnd(long responseHeadersEnd) {
        this.responseHeadersEnd = responseHeadersEnd;
        lastUpdate = responseHeadersEnd;
    }

    public void setResponseHeadersStart(long responseHeadersStart) {
        this.responseHeadersStart = responseHeadersStart;
        lastUpdate = responseHeadersStart;
    }

    public void setSecureConnectionEnd(long secureConnectionEnd) {
        this.secureConnectionEnd = secureConnectionEnd;
        lastUpdate = secureConnectionEnd;
    }

    public void setSecureConnectionStart(long secureConnectionStart) {
        this.secureConnectionStart = secureConnectionStart;
        lastUpdate = secureConnectionStart;
    }

    @Override
    public String toString() {
        // Fields left null are dropped from the output, since org.json's put removes the key for a
        // null value; numeric timings that were never set appear as 0.
        JSONObject json = new JSONObject();
        try {
            json.put("traceId", traceId);
            json.put("originIP", "");
            json.put("destinationIP", destinationIp);
            json.put("url", url);
            // originUrl only appears after updateUrl has actually changed the URL.
            if (!TextUtils.isEmpty(originUrl)) {
                json.put("originUrl", originUrl);
            }
            json.put("networkLib", networkLib);
            json.put("httpCode", httpCode);
            json.put("method", method);
            json.put("version", "1.0.0");
            json.put("sdkVersion", "1.6.4-SNAPSHOT");
            json.put("contentType", contentType);
            json.put("networkProtocolName", networkProtocolName);
            json.put("tlsVersion", tlsVersion);
            json.put("upsize", uploadBytesCount + uploadStringBytes);
            json.put("downsize", downloadBytesCount + downloadStringBytes);
            json.put("time", startTime);
            json.put("performance", timingJson());
            if (this.events != null && !this.events.isEmpty()) {
                json.put("events", eventsJson());
            }
            if (error != null) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("stack", stackTraceToString(error));
                json.put("error", errorJson);
            }

        } catch (JSONException ignored) {

        }
        // A JSONException stops filling the object, and whatever was added before it is still
        // returned.
        return json.toString();
    }

    public boolean updateUrl(String newUrl) {
        // TextUtils.equals treats two nulls as equal, so setting the same URL again returns false
        // and keeps originUrl. Otherwise originUrl gets the URL being replaced: after a, then b,
        // then c, originUrl is b, not a.
        if (TextUtils.equals(this.url, newUrl)) {
            return false;
        } else {
            this.originUrl = this.url;
            this.url = newUrl;
            return true;
        }
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
        lastUpdate = connectEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
        lastUpdate = connectStart;
    }

    public void setDomainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        lastUpdate = domainLookupStart;
    }

    public void addUploadBytes(long uploadBytes) {
        if (uploadBytes > 0) {
            this.uploadBytesCount += uploadBytes;
        }
    }

    public void setRequestBodyStart(long requestBodyStart) {
        this.requestBodyStart = requestBodyStart;
        lastUpdate = requestBodyStart;
    }

    public void setNetworkLib(String networkLib) {
        this.networkLib = networkLib;
    }

    public void addUploadStringBytes(String uploadString) {
        if (!TextUtils.isEmpty(uploadString)) {
            // Counts bytes in the platform default charset, so non-ASCII text counts more than its
            // length, e.g. "é" is 2 bytes under UTF-8; null and empty strings add nothing.
            this.uploadStringBytes += uploadString.getBytes().length;
        }
    }

    public void addDownloadStringBytes(String downloadString) {
        if (!TextUtils.isEmpty(downloadString)) {
            this.downloadStringBytes += downloadString.getBytes().length;
        }
    }

    public long getUploadBytes() {
        // Returns only the raw counter, without the string-derived upload bytes that toString
        // includes.
        return this.uploadBytesCount;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCallEnd (long callEnd) {
        this.callEnd = callEnd;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setError(Throwable e) {
        this.error = e;
    }

    public void addEvent(MonitorEvent event) {
        // Null events and events whose isValid is false are dropped; the list is created on the
        // first accepted event, and toString omits events while the list is empty.
        if (event != null && event.isValid()) {
            if (events == null) {
                this.events = new ArrayList<MonitorEvent>();
            }
            this.events.add(event);
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        // Prints the full stack, causes included, into a string buffer; closing the PrintWriter in
        // finally releases it even if printing throws.
        try {
            throwable.printStackTrace(printer);
            return writer.toString();
        } finally {
            printer.close();
        }
    }

    private JSONObject timingJson() throws JSONException {
        // Every phase key is written, with 0 for phases never set, so the receiver always gets the
        // same set of keys.
        JSONObject timing = new JSONObject();
        timing.put("fetchStart", fetchStart);
        timing.put("domainLookupStart", domainLookupStart);
        timing.put("domainLookupEnd", domainLookupEnd);
        timing.put("connectStart", connectStart);
        timing.put("secureConnectionStart", secureConnectionStart);
        timing.put("secureConnectionEnd", secureConnectionEnd);
        timing.put("connectEnd", connectEnd);
        timing.put("requestHeadersStart", requestHeadersStart);
        timing.put("requestHeadersEnd", requestHeadersEnd);
        timing.put("requestBodyStart", requestBodyStart);
        timing.put("requestBodyEnd", requestBodyEnd);
        timing.put("responseHeadersStart", responseHeadersStart);
        timing.put("responseHeadersEnd", responseHeadersEnd);
        timing.put("responseBodyStart", responseBodyStart);
        timing.put("responseBodyEnd", responseBodyEnd);
        timing.put("callEnd", callEnd);
        return timing;
    }

    private JSONArray eventsJson() throws JSONException {
        JSONArray events = new JSONArray();
        for (MonitorEvent monitorEvent : this.events) {
            // Each event contributes its own toJson object, in the order addEvent accepted them.
            events.put(monitorEvent.toJson());
        }
        return events;
    }
}
