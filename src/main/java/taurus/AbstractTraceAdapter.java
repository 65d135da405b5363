/*
 * Base TraceApi implementation in which every method body is empty, so a subclass overrides only
 * the calls its backend supports and every other call does nothing. It leaves isAvailable
 * unimplemented, which is why the class is abstract: each concrete subclass must decide for itself
 * whether it can be used. Seven methods are final, so those calls stay no-ops in every subclass,
 * UtTraceImpl included.
 */
package taurus;

import com.alibaba.taurus.android.trace.inter.model.TraceModel;

import java.util.Map;

public abstract class AbstractTraceAdapter implements TraceApi {

    /**
     * Shared log tag; UtTraceImpl passes it together with TAG_TRACE_IMPL to each of its
     * TaurusLogger calls.
     */
    public static final String TAG = "trace.";

    protected static final String TAG_TRACE_IMPL = "UTTraceImpl";

    /**
     * Prefix UtTraceImpl puts before non-empty page names, so "Home" is sent as "Page_Home".
     */
    protected static final String PAGE_PREFIX = "Page_";



    @Override
    public void reportEvent(int eventId, String eventName, String eventType, Map<String, String> params) {

    }

    @Override
    public void reportModel(TraceModel traceModel) {

    }


    @Override
    public void onPageAppear(Object pageName) {

    }

    @Override
    public void setPageName(Object page, String pageName) {

    }


    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {

    }

    @Override
    public void onLogin(String userName, String userId) {

    }

    /**
     * Final and empty: like the other final methods here, a subclass cannot give commitCount a
     * body, so counts that reach any subclass of this adapter are dropped.
     */
    @Override
    public final void commitCount(String module, String monitor, long count, Map<String, String> map) {

    }

    @Override
    public void reportError(String module, String errorType, String message) {

    }

    @Override
    public final void reportStatus(String module, String monitor, String needPeak, String status) {

    }

    @Override
    public final void reportStatusWithArgs(String module, String monitor, String status, String needPeak, Map<String,String> kvs) {

    }


    @Override
    public void trackClick(String pageName, String controlName, Map<String, String> properties) {

    }
    @Override
    public final void commitCounter(String module, String monitor, Map<String, Long> counters, Map<String,String> args) {

    }

    @Override
    public final void reportInfo(String module, Map<String, String> map) {

    }


    @Override
    public void initialize(Map<String, String> map) {

    }

    /**
     * Empty by default; UtTraceImpl overrides it only to write a log line, without sending the
     * data.
     */
    @Override
    public void traceData(TraceData2 trace) {

    }

    @Override
    public void reportLaunch(boolean cold) {

    }

    @Override
    public void onPageDisappear(Object pageName) {

    }

    @Override
    public void updateUserAccount(String userName, String userId) {

    }


    @Override
    public void trackCustomEvent(String pageName, String controlName, Map<String, String> properties) {

    }

    @Override
    public final void setGlobalProps(Map<String, String> globalProperties) {

    }


    @Override
    public void updatePageName(Object page) {

    }

    @Override
    public void setGlobalProperty(String key, String value) {

    }



    @Override
    public void trackBizEvent(String action, String bizType, Map<String, String> params) {

    }

    @Override
    public void trackFail(String controlName, String logMsg, Map<String, String> content) {

    }

    @Override
    public void trackDebugEvent(String action, String bizType, Map<String, String> params) {

    }

    @Override
    public final void trackAlertEvent(String action, String bizType, Map<String, String> params) {

    }
}
