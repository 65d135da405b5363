/*
 * Forwards the app's statistics to the StatApi SDK. init builds a StatConfig from the application
 * context and InitAppParams, then starts collecting. The other methods send named events, open and
 * close page pairs, end the session, flush, or set the user id. eventNormal(KStatEvent) also
 * passes three specific event names on to KStatAgent's stat proxy when one is set.
 */
package cn.norvavio.moffice.common.statistics;

import android.app.Application;
import android.text.TextUtils;

import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;
import cn.norvavio.moffice.plugin.flavor.CustomModelConfig;

import com.kingsoft.support.stat.EventType;

import taurus.StatApi;
import taurus.StatConfig;
import taurus.StatEvent;

public class KStatEventSender {

    public void customizeAppActive() {
        StatApi.endSession();
    }

    public void eventAppExit(KStatEvent event) {
        StatApi.flush();
    }

    /**
     * Events with no name are dropped before anything is built or sent.
     */
    public void eventNormal(KStatEvent event) {
        if (TextUtils.isEmpty(event.getName())) {
            return;
        }
        StatEvent.EventBuilder eventBuilder = StatEvent.newBuilder();
        eventBuilder.setEventName(event.getName());
        eventBuilder.setEventType(EventType.GENERAL);
        // A null params map is allowed here, but it also stops the proxy forwarding below.
        if (event.getParams() != null) {
            eventBuilder.putAll(event.getParams());
        }
        StatEvent statEvent = eventBuilder.build();
        StatApi.sendStatEvent(statEvent);
        // Only "lite_openfile", "lite_funcs" and "lite_update_click" reach the proxy, each through
        // its own method; other names go only to the SDK.
        if (KStatAgent.getStatProxy() != null && event.getParams() != null) {
            if (TextUtils.equals(event.getName(), "lite_openfile")) {
                KStatAgent.getStatProxy().openFile(event.getParams());
            } else if (TextUtils.equals(event.getName(), "lite_funcs")) {
                KStatAgent.getStatProxy().event(event.getParams());
            } else if (TextUtils.equals(event.getName(), "lite_update_click")) {
                KStatAgent.getStatProxy().edit(event.getParams());
            }
        }
        KStatAgent.debugLog("DW SDK eventNormal(" + event.toString() + ")!");
    }

    public void eventNormal(String appId, String eventId, String text) {
        StatApi.sendEventWithParam(appId, eventId, text);
    }

    public void eventNormalSimple(String eventId) {
        StatApi.sendEvent(eventId);
    }

    public void eventOnPause(KStatEvent event) {
        // Params must be non-null here and in eventOnResume, or this throws NullPointerException;
        // the same "activity_name" key pairs endPage with beginPage.
        StatApi.endPage(event.getParams().get("activity_name"));
    }

    public void eventOnResume(KStatEvent event) {
        StatApi.beginPage(event.getParams().get("activity_name"));
    }

    public void init(Application application, InitAppParams initAppParams) {
        if (application == null || initAppParams == null) {
            return;
        }
        StatConfig.StatConfigBuilder builder = StatConfig.newBuilder();
        builder.setContext(application.getApplicationContext());
        builder.setAppKey(CustomModelConfig.getSupportStatKey());
        String accountId = initAppParams.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            // The account id, when non-empty, is passed to setAppVersion.
            builder.setAppVersion(accountId);
        }
        String channel = initAppParams.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            builder.setChannel(channel);
        }
        boolean isDebugMode = initAppParams.isDebugMode();
        builder.setDebug(isDebugMode);
        builder.setCacheLimit(1);
        // Collection is switched off when CustomAppConfig reports an international build.
        builder.setCollectEnabled(!CustomAppConfig.isInternation());
        StatApi.init(builder.build());
        StatApi.startCollecting();
        KStatAgent.debugLog("DW SDK inited" + "(debug:" + isDebugMode + ")!");
    }

    public void updateAccountId(String accountId) {
        StatApi.setUserId(accountId);
    }
}
