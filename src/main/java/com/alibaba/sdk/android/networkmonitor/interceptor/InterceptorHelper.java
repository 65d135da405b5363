/*
 * Records the timing and metadata of each HTTP call as a RequestTrace keyed by a call object of
 * type C, and reports the finished trace. Each public hook reads SystemClock.elapsedRealtime on
 * the caller's thread, then posts a Runnable to the BizHandler handler, where the subclass's
 * findProcedure or removeProcedure supplies the trace that gets updated and given an event.
 * callStart must run first, because only it creates and stores a trace; every other hook does
 * nothing when no trace is found. callEnd, forceEnd and callFailed remove the trace and pass it to
 * reportProcedure, which logs and sends it. The first callStart also starts a clean-up loop that
 * calls the subclass's cleanUp every five minutes.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManagerImpl;
import com.alibaba.sdk.android.networkmonitor.RequestTrace;
import com.alibaba.sdk.android.networkmonitor.event.ByteCountEvent;
import com.alibaba.sdk.android.networkmonitor.event.ConnectEndEvent;
import com.alibaba.sdk.android.networkmonitor.event.ConnectFailedEvent;
import com.alibaba.sdk.android.networkmonitor.event.ConnectStartEvent;
import com.alibaba.sdk.android.networkmonitor.event.ConnectionAcquiredEvent;
import com.alibaba.sdk.android.networkmonitor.event.ConnectionReleasedEvent;
import com.alibaba.sdk.android.networkmonitor.event.DnsEndEvent;
import com.alibaba.sdk.android.networkmonitor.event.DnsStartEvent;
import com.alibaba.sdk.android.networkmonitor.event.ExceptionEvent;
import com.alibaba.sdk.android.networkmonitor.event.HeadersEndEvent;
import com.alibaba.sdk.android.networkmonitor.event.HeadersStartEvent;
import com.alibaba.sdk.android.networkmonitor.event.MonitorEvent;
import com.alibaba.sdk.android.networkmonitor.event.SecureConnectEndEvent;
import com.alibaba.sdk.android.networkmonitor.utils.BizHandler;
import com.alibaba.sdk.android.networkmonitor.utils.EmasNetworkLog;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * C is whatever object the subclass uses as the key for a call's trace; the subclass owns the
 * storage behind the four abstract store methods and decides in cleanUp which stale entries to
 * drop.
 */
public abstract class InterceptorHelper<C> {

    /**
     * Flipped to true by the first callStart so that only one clean-up loop is ever posted;
     * nothing here resets it, so once started the loop runs for the life of this helper.
     */
    private final AtomicBoolean cleanUpScheduled = new AtomicBoolean(false);

    /**
     * 5 * 60 * 1000 = 300000 ms, both the delay before the first clean-up and the gap between
     * later ones.
     */
    private final long cleanUpDelayMillis = 5 * 60 * 1000;

    /**
     * Runs cleanUp on the handler thread and then reposts itself with the same delay, so each run
     * schedules the next one and the loop never stops.
     */
    private final Runnable cleanUpTask = new Runnable() {
        @Override
        public void run() {
            EmasNetworkLog.debug("InterceptorHelper", "clean up starting");
            cleanUp();
            BizHandler.getInstance().getHandler().postDelayed(cleanUpTask, cleanUpDelayMillis);
        }
    };

    /**
     * Looks up the live trace for a call without removing it; the mid-call hooks rely on a null
     * result for an unknown or already ended call, which turns the hook into a no-op.
     */
    protected abstract RequestTrace findProcedure(final C call);

    /**
     * Called only from cleanUpTask, on the handler thread, every five minutes after the first
     * callStart.
     */
    protected abstract void cleanUp();

    /**
     * Takes the trace out of the store; the three ending hooks use it, so once one of them has
     * removed the trace a second ending hook for the same call finds null and reports nothing.
     */
    protected abstract RequestTrace removeProcedure(final C call);

    /**
     * Saves a new trace for a call; called only from callStart.
     */
    protected abstract void storeProcedure(C call, RequestTrace procedure);

    protected abstract String getLogTag();

    /**
     * Starts tracking a call. The timestamp is taken before posting, so time the Runnable spends
     * waiting in the handler's queue does not shift fetchStart; every timed hook below follows the
     * same pattern. The trace is stored inside the posted Runnable, so only hooks posted after
     * this one can find it.
     */
    public void callStart(final C call, final String url, final String netWorkLib, final String method) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                EmasNetworkLog.debug(getLogTag(), "callStart: call = " + call.toString());
                RequestTrace request = new RequestTrace();
                request.setFetchStart(now);
                request.setUrl(url);
                request.setNetworkLib(netWorkLib);
                request.setMethod(method);
                request.addEvent(new MonitorEvent("fetchStart", now));
                storeProcedure(call, request);

                // the periodic clean-up is scheduled only once
                if (cleanUpScheduled.compareAndSet(false, true)) {
                    // The first delay counts from the first call start; every later run is posted
                    // by cleanUpTask itself.
                    BizHandler.getInstance().getHandler().postDelayed(cleanUpTask, cleanUpDelayMillis);
                }
            }
        });
    }

    /**
     * This overload adds no bytes: it stamps the body end and records the upload total already
     * summed by addRequestBodyBytes, e.g. after chunks of 100, 200 and 50 bytes the event carries
     * 350.
     */
    public void requestBodyEnd(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);

                if (request != null) {
                    // Reads the running total, so the event holds the whole body size rather than
                    // a single chunk.
                    long bytes = request.getUploadBytes();
                    request.setRequestBodyEnd(now);
                    ByteCountEvent byteCountEvent = new ByteCountEvent("requestBodyEnd", now);
                    byteCountEvent.setByteCount(bytes);
                    request.addEvent(byteCountEvent);
                    EmasNetworkLog.debug(getLogTag(), "requestBodyEnd: call = " + call.toString() + ", byteCount = " + bytes);
                }
            }
        });
    }

    /**
     * Ends and reports a call even if followUp flagged it, unlike callEnd, which drops flagged
     * traces; the event is still named callEnd.
     */
    public void forceEnd(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = removeProcedure(call);
                if (request != null) {
                    request.setCallEnd(now);
                    request.addEvent(new MonitorEvent("callEnd", now));
                    EmasNetworkLog.debug(getLogTag(), "forceEnd: call = " + call.toString());
                    reportProcedure(request);
                }
            }
        });
    }

    /**
     * Replaces the recorded URL; a null or empty URL returns at once without posting anything.
     * Whether the replacement takes effect is decided by RequestTrace.updateUrl, and the result is
     * only logged.
     */
    public void correctRequest(final C call, final String correctRequestUrl) {
        if (TextUtils.isEmpty(correctRequestUrl)) {
            return;
        }

        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    boolean corrected = request.updateUrl(correctRequestUrl);
                    EmasNetworkLog.debug(getLogTag(), "correctRequest: call = " + call.toString() + ", corrected = " + corrected);
                }
            }
        });
    }

    /**
     * Stamps the start of name resolution and records which domain is being looked up.
     */
    public void dnsStart(final C call, final String domainName) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);

                if (request != null) {
                    request.setDomainLookupStart(now);
                    DnsStartEvent startEvent = new DnsStartEvent(now);
                    startEvent.setDomainName(domainName);
                    request.addEvent(startEvent);
                    EmasNetworkLog.debug(getLogTag(), "dnsStart: call = " + call.toString() + ", domainName = " + domainName);
                }
            }
        });
    }

    /**
     * Stamps the end of name resolution and records the resolved addresses in the event.
     */
    public void dnsEnd(final C call, final String domainName, final List<InetAddress> inetAddressList) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setDomainLookupEnd(now);
                    DnsEndEvent endEvent = new DnsEndEvent(now);
                    endEvent.setDomainName(domainName);
                    endEvent.setInetAddressList(inetAddressList);
                    request.addEvent(endEvent);
                    EmasNetworkLog.debug(getLogTag(), "dnsEnd: call = " + call.toString() + ", domainName = " + domainName + ", ip num = " + inetAddressList.size());
                }
            }
        });
    }

    /**
     * Stamps the connection start. The destination IP is copied to the trace only when both the
     * socket address and its InetAddress exist, e.g. an unresolved socket address has no
     * InetAddress and leaves any earlier IP in place.
     */
    public void connectStart(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setConnectStart(now);
                    if (inetSocketAddress != null) {
                        InetAddress inetAddress = inetSocketAddress.getAddress();
                        if (inetAddress != null) {
                            request.setDestinationIp(inetAddress.getHostAddress());
                        }
                    }
                    ConnectStartEvent connectStartEvent = new ConnectStartEvent(now);
                    connectStartEvent.setInetSocketAddress(inetSocketAddress);
                    connectStartEvent.setProxy(proxy);
                    request.addEvent(connectStartEvent);
                    EmasNetworkLog.debug(getLogTag(), "connectStart: call = " + call.toString() + ", inetSocketAddress = " + (inetSocketAddress == null ? "null" : inetSocketAddress.getAddress()) + ", proxy = " + (proxy == null ? "null" : proxy.toString()));
                }
            }
        });
    }

    /**
     * Stamps the connection end. A null protocol keeps the protocol name stored earlier on the
     * trace, while the event still records the null.
     */
    public void connectEnd(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setConnectEnd(now);
                    if (protocol != null) {
                        request.setNetworkProtocolName(protocol);
                    }
                    ConnectEndEvent connectEndEvent = new ConnectEndEvent(now);
                    connectEndEvent.setInetSocketAddress(inetSocketAddress);
                    connectEndEvent.setProtocol(protocol);
                    request.addEvent(connectEndEvent);
                    EmasNetworkLog.debug(getLogTag(), "connectEnd: call = " + call.toString() + ", protocol = " + protocol);
                }
            }
        });
    }

    /**
     * Adds a failure event only: the trace stays stored and no timing field changes, so the call
     * is still reported later by callEnd, callFailed or forceEnd.
     */
    public void connectFailed(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol, final IOException ioe) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    ConnectFailedEvent connectFailedEvent = new ConnectFailedEvent(now);
                    connectFailedEvent.setProtocol(protocol);
                    // The IP from the failed attempt goes only into the event, not onto the trace,
                    // unlike connectStart.
                    connectFailedEvent.setDestinationIp(hostAddressOf(inetSocketAddress));
                    connectFailedEvent.setException(ioe);
                    request.addEvent(connectFailedEvent);
                    EmasNetworkLog.debug(getLogTag(), "connectFailed: call = " + call.toString() + ", protocol = " + protocol);
                }
            }
        });
    }

    /**
     * Overwrites the trace's destination IP, protocol and TLS version unconditionally, null values
     * included, so whichever of this hook and connectStart or connectEnd was posted later decides
     * what is reported.
     */
    public void connectionAcquired(final C call, final String connectUrl, final String ip, final String protocol, final String tlsVersion, final int connectionId) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setDestinationIp(ip);
                    request.setNetworkProtocolName(protocol);
                    request.setTlsVersion(tlsVersion);
                    ConnectionAcquiredEvent connectionAcquiredEvent = new ConnectionAcquiredEvent(now);
                    connectionAcquiredEvent.setConnectionUrl(connectUrl);
                    connectionAcquiredEvent.setDestinationIp(ip);
                    connectionAcquiredEvent.setConnectionId(connectionId);
                    request.addEvent(connectionAcquiredEvent);
                    EmasNetworkLog.debug(getLogTag(), "connectionAcquired: call = " + call.toString() + ", connectionUrl = " + connectUrl + ", destinationIp = " + ip + ", protocol = " + protocol + ", tlsVersion = " + tlsVersion + ", connection = " + connectionId);
                }
            }
        });
    }

    /**
     * Records the id of the released connection as an event; no timing field on the trace is set.
     */
    public void connectionReleased(final C call, final int connectionId) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    ConnectionReleasedEvent connectionReleasedEvent = new ConnectionReleasedEvent("connectReleased", now);
                    connectionReleasedEvent.setConnectionId(connectionId);
                    request.addEvent(connectionReleasedEvent);
                    EmasNetworkLog.debug(getLogTag(), "connectionReleased: call = " + call.toString() + ", connection = " + connectionId);
                }
            }
        });
    }

    /**
     * This overload adds byteCount to the upload total and puts the same byteCount in the event,
     * so the event holds this amount, not the running total kept by the other overload.
     */
    public void requestBodyEnd(final C call, final long byteCount) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setRequestBodyEnd(now);
                    request.addUploadBytes(byteCount);
                    ByteCountEvent byteCountEvent = new ByteCountEvent("requestBodyEnd", now);
                    byteCountEvent.setByteCount(byteCount);
                    request.addEvent(byteCountEvent);
                    EmasNetworkLog.debug(getLogTag(), "requestBodyEnd: call = " + call.toString() + ", byteCount = " + byteCount);
                }
            }
        });
    }

    /**
     * Adds byteCount to the download total, stamps the response body end and records the count in
     * the event.
     */
    public void responseBodyEnd(final C call, final long byteCount) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setResponseBodyEnd(now);
                    request.addDownloadBytes(byteCount);
                    ByteCountEvent byteCountEvent = new ByteCountEvent("responseBodyEnd", now);
                    byteCountEvent.setByteCount(byteCount);
                    request.addEvent(byteCountEvent);
                    EmasNetworkLog.debug(getLogTag(), "responseBodyEnd: call = " + call.toString() + ", byteCount = " + byteCount);
                }
            }
        });
    }


    /**
     * The header text is counted toward the download total through addDownloadStringBytes, and the
     * HTTP code and content type are copied onto the trace as well as into the event.
     */
    public void responseHeadersEnd(final C call, final String headers, final int code, final String type) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setResponseHeadersEnd(now);
                    request.addDownloadStringBytes(headers);
                    request.setHttpCode(code);
                    request.setContentType(type);
                    HeadersEndEvent headersEndEvent = new HeadersEndEvent("responseHeadersEnd", now);
                    headersEndEvent.setHeaders(headers);
                    headersEndEvent.setCode(code);
                    request.addEvent(headersEndEvent);
                    EmasNetworkLog.debug(getLogTag(), "responseHeadersEnd: call = " + call.toString() + ", headers = " + headers + ",code = " + code);
                }
            }
        });
    }

    /**
     * The header text is counted toward the upload total through addUploadStringBytes before the
     * event is recorded.
     */
    public void requestHeadersEnd(final C call, final String headers) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setRequestHeadersEnd(now);
                    request.addUploadStringBytes(headers);
                    HeadersEndEvent headersEndEvent = new HeadersEndEvent("requestHeadersEnd", now);
                    headersEndEvent.setHeaders(headers);
                    request.addEvent(headersEndEvent);
                    EmasNetworkLog.debug(getLogTag(), "requestHeadersEnd: call = " + call.toString() + ", headers: " + headers);
                }
            }
        });
    }

    /**
     * Only the start time and the header text in the event are recorded; nothing is added to the
     * byte totals here, so headers are counted once, by requestHeadersEnd.
     */
    public void requestHeadersStart(final C call, final String headers) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setRequestHeadersStart(now);
                    HeadersStartEvent startEvent = new HeadersStartEvent(now);
                    startEvent.setHeaders(headers);
                    request.addEvent(startEvent);
                    EmasNetworkLog.debug(getLogTag(), "requestHeadersStart: call = " + call.toString());
                }
            }
        });
    }


    /**
     * The TLS version goes only into the event; the trace-level TLS version is set by
     * connectionAcquired.
     */
    public void secureConnectEnd(final C call, final String tlsVersion) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setSecureConnectionEnd(now);
                    SecureConnectEndEvent secureConnectEndEvent = new SecureConnectEndEvent(now);
                    secureConnectEndEvent.setTlsVersion(tlsVersion);
                    request.addEvent(secureConnectEndEvent);
                    EmasNetworkLog.debug(getLogTag(), "secureConnectEnd: call = " + call.toString() + ", tlsVersion = " + tlsVersion);
                }
            }
        });
    }


    /**
     * Normal completion. The trace is removed whether or not it is flagged, but a trace flagged by
     * followUp(call, true) is neither stamped nor reported, and because it is no longer stored a
     * later forceEnd for that call finds nothing either.
     */
    public void callEnd(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = removeProcedure(call);
                if (request != null && !request.isFlagged()) {
                    request.setCallEnd(now);
                    request.addEvent(new MonitorEvent("callEnd", now));
                    EmasNetworkLog.debug(getLogTag(), "callEnd: call = " + call.toString());
                    reportProcedure(request);
                }
            }
        });
    }

    /**
     * Reports a failed call even when flagged. The end time is stamped as in callEnd, the event is
     * named callFailed, and the Throwable is attached with setError before reporting.
     */
    public void callFailed(final C call, final Throwable throwable) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = removeProcedure(call);
                if (request != null) {
                    request.setCallEnd(now);
                    request.addEvent(new MonitorEvent("callFailed", now));
                    EmasNetworkLog.debug(getLogTag(), "callFailed: call = " + call.toString() + ", exception = " + RequestTrace.stackTraceToString(throwable));
                    request.setError(throwable);
                    reportProcedure(request);
                }
            }
        });
    }

    /**
     * Adds to the upload total with no timestamp and no event; the single-argument requestBodyEnd
     * later reports the accumulated sum.
     */
    public void addRequestBodyBytes(final C call, final long byteCount) {
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.addUploadBytes(byteCount);
                }
            }
        });
    }

    /**
     * Stamps the start of the request body; byte counts arrive through the other body hooks.
     */
    public void requestBodyStart(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setRequestBodyStart(now);
                    request.addEvent(new MonitorEvent("requestBodyStart", now));
                    EmasNetworkLog.debug(getLogTag(), "requestBodyStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Stamps the start of the response body; the bytes are added by responseBodyEnd.
     */
    public void responseBodyStart(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setResponseBodyStart(now);
                    request.addEvent(new MonitorEvent("responseBodyStart", now));
                    EmasNetworkLog.debug(getLogTag(), "responseBodyStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Stamps the start of the response headers; code, type and header text arrive with
     * responseHeadersEnd.
     */
    public void responseHeadersStart(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setResponseHeadersStart(now);
                    request.addEvent(new MonitorEvent("responseHeadersStart", now));
                    EmasNetworkLog.debug(getLogTag(), "responseHeadersStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Stamps the start of the TLS handshake, ended by secureConnectEnd.
     */
    public void secureConnectStart(final C call) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    request.setSecureConnectionStart(now);
                    request.addEvent(new MonitorEvent("secureConnectionStart", now));
                    EmasNetworkLog.debug(getLogTag(), "secureConnectStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * A null exception is ignored. Only the message is kept in the event, and the coverable flag
     * appears only in the log line.
     */
    public void encounterException(final C call, final boolean coverable, final Throwable exception) {
        final long now = SystemClock.elapsedRealtime();
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null && exception != null) {
                    ExceptionEvent exceptionEvent = new ExceptionEvent(now);
                    exceptionEvent.setMessage(exception.getMessage());
                    request.addEvent(exceptionEvent);
                    EmasNetworkLog.debug(getLogTag(), "encounterException: call = " + call.toString() + ", exception = " + exception.getMessage() + ", coverable = " + coverable);
                }
            }
        });
    }

    /**
     * Sets or clears the flag that callEnd checks before reporting; no timestamp is needed because
     * nothing timed is recorded.
     */
    public void followUp(final C call, final boolean followUp) {
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RequestTrace request = findProcedure(call);
                if (request != null) {
                    EmasNetworkLog.debug(getLogTag(), "followUp: call = " + call.toString() + ", followUp = " + followUp);
                    request.setFlagged(followUp);
                }
            }
        });
    }

    /**
     * Logs the trace text at info level and sends it with the wall-clock time from
     * System.currentTimeMillis, unlike the elapsedRealtime stamps inside the trace. Any Throwable
     * from building the text, the cast or the send is caught and only logged, so a reporting error
     * never escapes the handler Runnable.
     */
    protected void reportProcedure(RequestTrace request) {
        if (request != null) {
            try {
                String message = request.toString();
                EmasNetworkLog.info(getLogTag(), message);
                // If getInstance does not return a NetworkMonitorManagerImpl, the
                // ClassCastException is caught below and the trace is not sent.
                NetworkMonitorManagerImpl manager = (NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance();
                // The topic string embeds the value UTDevice.getUtdid returns for the manager's
                // context; the numeric code and name passed beside it are fixed for every report.
                manager.getSender().send(System.currentTimeMillis(),
                        null,
                        61004,
                        "AliHANetwork",
                        message,
                        "ALI_APM/" + UTDevice.getUtdid(manager.getContext()) + "/monitor/procedure/network",
                        null);
            } catch (Throwable t) {
                EmasNetworkLog.debug(getLogTag(), t.getMessage());
            }
        }
    }

    /**
     * Returns the textual IP of a socket address, or null when the address or its InetAddress is
     * missing, e.g. for an unresolved address.
     */
    private String hostAddressOf(InetSocketAddress inetSocketAddress) {
        if (inetSocketAddress != null) {
            InetAddress inetAddress = inetSocketAddress.getAddress();
            if (inetAddress != null) {
                return inetAddress.getHostAddress();
            }
        }

        return null;
    }
}
