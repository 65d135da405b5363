/*
 * Declares the statistics operations as one interface with no behavior of its own: identity (uid,
 * login and register events), monitor points that are registered with dimension and measure sets
 * and then committed with value sets, rate, count and duration events, page enter and leave
 * tracking, control clicks and exposure, and the initMotu and initTBS setup calls. Many operations
 * come as overloads that each add one more argument, from a bare point and method up to
 * dimensions, measure names and property maps. Argument names such as poiint, tde and s1 are kept
 * as declared.
 */
package com.alibaba.doraemon.statistics;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * The statistics artifact (Doraemon "STATISTICS"), registered by the host: monitor points
 * (register/commit), rates, counts, durations, page and click tracking.
 */
public interface Statistics {

    String getUid();

    void setUid(String s);

    /**
     * Takes two string sets, while commitStatEvent below takes a String-valued map and a
     * Double-valued map.
     */
    void registerStatEvent(String s, String s1, Set<String> set, Set<String> set1);

    void commitStatEvent(String s, String s1, Map<String, String> map, Map<String, Double> map1);

    void registerStatisticsListener(StatisticsListener statisticsListener);

    void unregisterStatisticsListener(StatisticsListener statisticsListener);

    void initMotu(String appKey, String appSecret, int appVersion, String appChannel, String appChannelLevel);

    /**
     * Adds a boolean test flag to the five-argument form.
     */
    void initMotu(String appKey, String appSecret, int appVersion, String appChannel, String appChannelLevel, boolean test);

    void registerMeasure(String poiint, String method, String measure);

    /**
     * The register overloads grow step by step: measures only, then dimensions as well, then an
     * aggrate flag; the commit overloads take either full value sets or a single double.
     */
    void register(String poiint, String method, MeasureSet measure);

    void register(String poiint, String method, DimensionSet dimension, MeasureSet measure);

    void register(String poiint, String method, DimensionSet dimension, MeasureSet measure, boolean aggrate);

    void commit(String poiint, String method, DimensionValueSet dimension, MeasureValueSet measure);

    void commit(String poiint, String method, double value);

    void commit(String poiint, String method, DimensionValueSet dimension, double measureName);

    /**
     * Takes only an int, while the other commit methods are keyed by a point and a method.
     */
    void commitFaultEvent(int commitFault);

    void commitCountEvent(String point, String method, double mesasureDefault);

    /**
     * Differs from the three-argument form only by the extra measureName string.
     */
    void commitCountEvent(String point, String method, String measureName, double mesasureDefault);

    void commitRateSuccess(String point, String method);

    void commitRateSuccess(String point, String method, String mesasureName);

    /**
     * Failures carry a code and a message, which the success forms have no place for.
     */
    void commitRateFail(String point, String method, String code, String message);

    void commitRateFail(String point, String method, String mesasureName, String code, String message);

    /**
     * Start and end take the same three strings, with tde first.
     */
    void startDurationStatistics(String tde, String point, String method);

    void endDurationStatistics(String tde, String point, String method);

    void enterPage(Object page, String pageName);

    void enterPage(Object page, String pageName, Map<String, String> properties);

    void leavePage(Object page, String pageName);

    void leavePage(Object page, String pageName, Map<String, String> properties);

    void skipPage(Object page);

    /**
     * skipPage takes any Object, but this form takes an Activity.
     */
    void skipPageBack(Activity page);

    void ctrlClicked(String page, String ctrlName, Map<String, String> args);

    void ctrlClicked(String ctrlName);

    void ctrlClicked(String ctrlName, Map<String, String> args);

    boolean startAutoExposureTrack(Activity activity);

    void exposureManual(String page, String pageName, Map<String, String> args);

    void exposureManual(String page, String pageName, String eventName, String arg1, Map<String, String> args);

    void setExposureTag(View exposureView, String pageName, String ctrlName, Map<String, String> args);

    /**
     * The variants here differ in whether both c and d or just d are passed; the forms with a View
     * also take the clicked or exposed view.
     */
    void uploadClickPropsWithSpmCD(View clickView, String ctrlName, Map<String, String> args, String c, String d);

    void uploadClickPropsWithSpmD(String ctrlName);

    void uploadClickPropsWithSpmD(String ctrlName, Map<String, String> args);

    void uploadClickPropsWithSpmD(View clickView, String ctrlName, Map<String, String> args, String d);

    void setExposureTagWithSpmCD(View exposureView, String pageName, String ctrlName, String c, Map<String, String> args);

    void setExposureTagWithSpmD(View exposureView, String pageName, String ctrlName, Map<String, String> args);

    void itemClicked(String pageName, String ctrlName, Map<String, String> args);

    void trackUpdatePageProperties(Object page, Map<String, String> properties);

    void customEvent(String ctrlName, Map<String, String> args);

    void customEvent(String page, String eventName, Map<String, String> params);

    void initTBS(Application application, String ttid, int channelId, String versionName, String userNick);

    void uninitTBS();

    void setUtEventListener(UtEventListener UtEventListener);

    void setDebugStatistics2Log(boolean bFlag);

    boolean getDebugStatistics2Log();

    void userLogin(String userNick);

    void userLoginFail(String errorCode, String errorMessage);

    /**
     * Four arguments, the last a String map, against the two-string form above it.
     */
    void userLoginFail(String arg1, String arg2, String arg3, Map<String, String> arg4);

    void userRegister(String userNick);

    /**
     * The offline durations come in overloads keyed by a point id alone, by point id and method,
     * or by an array of points; some sub-duration forms add a third string, poi.
     */
    void startOffLineDurationStatistics(String pointId);

    void startOffLineDurationStatistics(String pointId, String method);

    void endOffLineDurationStatistics(String pointId, String method);

    void startOffLineSubDurationStatistics(String pointId, String method);

    void removeOffLineDurationStatistics(String pointId);

    void endOffLineDurationStatistics(String pointId);

    void endOffLineSubDurationStatistics(String pointId, String method);

    /**
     * Takes a duration the caller has already measured, as a long, instead of a start and end
     * pair.
     */
    void reportOffLineDurationStatistics(String pointId, long duration);

    void startOffLineSubDurationStatistics(String p, String d, String poi);

    void startOffLineSubDurationStatistics(String[] ps, String d);

    void endOffLineSubDurationStatistics(String p, String d, String poi);

    void endOffLineSubDurationStatistics(String[] ps, String d);

    UnifyStatistics getUnifyStatistics(int type);
}
