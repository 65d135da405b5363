/*
 * Declares the smart-work service surface as a ServiceImpl registered through RegisterPlugin.
 * Apart from getInterfaceImpl and the shadow constructor, every method body is empty, returns a
 * constant, or hands back its input. Of the eight methods that take a Callback, ExceptionListener
 * or DataCallback2, six answer at once by calling onException with two empty strings, so callers
 * get a failure instead of waiting. confirmPunch and forceRequestPunchEvents take a callback but
 * never invoke it.
 */
package com.alibaba.android.dingtalk.smartwork;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.smartwork.idl.model.PhotoCheckModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentRequest;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchComponentResult;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchEventConfirmRequest;
import com.alibaba.android.dingtalk.smartwork.model.componentpunch.PunchComponentPositionModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import taurus.DataCallback2;
import taurus.ExceptionListener;
import taurus.NotifyBuilder;
import taurus.PlaceholderBean;
import taurus.ScanMarker;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.ServiceMarker;

@RegisterPlugin("module_smarkwork")
public class SmartWorkInterface extends ServiceImpl {
    /**
     * Looks the service up by this class in ServiceLocator instead of constructing a new instance.
     */
    public static SmartWorkInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(SmartWorkInterface.class);
    }

    public SmartWorkInterface() {
    }

    /**
     * Passes the shadow flag to ServiceImpl unchanged.
     */
    public SmartWorkInterface(boolean shadow) {
        super(shadow);
    }

    @Override
    public void init(Application application) {
    }

    public void initSyncHandler() {
    }

    public void initBeacon() {
    }

    public void initBiz() {
    }

    public void registerEventChangeListener(ServiceMarker changeListener) {
    }

    public void unregisterEventChangeListener(ServiceMarker changeListener) {
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void registerDataChangeListener(ScanMarker listener) {
    }

    public void unregisterDataChangeListener(ScanMarker listener) {
    }

    public void removeMatchRuleTask(String tag) {
    }

    public void removeMatchRuleTask(String tag, long saveTime, String clockInType) {
    }

    public void onReceiveEventResultPush(String bizCode, String data) {
    }

    /**
     * The callback is never called, so a caller waiting on it gets no result;
     * forceRequestPunchEvents below behaves the same way.
     */
    public void confirmPunch(final PunchEventConfirmRequest request, final Callback<Boolean> callback) {
    }

    public void forceRequestPunchEvents(final Callback<Boolean> callback) {
    }

    public void commitSuccessPopupWindowShown(final String bizCode, final String title) {
    }

    public void commitPunchEventLwpSuccess(final String bizCode, final long nativeId) {
    }

    public void commitPunchEventLwpFail(final String bizCode, final long nativeId, final String failReason) {
    }

    public void finishPunchEvent(final String callback, final String bizCode) {
    }

    /**
     * Returns a new empty set on each call, never null, so callers can iterate the result
     * directly.
     */
    public Set<Object> filterClickableHomeEntranceData(final Map<Integer, Set<Object>> clickDataMap, final Map<String, Object> columnData) {
        return new HashSet<>();
    }

    public void onHomeEntranceShow(final Activity activity, final View docsAppBar) {
    }

    public void onHomeEntranceClick(final Set<Object> clickDataSet, final Map<String, Object> columnData, final Activity hostActivity, final View docsAppBar) {
    }

    /**
     * The home entrance reports itself disabled, which matches the no-op show and click handlers
     * above.
     */
    public boolean isHomeEntranceEnabled() {
        return false;
    }

    public void startPunchEventCheck(final Integer punchTypeInteger, final Long w5ScanTsLong, final String punchEvents) {
    }

    /**
     * Reports failure synchronously on the caller's thread, with an empty code and message, when a
     * callback is given. A null callback is ignored.
     */
    public void addComponentPunchTask(final PunchComponentRequest componentPunchRequest, final String punchEvents, final String bizCode, final Callback<PunchComponentResult> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Returns the given set itself: null in gives null out, and the caller's set is not copied.
     */
    public Set<Object> combineClockCheckResultByTag(final Set<Object> locs) {
        return locs;
    }

    /**
     * Returns null, not an empty JSONArray, so callers have to null-check the result.
     */
    public JSONArray mergePunchEventCheckResult(final Collection<Set<Object>> combinedCheckResults) {
        return null;
    }

    /**
     * This overload ignores the extra optional string and fails through the callback in the same
     * way as the four-argument version.
     */
    public void addComponentPunchTask(PunchComponentRequest componentPunchRequest, String punchEvents, String bizCode, String optional, Callback<PunchComponentResult> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void startDetectFace(String registerId) {
    }

    public void addFaceSession(String occurrenceId, String f5ScanTs, PhotoCheckModel detectFaceContent) {
    }

    public void removeFaceSessions(String occurenceIds) {
    }

    /**
     * The expiry time is a fixed 0L.
     */
    public long getEventListPageExpireTime() {
        return 0L;
    }

    /**
     * No popup builder is provided, so callers receive null.
     */
    public NotifyBuilder getNewPunchEventNotifyPopupWindow(Activity activityContext) {
        return null;
    }

    /**
     * Signals failure through the listener with empty strings, as the punch-task methods do. The
     * tag and distances are not stored anywhere.
     */
    public void addMatchRuleTask(String tag, long minDistance, String clockInType, String mustFaceDetect, final String BssidWhitelist, Map<String, PunchComponentPositionModel> straightDistMap, ExceptionListener callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Both punch-event feature switches report off.
     */
    public boolean enablePunchEventSaveData() {
        return false;
    }

    public boolean enablePunchEventTouchOff() {
        return false;
    }

    public void nav2AttendNativeSettingsPage(Context contextCtx, Bundle settingsConfiguration) {
    }

    /**
     * The punchEvents list is not read; a non-null callback immediately receives onException.
     */
    public void checkAndGetPunchEventList(final List<Object> punchEvents, Callback<Object> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Fails through the DataCallback2 with empty strings; data is not read.
     */
    public void supportAtmCheckIn(PlaceholderBean data, DataCallback2<Object> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * shouldRetry has no effect, and a non-null callback gets onException exactly once.
     */
    public void punchWithCheckResultMultiCallback(final List<Object> checks, String bizCode, final String occurrenceId,
                                                  final boolean shouldRetry, final Callback<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
