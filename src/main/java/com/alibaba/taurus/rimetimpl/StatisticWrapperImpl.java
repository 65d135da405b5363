/*
 * Adapts the inherited statistics interface onto the Taurus trace facade, so that the app's page,
 * click and event calls end up in TraceFacade or the TraceApi service. The page-entry overloads
 * register a page with TraceFacade and remember its name in currentPage, and click reports that
 * are given no page are attributed to that name. Clicks sent through the SPM-style upload methods
 * first have their control name rewritten by toSpmCode. Performance commits are forwarded only for
 * the "MiniApp" point and rate failures only for im/list_message, and login is reported with the
 * session's user id. The remaining overrides do nothing, or return null or false.
 */
package com.alibaba.taurus.rimetimpl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.doraemon.statistics.UtEventListener;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taurus.ImLog;
import taurus.SessionManager;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TraceApi;
import taurus.TraceFacade;

public class StatisticWrapperImpl extends StatisticsImpl {
    /**
     * Name passed to the most recent enterPage, used as the page for clicks that carry no page of
     * their own. leavePage clears it only when the names match, so entering A, entering B and then
     * leaving A keeps "B". It is null before any page is entered and after the current page is
     * left.
     */
    private String currentPage;

    public StatisticWrapperImpl(Context application) {
        super(application);
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public void setUid(String s) {

    }

    @Override
    public void registerStatEvent(String s, String s1, Set<String> set, Set<String> set1) {

    }

    @Override
    public void commitStatEvent(String s, String s1, Map<String, String> map, Map<String, Double> map1) {

    }

    @Override
    public void registerStatisticsListener(StatisticsListener statisticsListener) {

    }

    @Override
    public void unregisterStatisticsListener(StatisticsListener statisticsListener) {

    }

    @Override
    public void initMotu(String appKey, String appSecret, int appVersion, String appChannel, String appChannelLevel) {

    }

    @Override
    public void initMotu(String appKey, String appSecret, int appVersion, String appChannel, String appChannelLevel, boolean test) {

    }

    @Override
    public void registerMeasure(String poiint, String method, String measure) {

    }

    @Override
    public void register(String poiint, String method, MeasureSet measure) {

    }

    @Override
    public void register(String poiint, String method, DimensionSet dimension, MeasureSet measure) {

    }

    @Override
    public void register(String poiint, String method, DimensionSet dimension, MeasureSet measure, boolean aggrate) {

    }

    /**
     * Only the "MiniApp" point is forwarded; every other point, and the dimension set in all
     * cases, is ignored. The args always carry monitorType=performance plus one entry per measure
     * key, each value turned into text with String.valueOf.
     */
    @Override
    public void commit(String poiint, String method, DimensionValueSet dimension, MeasureValueSet measure) {
        // 只上报小程序的性能数据
        if ("MiniApp".equals(poiint)) {
            Map<String, String> args = new HashMap<>();
            // If reading the measures throws, the error is logged and the event is still sent with
            // whatever args were collected before the failure.
            try {
                args.put("monitorType", "performance");
                if (measure != null && measure.getMap() != null) {
                    for (String key : measure.getMap().keySet()) {
                        args.put(key, String.valueOf(measure.getMap().get(key)));
                    }
                }
            } catch (Exception e) {
                TaurusLogger.error(poiint, "commit", "commit:" + e.getMessage());
            }
            // When measure or its map is null, the event still goes out with monitorType as its
            // only arg.
            TraceFacade.trackBizEvent(poiint, method, args);
        }
    }

    @Override
    public void commit(String poiint, String method, double value) {

    }

    @Override
    public void commit(String poiint, String method, DimensionValueSet dimension, double measureName) {

    }

    @Override
    public void commitFaultEvent(int commitFault) {

    }

    @Override
    public void commitCountEvent(String point, String method, double mesasureDefault) {

    }

    @Override
    public void commitCountEvent(String point, String method, String measureName, double mesasureDefault) {

    }

    @Override
    public void commitRateSuccess(String point, String method) {

    }

    @Override
    public void commitRateSuccess(String point, String method, String mesasureName) {

    }

    /**
     * Passes a null measure name, so the extra map reported downstream stays empty.
     */
    @Override
    public void commitRateFail(String point, String method, String code, String message) {
        commitRateFail(point, method, null, code, message);
    }

    @Override
    public void commitRateFail(String point, String method, String mesasureName, String code, String message) {
        // Only the im/list_message pair is reported, and all other failures are dropped;
        // TextUtils.equals also tolerates null point or method.
        if (TextUtils.equals(point, "im") && TextUtils.equals(method, "list_message")) {
            TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
            // Without a registered TraceApi service the failure is silently not reported.
            if (traceApi != null) {
                Map<String, String> extra = new HashMap<>(1);
                // The measure name, when present, is sent under the single key "arg".
                if (mesasureName != null) {
                    extra.put("arg", mesasureName);
                }
                traceApi.reportStatusWithArgs(point, method, code, message, extra);
            }
        }
    }

    /**
     * No timing is kept: start and end only log a warning tagged with the point and carrying the
     * method name, and tde is unused.
     */
    @Override
    public void startDurationStatistics(String tde, String point, String method) {
        ImLog.logWarn(point, "startDurationStatistics：" + method);
    }

    @Override
    public void endDurationStatistics(String tde, String point, String method) {
        ImLog.logWarn(point, "endDurationStatistics：" + method);
    }

    /**
     * Names the page before reporting it as appeared, then records pageName so later page-less
     * clicks are attributed to it.
     */
    @Override
    public void enterPage(Object page, String pageName) {
        TraceFacade.setPageName(page, pageName);
        TraceFacade.onPageAppear(page);
        currentPage = pageName;
    }

    @Override
    public void enterPage(Object page, String pageName, Map<String, String> properties) {
        TraceFacade.setPageName(page, pageName);
        TraceFacade.onPageAppear(page);
        currentPage = pageName;
    }

    /**
     * The disappearance is always reported, but currentPage is cleared only if it still names this
     * page, so a newer page entered meanwhile keeps its attribution.
     */
    @Override
    public void leavePage(Object page, String pageName) {
        TraceFacade.onPageDisappear(page);
        if (TextUtils.equals(currentPage, pageName)) {
            currentPage = null;
        }
    }

    @Override
    public void leavePage(Object page, String pageName, Map<String, String> properties) {
        TraceFacade.onPageDisappear(page);
        if (TextUtils.equals(currentPage, pageName)) {
            currentPage = null;
        }
    }

    @Override
    public void skipPage(Object page) {
        TraceFacade.updatePageName(page);
    }

    @Override
    public void skipPageBack(Activity page) {

    }

    @Override
    public void ctrlClicked(String page, String ctrlName, Map<String, String> args) {
        TraceFacade.trackClick(page, ctrlName, args);
    }

    /**
     * Delegates with null args, which ends in trackClick against currentPage.
     */
    @Override
    public void ctrlClicked(String ctrlName) {
        ctrlClicked(ctrlName, null);
    }

    @Override
    public void ctrlClicked(String ctrlName, Map<String, String> args) {
        // currentPage may be null here if no page is current.
        TraceFacade.trackClick(currentPage, ctrlName, args);
    }

    @Override
    public boolean startAutoExposureTrack(Activity activity) {
        return false;
    }

    @Override
    public void exposureManual(String page, String pageName, Map<String, String> args) {

    }

    @Override
    public void exposureManual(String page, String pageName, String eventName, String arg1, Map<String, String> args) {

    }

    @Override
    public void setExposureTag(View exposureView, String pageName, String ctrlName, Map<String, String> args) {

    }

    /**
     * clickView, c and d are not used; only the control name, after mapping through toSpmCode, and
     * args reach trackClick, attributed to currentPage.
     */
    @Override
    public void uploadClickPropsWithSpmCD(View clickView, String ctrlName, Map<String, String> args, String c, String d) {
        ctrlName = toSpmCode(ctrlName);
        TraceFacade.trackClick(currentPage, ctrlName, args);
    }

    /**
     * Maps known group-chat control names to their SPM D codes, and any unlisted name is returned
     * unchanged. For example, "Click_GroupChatId" becomes "ViewGroupNumber_GroupSetting_Click",
     * while "Click_Other" stays as it is. A switch on a String throws NullPointerException for
     * null, so spmD must be non-null.
     */
    private String toSpmCode(String spmD) {
        switch (spmD) {
            // 群头像点击
            case "Click_GroupChatAvatar":
                spmD = "HeadPortrait_GroupSetting_Click";
                break;
            // 查看大头像点击
            case "Click_GroupChatBrowseAvatar":
                spmD = "Preview_HeadPortrait_Click";
                break;
            // 修改头像点击
            case "Click_GroupChatModifyAvatar":
                spmD = "Modify_HeadPortrait_Click";
                break;
            // 删除头像点击
            case "Click_GroupChatDeleteAvatar":
                spmD = "Delete_HeadPortrait_Click";
                break;
            // 群号点击
            case "Click_GroupChatId":
                spmD = "ViewGroupNumber_GroupSetting_Click";
                break;
            // 转发群号点击
            case "Click_GroupChatShareId":
                spmD = "Forward_ViewGroupNumber_Click";
                break;
            // 复制群号点击
            case "Click_GroupChatCopyId":
                spmD = "Copy_ViewGroupNumber_Click";
                break;
            // 成员点击
            case "Click_GroupChatMember":
                spmD = "MembersList_GroupSetting_Click";
                break;
            // 添加成员点击
            case "Click_AddMemberIcon":
                spmD = "AddMembers_GroupSetting_Click";
                break;
            // 删除成员点击
            case "Click_DeleteMemberIcon":
                spmD = "DeleteMembers_GroupSetting_Click";
                break;
            // 置顶点击
            case "chat_setting_topswitch_click":
                spmD = "PintoTop_GroupSetting_Click";
                break;
            // 免打扰开关
            case "chat_setting_silenceswitch_click":
                spmD = "NotNotify_GroupSetting_Click";
                break;
        }
        return spmD;
    }

    @Override
    public void uploadClickPropsWithSpmD(String ctrlName) {
        // Chains to the two-argument overload with null args.
        uploadClickPropsWithSpmD(ctrlName, null);
    }

    @Override
    public void uploadClickPropsWithSpmD(String ctrlName, Map<String, String> args) {
        // Passes "" for c and d; since uploadClickPropsWithSpmCD ignores both, every SpmD overload
        // ends in the same mapped click.
        uploadClickPropsWithSpmCD(null, ctrlName, args, "", "");
    }

    @Override
    public void uploadClickPropsWithSpmD(View clickView, String ctrlName, Map<String, String> args, String d) {
        // The "1" and d values are passed along but unused downstream; only the control name and
        // args matter.
        uploadClickPropsWithSpmCD(clickView, ctrlName, args, "1", d);
    }

    @Override
    public void setExposureTagWithSpmCD(View exposureView, String pageName, String ctrlName, String c, Map<String, String> args) {

    }

    @Override
    public void setExposureTagWithSpmD(View exposureView, String pageName, String ctrlName, Map<String, String> args) {

    }

    /**
     * Uses the given pageName rather than currentPage.
     */
    @Override
    public void itemClicked(String pageName, String ctrlName, Map<String, String> args) {
        TraceFacade.trackClick(pageName, ctrlName, args);
    }

    @Override
    public void trackUpdatePageProperties(Object page, Map<String, String> properties) {
        TraceFacade.updatePageProperties(page, properties);
    }

    @Override
    public void customEvent(String ctrlName, Map<String, String> args) {
        // The two-argument form goes to reportInfo, while the page-scoped three-argument form
        // below uses trackCustomEvent.
        TraceFacade.reportInfo(ctrlName, args);
    }

    @Override
    public void customEvent(String page, String eventName, Map<String, String> params) {
        TraceFacade.trackCustomEvent(page, eventName, params);
    }

    @Override
    public void initTBS(Application application, String ttid, int channelId, String versionName, String userNick) {

    }

    @Override
    @Deprecated
    public void uninitTBS() {

    }

    @Override
    public void setUtEventListener(UtEventListener UtEventListener) {

    }

    @Override
    public void setDebugStatistics2Log(boolean bFlag) {

    }

    @Override
    public boolean getDebugStatistics2Log() {
        return false;
    }

    /**
     * The user id comes from the SessionManager singleton, not from the arguments; if no TraceApi
     * service is registered, the login is not reported.
     */
    @Override
    public void userLogin(String userNick) {
        TraceApi traceApi = TaurusSdk.getService(TraceApi.class);
        if (traceApi == null) {
            return;
        }
        traceApi.onLogin(userNick, SessionManager.getInstance().getUserId());
    }

    @Override
    public void userLoginFail(String errorCode, String errorMessage) {

    }

    @Override
    public void userLoginFail(String arg1, String arg2, String arg3, Map<String, String> arg4) {

    }

    @Override
    public void userRegister(String userNick) {

    }

    @Override
    public void startOffLineDurationStatistics(String pointId) {

    }

    @Override
    public void startOffLineDurationStatistics(String pointId, String method) {

    }

    @Override
    public void endOffLineDurationStatistics(String pointId, String method) {

    }

    @Override
    public void startOffLineSubDurationStatistics(String pointId, String method) {

    }

    @Override
    public void removeOffLineDurationStatistics(String pointId) {

    }

    @Override
    public void endOffLineDurationStatistics(String pointId) {

    }

    @Override
    public void endOffLineSubDurationStatistics(String pointId, String method) {

    }

    @Override
    public void reportOffLineDurationStatistics(String pointId, long duration) {

    }

    @Override
    public void startOffLineSubDurationStatistics(String p, String d, String poi) {

    }

    @Override
    public void startOffLineSubDurationStatistics(String[] ps, String d) {

    }

    @Override
    public void endOffLineSubDurationStatistics(String p, String d, String poi) {

    }

    @Override
    public void endOffLineSubDurationStatistics(String[] ps, String d) {

    }
}
