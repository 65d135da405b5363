/*
 * A single asynchronous call submits a TranslateReportModel.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.TranslateReportModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface AnalysisIService extends IdlServiceExt {
    /**
     * The Void callback carries no result value, since Void admits only null.
     */
    void autoTranslateAnalysis(TranslateReportModel request, ServiceCallback<Void> status);
}
