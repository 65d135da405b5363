/*
 * Declares the payment, face-verification and Alipay-auth service that callers obtain from the
 * ServiceLocator through getInterfaceImpl. Apart from that lookup, every method in this class that
 * returns a value gives null or false, and every void method does nothing. hasPayImpl and
 * hasZolozImpl also return false here.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alibaba.android.dingtalk.alipayinterface.model.AuthParam;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import taurus.BaseEvent;
import taurus.Cancelable2;
import taurus.Credentials;
import taurus.DataCallback2;
import taurus.Dispatcher2;
import taurus.ResourceRegistry;
import taurus.Sealed;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.Tagged;
import taurus.TypedHandler;
import taurus.TypedListener;
import taurus.Uploader2;

public class AlipayInterface extends ServiceImpl implements PayInterface {
    /**
     * Business-type codes with the distinct values 0, 1 and 2.
     */
    public static final int BIZTYPE_INVOICE = 0;
    public static final int BIZTYPE_ACCOUNT_AUTH = 1;
    public static final int BIZTYPE_DEDUCT = 2;

    /**
     * Environment codes 0 and 1, matching the int parameter of setAPSecurityEnv.
     */
    public static final int AP_SECURITY_ENV_ONLINE = 0;
    public static final int AP_SECURITY_ENV_PRE = 1;

    public static AlipayInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AlipayInterface.class);
    }

    public AlipayInterface() {
    }

    /**
     * Passes flag on to the ServiceImpl constructor; the no-argument constructor uses
     * ServiceImpl's default instead.
     */
    public AlipayInterface(boolean flag) {
        super(flag);
    }

    public void initZolozInterface(Context context) {
    }

    public boolean hasZolozImpl() {
        return false;
    }

    public boolean hasPayImpl() {
        return false;
    }

    public void initPayInterface(Context context) {
    }

    public BaseEvent createZIMFacade(Context context) {
        return null;
    }

    public BaseEvent createDingTalkZIMFacade(Context context) {
        return null;
    }

    public ResourceRegistry createAlipayFaceDetector(ResourceRegistry.Callback2 callback, Cancelable2 baseEvent) {
        return null;
    }

    /**
     * Both this method and getFaceRegionFromMap read the same frameMap. Here both return null, so
     * callers must check before using the bitmap or rectangle.
     */
    public Bitmap getHighQualityFrameFromMap(Map<String, Object> frameMap) {
        return null;
    }

    public RectF getFaceRegionFromMap(Map<String, Object> frameMap) {
        return null;
    }

    public void setAlipayCodeEnv(int env) {

    }

    public Sealed getAlipayCode() {
        return null;
    }

    public void setAPSecurityEnv(int env) {

    }

    public void preVerifyAlipay(Context activity) {

    }

    /**
     * Does nothing in this class, so the callback is never invoked; the same holds for
     * queryVerifyIdentityInfo and verifyFaceByFitech.
     */
    public void verify(Context context, String bizId, Map<String, String> extInfo, final Dispatcher2 callback) {
    }

    public void queryVerifyIdentityInfo(String deviceEnvData, final DataCallback2 callback) {
    }

    public boolean isSupportFitech() {
        return false;
    }

    public void verifyFaceByFitech(Context activity, String certName, String certNo,
                                   final DataCallback2<JSONObject> callback) {

    }

    public String getEnvData() {
        return null;
    }

    public Credentials getAppInfo() {
        return null;
    }

    public Uploader2 getVerifyIdentityEngine(Context activity) {
        return null;
    }

    public String getMetaInfos(Context context) {
        return null;
    }

    /**
     * Overload that adds an optionMap; like the one-argument form, it returns null here.
     */
    public String getMetaInfos(Context context, Map<String, Object> optionMap) {
        return null;
    }

    public String fetchOrderInfoFromH5PayUrl(Activity activity, String url) {
        return null;
    }

    public boolean hasAlipayAccountForUrl(String url) {
        return false;
    }

    /**
     * The body is empty, so the handler is never called. The same holds for all three auth
     * overloads, which return nothing directly and would report only through their handler.
     */
    public void authV2(Activity activity, AuthParam param, final TypedHandler callback) {

    }

    /**
     * Deprecated form taking a raw signed string; the two BizType overloads differ only in whether
     * extra params are passed.
     */
    @Deprecated
    public void auth(Activity activity, String oriSignInfo, final TypedHandler callback) {
    }

    public void auth(Activity activity, BizType bizType, TypedHandler callback) {

    }

    public void auth(Activity activity, BizType bizType, Map<String, String> params, TypedHandler handler) {

    }

    /**
     * Returns false in this class, and the callback is never invoked.
     */
    public boolean payInterceptorWithUrl(Activity activity, final String url, HashMap<String, String> extraInfo,
                                         final TypedListener callback) {
        return false;
    }

    public void initApsecurity(Application application) {
    }

    /**
     * getPaySession and pay both take a PayRequest. Neither does anything in this class, so their
     * callbacks are never invoked here.
     */
    public void getPaySession(PayRequest payRequest, final DataCallback2<Map<String, String>> callback) {
    }

    public void pay(PayRequest payRequest, final TypedHandler callback) {
    }

    public void myBankSdkInit(Activity activity, String originData, Tagged tagged) {

    }
}
