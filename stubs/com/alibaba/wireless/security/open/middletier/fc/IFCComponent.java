// Stand-in for the security guard SDK's risk-control component (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.middletier.fc;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

/**
 * Decides whether a blocked request's error needs a risk-control step, and runs that step.
 */
public interface IFCComponent {

    void setUp(Context context, Map<String, Object> params) throws SecException;

    String getFCPluginVersion() throws SecException;

    boolean needFCProcessOrNotV2(int type, String errorData) throws SecException;

    void processFCContentV2(String errorData, IFCActionCallback callback) throws SecException;
}
