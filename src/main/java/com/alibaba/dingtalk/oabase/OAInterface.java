package com.alibaba.dingtalk.oabase;

import android.app.Activity;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.MicroAppType;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.util.ArrayList;
import java.util.List;

import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * The work-app (OA) module as other modules see it: the organisations' micro apps, their pages and
 * tokens. Without an implementation no app is known (empty lists, no type, no corp id), no page is
 * opened and callbacks are told that the call failed.
 */
public class OAInterface extends ServiceImpl {
    private static final String TAG = "OAInterface";

    public static OAInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(OAInterface.class);
    }

    public OAInterface() {}

    public OAInterface(boolean flag) {
        super(flag);
    }

    /** A token for the open conversation openCid of the organisation orgId (its corp id). */
    public void getCidTokenForOrg(String orgId, String openCid, DataCallback2<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Opens an OA page; title, when given, is the page's title. */
    public void navigator2OaPage(Activity activity, String originUrl, IntentRewriter rewriter, String title) {
        TraceUtil.log(TAG, "navigator2OaPage: no OA module");
    }

    /** The same for the page of the app appObject, under the sub-tag. */
    public void navigator2OaPage(Activity activity, String originUrl, IntentRewriter rewriter, String title,
                                 MicroAPPObject appObject, String subTag) {
        navigator2OaPage(activity, originUrl, rewriter, title);
    }

    /** The built-in kind of the app; null for an app of no built-in kind. */
    public MicroAppType getMicroAppType(MicroAPPObject app) {
        return null;
    }

    /** The app whose messages come from this uid; null when none does. */
    public MicroAPPObject getMicroAppBySenderId(long senderUid) {
        return null;
    }

    /** The corp id of the organisation oid; null while unknown. */
    public String getCorpIdByOid(long oid) {
        return null;
    }

    /** The apps shown in the conversation for the scene. */
    public List<MicroAPPObject> getConversationMicroAppByScene(String cid, int scene) {
        return new ArrayList<>();
    }

    /** The apps of the organisation with these agent ids. */
    public List<MicroAPPObject> getMicroAppByAgents(long orgId, List<Long> agentIds) {
        return new ArrayList<>();
    }
}
