/*
 * A short-lived entry activity that receives outside intents (URL views, share sends and launcher
 * shortcuts), records where they came from, hands each one to the matching screen and then closes
 * itself. onCreate and onNewIntent both pass the intent to handleIntent inside the same guard,
 * which traces any Throwable. In debug mode the guard rethrows; otherwise it finishes.
 * handleIntent dispatches on the action: view or empty actions go to handleUrlIntent, share
 * actions to a chooser or straight to IM forwarding, and the shortcut actions to
 * ShortcutIntentHandler, some behind a confirmation dialog. The overridden finish keeps the
 * activity alive until the app delegate reports it is created, retrying every 100 ms.
 */
package com.alibaba.android.dingtalk.navigator.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.navigator.utils.UrlUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContext2;
import taurus.AppResources;
import taurus.EventTracker;
import taurus.IntentExtras;
import taurus.IntentSafeUtils;
import taurus.MainThreadHandler;
import taurus.ShortcutIntentHandler;
import taurus.StringUtils3;
import taurus.TraceUtil;

public class BokuiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);

        // Any failure while handling is traced as a stack string under "dingtalkbase". Debug
        // builds rethrow it so the crash is visible, while other modes finish so a bad intent does
        // not leave this screen open.
        try {
            handleIntent(getIntent());
        } catch (Throwable t) {
            TraceUtil.recordSimpleTrace("dingtalkbase", StringUtils3.getStackTraceString(t));
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw t;
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the same guarded handling for the new intent as onCreate gives
        // the first one.
        try {
            handleIntent(intent);
        } catch (Throwable t) {
            TraceUtil.recordSimpleTrace("dingtalkbase", StringUtils3.getStackTraceString(t));
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw t;
            }
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // Source tracking runs only when the intent carries a data URI, and it happens before
            // any dispatch.
            if (uri != null) {
                String channelFrom = uri.getQueryParameter("channel_from");
                String deviceInfo = uri.getQueryParameter("device_info");
                //跳转渠道信息不为空时进行上报
                if (!TextUtils.isEmpty(channelFrom) || !TextUtils.isEmpty(deviceInfo)) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("channel_from", channelFrom);
                    param.put("device_info", deviceInfo);
                    EventTracker.recordEvent("launch_jumpservice_source_info", param);
                }
                //上报来自学习强国的跳转
                try {
                    String from = intent.getStringExtra("nav_from_source");
                    if ("cn.xuexi.android".equals(from)) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("jump_url_host", uri.getHost());
                        EventTracker.recordEvent("dt_qiangguo_jump_to_dingtalk", param);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // A missing action is treated like ACTION_VIEW, so a bare intent with only a URI still
            // opens the link.
            if (TextUtils.equals(action, Intent.ACTION_VIEW) || TextUtils.isEmpty(action)) {
                handleUrlIntent(intent);
            } else if (TextUtils.equals(action, Intent.ACTION_SEND) || TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE)) {
                String type = intent.getType();

                // The intent goes through IntentSafeUtils.sanitizeIntent before its EXTRA_TEXT is
                // read below; the type was taken before this call.
                IntentSafeUtils.sanitizeIntent(intent);
                // Chooser cases: "text/plain" with non-empty EXTRA_TEXT, or any "image/" type such
                // as "image/png". A "text/plain" share with empty text, or a type like
                // "application/pdf", falls to forwardToIm instead.
                if ((TextUtils.equals(type, "text/plain") &&
                        !TextUtils.isEmpty(IntentExtras.getString(intent, Intent.EXTRA_TEXT))) //文本消息
                        || (!TextUtils.isEmpty(type) && type.startsWith("image/")) //图片
                    ) {
                    showShareChooser(getString(AppResources.string.android_native_share_title),
                            getResources().getStringArray(AppResources.array.android_native_share_ways),
                            getString(AppResources.string.cancel),
                            intent);
                } //其余的消息直接转发
                else {
                    forwardToIm(intent);
                }

            } else if ("com.alibaba.android.rimet.ShortCutChat".equals(action)) {
                // A profile shortcut opens the chat directly; any other chat shortcut first asks
                // for confirmation. The dialog cannot be cancelled, so only its buttons close it,
                // and the negative one finishes the activity.
                if (intent.getBooleanExtra("intent_key_profile_short_cut", false)) {
                    ShortcutIntentHandler.getInstance().openChatWithUser(this, intent);
                } else {
                    new DDAppCompatAlertDialog.Builder(this).setMessage(AppResources.string.and_msg_send_confirm)
                            .setPositiveButton(AppResources.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShortcutIntentHandler.getInstance().openChatWithUser(BokuiActivity.this, intent);
                                }
                            }).setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BokuiActivity.this.finish();
                        }
                    }).setCancelable(false).show();
                }
            } else if ("com.alibaba.android.rimet.ShortCutSelect".equals(action)) {
                //联系人选择器
                ShortcutIntentHandler.getInstance().openContactPicker(this, intent);
                finish();
            } else if ("com.alibaba.android.rimet.SEND".equals(action)) {
                // This custom send action always needs confirmation; only the positive button
                // passes the intent to handleShareIntent, and the negative one closes this
                // activity.
                new DDAppCompatAlertDialog.Builder(this).setMessage(AppResources.string.and_msg_send_confirm)
                        .setPositiveButton(AppResources.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShortcutIntentHandler.getInstance().handleShareIntent(BokuiActivity.this, intent);
                            }
                        }).setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BokuiActivity.this.finish();
                    }
                }).setCancelable(false).show();
            } else {
                // Unrecognised actions, and a null intent below, just close the activity.
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows the share ways as a list: index 0 forwards to IM and index 1 sends a DING, and any
     * other index only closes. Every way out (a choice, the negative button, the back key,
     * dismissal) calls finish, so finish can run more than once for one choice.
     */
    private void showShareChooser(String title, String[] shareWays, String buttonText, final Intent intent) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(shareWays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0://转发消息
                        forwardToIm(intent);
                        break;
                    case 1://发DING
                        forwardToDing(intent);
                    default:
                        break;
                }

                BokuiActivity.this.finish();
            }
        });
        builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BokuiActivity.this.finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and finishes here, and returning true keeps the dialog from
                // handling the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    BokuiActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BokuiActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Passes the extras, action and type to the IM forward page in a new task with CLEAR_TOP, then
     * finishes since this activity has no further role.
     */
    private void forwardToIm(Intent intent) {
        Bundle extras = IntentExtras.getExtras(intent);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(this, extras,
                intent.getAction(), intent.getType(),
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    /**
     * Same hand-off as forwardToIm, but to the DING page.
     */
    private void forwardToDing(Intent intent) {
        Bundle extras = IntentExtras.getExtras(intent);
        DingInterface.getInterfaceImpl().nav2DingPage(this, extras,
                intent.getAction(), intent.getType(),
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    /**
     * Records the business click before opening the URI with UrlUtils. The activity then stays
     * alive only for the listed paths and finishes for every other path. If reading the path
     * throws, the exception is only printed and finish is skipped.
     */
    private void handleUrlIntent(final Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            reportBizClick(intent);
            UrlUtils.openUrl(this, uri, intent);
            try {
                // 以下路径不需要finish
                if ("/page/yunpan".equals(uri.getPath())
                        || "/page/createorg".equals(uri.getPath())
                        || "/action/message_to_ding".equals(uri.getPath())
                        || "/action/focus_ding".equals(uri.getPath())
                        || "/action/jumprobot".equals(uri.getPath())
                        || "/action/change_ent_group".equals(uri.getPath())
                        || "/action/sendmsg".equals(uri.getPath())
                        || "/page/createorg_v4_add_member".equals(uri.getPath())
                        || "/action/open_preview_combo_message".equals(uri.getPath())) {
                    //do nothing
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            finish();
        }
    }

    /**
     * 统一APN通用上报
     */
    private void reportBizClick(Intent intent) {
        // Records "dt_apn_click" only when both bizType and bizData are non-empty. bizData is
        // parsed as a JSON object, and each non-empty key with a String value is copied over. For
        // example, {"a":"x","b":2,"":"y"} adds only a=x. A "bizType" key inside bizData overwrites
        // the extra, because it is put later. Invalid JSON sends just bizType.
        if (intent == null) {
            return;
        }
        String bizType = intent.getStringExtra("bizType");
        if (TextUtils.isEmpty(bizType)) {
            return;
        }

        String bizData = intent.getStringExtra("bizData");
        if (TextUtils.isEmpty(bizData)) {
            return;
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bizType", bizType);
        //将bizData的字段展开后放入上报中
        try {
            JSONObject bizDataObj = new JSONObject(bizData);
            Iterator keys = bizDataObj.keys();
            String key;
            //跳过空key和非字符串的值
            while (keys.hasNext()) {
                key = keys.next().toString();
                if (!TextUtils.isEmpty(key) && bizDataObj.get(key) instanceof String) {
                    param.put(key, bizDataObj.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventTracker.recordEvent("dt_apn_click", param);
    }

    @Override
    public void finish() {
        // Until the app delegate reports it is created, finishing is postponed: a runnable calls
        // this same method again after 100 ms, repeating until the check passes, and then the real
        // finish runs on the main thread.
        if (AppContext2.getInstance().getAppDelegate().isCreated()) {
            super.finish();
        } else {
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        }
    }
}
