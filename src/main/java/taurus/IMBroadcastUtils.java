/*
 * Sends in-process broadcasts through LocalBroadcastManager that tell chat screens about @-mention
 * picks, cleared input and message updates; only receivers in this app process get them.
 * sendAtMapBroadcastByUid turns user IDs into an ID-to-name map. It does this either directly, for
 * the single ID 10, or asynchronously through ConversationUtils2.buildAtMap. It then passes the
 * map to sendAtMapBroadcast, which packs it into the member-choice intent.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.List;

/**
 * IM广播发送方法工具类
 *
 */
public class IMBroadcastUtils {
    /**
     * Does nothing for a null conversation or an empty list. When buildAtMap is used, the
     * broadcast may be sent after this method returns.
     */
    public static void sendAtMapBroadcastByUid(final Context context, final Conversation conversation,
                                               List<Long> uidList, final long atSeed) {
        if (conversation == null || CollectionUtils.isEmpty(uidList)) {
            Logger3.log("IMBroadcastUtils", "sendAtMapBroadcastByUid conversation == null or CollectionUtils.isEmpty(uidList)");
            return;
        }

        // A list holding only ID 10 is answered at once with the localized at-all nickname keyed
        // "10", without calling buildAtMap.
        if (uidList.size() == 1 && uidList.get(0) == 10) {
            HashMap<String, String> atMap = new HashMap<>();
            atMap.put(String.valueOf(10L), context.getString(ResourceIds.AltStringIds.at_all_nick));
            sendAtMapBroadcast(context, conversation.conversationId(), atMap, null, atSeed);
            return;
        }

        ConversationUtils2.buildAtMap(conversation, uidList, new DataCallback2<HashMap<String, String>>() {
            @Override
            public void onDataReceived(HashMap<String, String> data) {
                sendAtMap(data);
            }

            // Progress updates are ignored; only the final map is broadcast.
            @Override
            public void onProgress(HashMap<String, String> data, int progress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                // On failure nothing is broadcast; the code and reason are only logged.
                Logger3.log("IMBroadcastUtils", StringUtils3.join(new String[] {
                        "sendAtMapBroadcastByUid code = ", errorCode, ", msg = ", reason }));
            }

            private void sendAtMap(HashMap<String, String> map) {
                // Uses the captured context, conversation ID and atSeed, so the asynchronous
                // result carries the same seed as the request.
                sendAtMapBroadcast(context, conversation.conversationId(), map, null, atSeed);
            }
        });
    }

    /**
     * The intent is tagged with the ACTIVITY_IDENTIFY_AT_MAP identity and the conversation ID. map
     * and chooseRoleMap are each added only when non-null, so a receiver may get either, both or
     * neither.
     */
    public static void sendAtMapBroadcast(final Context context, String conversationId, HashMap<String, String> map, HashMap<Long, String> chooseRoleMap, final long atSeed) {
        if (context == null) {
            Logger3.log("IMBroadcastUtils", "sendAtMapBroadcast context == null");
            return;
        }
        Intent intent = new Intent("com.workapp.choose.people.from.group.member");
        Bundle extras = new Bundle();
        extras.putString("conversation_id", conversationId);
        intent.putExtras(extras);
        intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_AT_MAP");
        if (map != null) {
            intent.putExtra("ACTIVITY_INTENT_AT_MAP", map);
        }
        if (chooseRoleMap != null) {
            intent.putExtra("choose_role_map", chooseRoleMap);
        }
        // When sent from an activity, its "im_callback_id" extra is copied onto the broadcast; for
        // any other context that extra is absent.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null) {
                intent.putExtra("im_callback_id", activity.getIntent().getStringExtra("im_callback_id"));
            }
        }
        // atSeed is always attached, echoing whatever value the caller supplied.
        intent.putExtra("intent_key_at_seed", atSeed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendClearEditTextBroadcast(final Context context) {
        Intent intent = new Intent("intent_action_clear_edit_text_content");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUpdateMsgBroadcast(final Context context) {
        Intent intent = new Intent("com.workapp.msg.update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Asks the open chat lists to bind their rows again (as notifyChanged). */
    public static void sendRefreshBroadcast(final Context context) {
        notifyChanged(context);
    }

    /** Tells the open chat screens that what their messages show has changed, so they redraw. */
    public static void notifyChanged(final Context context) {
        sendUpdateMsgBroadcast(context);
    }
}
