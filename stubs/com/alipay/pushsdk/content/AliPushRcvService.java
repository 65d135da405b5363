// Stand-in for the mPaaS push SDK's receiving service: the push channel hands it intents (a new device token, a message,
// a third-party channel id) and it calls the matching handler of the app's subclass. No push server is reached here.
package com.alipay.pushsdk.content;

import android.app.IntentService;
import android.content.Intent;

public abstract class AliPushRcvService extends IntentService {

    public static final String ACTION_ID = "com.alipay.pushsdk.action.ID";
    public static final String ACTION_RECEIVED = "com.alipay.pushsdk.action.RECEIVED";
    public static final String ACTION_THIRD_ID = "com.alipay.pushsdk.action.THIRD_ID";

    public AliPushRcvService() {
        super("AliPushRcvService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_ID:
                handleActionId(intent.getStringExtra("id"));
                break;
            case ACTION_RECEIVED:
                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                // The app decides whether the SDK's own notification is shown; this stand-in
                // shows none either way and only hands the message on.
                useDefaultNotification(title, body);
                handleActionReceived(intent.getStringExtra("msgId"), body, intent.getBooleanExtra("fromBackground", false));
                break;
            case ACTION_THIRD_ID:
                handleActionThirdId(intent.getStringExtra("deviceId"), intent.getIntExtra("status", 0));
                break;
            default:
                break;
        }
    }

    public abstract void handleActionId(String adId);

    public abstract void handleActionReceived(String msgId, String body, boolean fromBackground);

    public abstract boolean useDefaultNotification(String title, String body);

    public abstract void handleActionThirdId(String deviceId, int status);
}
