/*
 * Loads a conversation by id from the IM conversation service and delivers it to a
 * ConversationCallback. When an activity is given, the callback is wrapped by one built through
 * the event-bus artifact with that activity attached; otherwise the service calls it directly.
 * ConversationCallback passes only non-null conversations to onConversationReady and records
 * traces for null results and exceptions. Two small helpers report debug tracing and format a
 * fold-delay label.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class ConversationHelper {

    public static void fetchConversation(Activity activity, String cid, final ConversationCallback callback) {
        // An empty id or a missing callback means no request is made.
        if (TextUtils.isEmpty(cid) || callback == null) {
            return;
        }
        com.alibaba.wukong.Callback<com.alibaba.wukong.im.Conversation> wrapCallback = callback;

        // The wrapper forwards success to onConversationLoaded, the same entry the unwrapped
        // onSuccess uses, so null filtering and tracing apply either way.
        if (activity != null) {
            wrapCallback = ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER"))
                .newCallback(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation data, int progress) {
                        callback.onConversationProgress(data, progress);
                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        callback.onConversationLoaded(data);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        callback.onException(code, msg);
                    }
                },
                    com.alibaba.wukong.Callback.class, activity);
        }
        IMEngine.getIMService(ConversationService.class).getConversation(wrapCallback, cid);
    }

    public static abstract class ConversationCallback implements Callback<Conversation> {

        /**
         * Subclasses receive only non-null conversations here.
         */
        protected abstract void onConversationReady(com.alibaba.wukong.im.Conversation ret);

        public void onConversationProgress(com.alibaba.wukong.im.Conversation data, int progress) {
            // default: do nothing
        }

        @Override
        public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {
            onConversationProgress(data, progress);
        }

        @Override
        public void onSuccess(com.alibaba.wukong.im.Conversation data) {
            onConversationLoaded(data);
        }

        public void onConversationLoaded(com.alibaba.wukong.im.Conversation data) {
            // A null result is traced and never reaches onConversationReady.
            if (data == null) {
                TraceUtil.recordTrace("im", null, "getConversation null");
                return;
            }

            onConversationReady(data);
        }

        @Override
        public void onException(String code, String msg) {
            // This default only traces the code and message; subclasses override to react to
            // failures.
            TraceUtil.recordTrace("im", null, StringUtils3.concat(
                "getConversation exception, code: ",
                code,
                ", msg: ",
                msg));
        }
    }

    /** Extra trace logging of the conversation code: on in debug builds. */
    public static boolean isTraceEnabled() {
        return DebugConfig.isDebug();
    }

    /** The fold delay, given in hours, as shown text: whole minutes below an hour, else hours. */
    public static String getFoldLabel(float hours) {
        // Example: 0.5 gives "30" and 0.25 gives "15" with the minute unit; 2.0 gives "2" and 1.5
        // gives "1.5" with the hour unit.
        if (hours < 1f) {
            return Math.round(hours * 60) + ResourceUtils.getString(R.string.dt_red_envelop_first_time_unit_minute);
        }
        // Whole hours drop the ".0" that String.valueOf(float) would add.
        String value = hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
        return value + ResourceUtils.getString(R.string.dt_red_envelop_first_time_unit_hour);
    }
}
