/*
 * Bridges Java to the native QUIC library: a static block tries once to load the two native
 * libraries, and the wrapper methods check the resulting flag before each native call. When
 * loading failed, the handler setters, setQuicSetting and setup silently do nothing, while upload
 * and httpQuery instead answer their callback at once with the LOAD_LIBRARY_FAILURE code 10000 and
 * its message, so callers still get a result. The handler interfaces declare no methods and are
 * passed to native code as they are.
 */
package com.dingtalk.quic;

import android.util.Log;

import com.dingtalk.gaea.base.ErrorResult;
import com.dingtalk.quic.http.UrlTaskContext;

import taurus.QuicHttpRequest;

public class QuicNative {

    public final String tag = "gaea.quic";

    private QuicSetting quicSetting;

    /**
     * Written only by the static block; stays false if either library fails to load, including
     * when the second fails after the first succeeded.
     */
    private static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("gaea");
            System.loadLibrary("quic_jni");
            libraryLoaded = true;
        } catch (Exception e) {
            libraryLoaded = false;
            Log.e("gaea.quic", "load gaea quic library failure .");
        } catch (Throwable e) {
            libraryLoaded = false;
            Log.e("gaea.quic", "load gaea quic library failure .");
        }
    }


    public enum QuicErrorType {
        LOAD_LIBRARY_FAILURE(10000, "load gaea quic library failure")
        ;

        private int code;

        private String msg;

        QuicErrorType(final int code, final String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

    }


    public interface UploadCallback {
        void onUploadResult(long code, String message);
    }

    public interface NetworkHandler {

    }

    public interface LogHandler {

    }

    public interface TraceHandler {

    }

    public static void setTraceHandler(TraceHandler handler) {
        if (libraryLoaded) {
            setNativeTraceHandler(handler);
        }
    }

    public static void setNetworkHandler(NetworkHandler networkHandler) {
        if (libraryLoaded) {
            setNativeNetworkHandler(networkHandler);
        }
    }

    public static void setLogHandler(LogHandler logHandler) {
        if (libraryLoaded) {
            setNativeLogHandler(logHandler);
        }
    }

    public static void setup() {
        if (libraryLoaded) {
            nativeSetup();
        }
    }

    /**
     * The setting is only kept when the library is loaded, so quicSetting keeps its old value
     * otherwise.
     */
    public void setQuicSetting(QuicSetting quicSetting) {
        if (libraryLoaded) {
            this.quicSetting = quicSetting;
            nativeSetQuicSetting(this.quicSetting);
        }
    }

    public void upload(UploadRequest request, UploadCallback callback) {
        if (libraryLoaded) {
            nativeUpload(request, callback);
        } else if (callback != null) {
            Log.e(tag, "gaea quic library load failure, and trigger upload failure .");
            // Failure is reported synchronously on the calling thread, as code 10000 with the enum
            // message.
            callback.onUploadResult(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode(),
                    QuicErrorType.LOAD_LIBRARY_FAILURE.getMessage());
        }
    }

    public void httpQuery(QuicHttpRequest request,
                          UrlTaskContext context,
                          UrlTaskContext.FailureCallback callback) {
        if (libraryLoaded) {
            nativeHttpQuery(request, context, callback);
        } else if (callback != null) {
            Log.e(tag, "gaea quic library load failure, and trigger upload failure .");
            // Code and status both carry 10000, the code as the string "10000" and the status as
            // an int, with the library message as the develop message.
            ErrorResult errorResult = new ErrorResult();
            errorResult.setDevelopMessage(QuicErrorType.LOAD_LIBRARY_FAILURE.getMessage());
            errorResult.setCode(String.valueOf(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode()));
            errorResult.setStatus(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode());
            callback.onFailure(errorResult);
        }
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    public native static void nativeSetup();

    public native static void setNativeNetworkHandler(NetworkHandler handler);

    public native static void setNativeLogHandler(LogHandler handler);

    public native static void setNativeTraceHandler(TraceHandler handler);

    public static native void nativeNotifyNetworkChange(boolean isAvailable);

    public native void nativeSetQuicSetting(QuicSetting quicSetting);

    public native void nativeUpload(UploadRequest request, UploadCallback callback);

    public native void nativeHttpQuery(QuicHttpRequest request,
                                       UrlTaskContext context,
                                       UrlTaskContext.FailureCallback callback);


    /**
     * A non-static inner class, so instances need an enclosing QuicNative, for example
     * quicNative.new UploadRequest().
     */
    public class UploadRequest {
        public String url;
        public String token;
        public String name;
        public String host;
    }

    public class QuicSetting {
        public String key;
        public String value;
    }
}
