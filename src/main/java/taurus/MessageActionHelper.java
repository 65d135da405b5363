package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * The service actions a (customer service) robot message offers under its bubble: check the
 * answer's page, send feedback on the answer, create a ticket. Each action the message offers is a
 * key of its extension; feedback once sent is kept in the message's local extras.
 */
public class MessageActionHelper {

    static final String KEY_CHECK_ANSWER_URL = "svr_check_answer_url";
    static final String KEY_FEEDBACK = "svr_feedback";
    static final String KEY_CREATE_TICKET_URL = "svr_create_ticket_url";
    static final String KEY_FEEDBACK_SENT = "svr_feedback_sent";

    private MessageActionHelper() {
    }

    /** How many of the three service actions the message offers; 0 for none or a null message. */
    public static int getSvrActionCount(Message message) {
        if (message == null) {
            return 0;
        }
        int count = 0;
        if (!TextUtils.isEmpty(message.extension(KEY_CHECK_ANSWER_URL))) {
            count++;
        }
        if (!TextUtils.isEmpty(message.extension(KEY_FEEDBACK))) {
            count++;
        }
        if (!TextUtils.isEmpty(message.extension(KEY_CREATE_TICKET_URL))) {
            count++;
        }
        return count;
    }

    /** Opens the page of the answer the message gives. */
    public static void checkAnswer(Activity activity, Message message) {
        open(activity, message == null ? null : message.extension(KEY_CHECK_ANSWER_URL));
    }

    /** Opens the page where a ticket is created about the message. */
    public static void createTicket(Activity activity, Message message) {
        open(activity, message == null ? null : message.extension(KEY_CREATE_TICKET_URL));
    }

    /**
     * Sends the feedback on the message's answer once: it is kept in the message's local extras,
     * and the callback (may be null) hears when it has been kept.
     */
    public static void sendFeedback(Activity activity, Message message, ResultCallback<Void> callback) {
        if (message == null) {
            return;
        }
        Map<String, String> localExtras = message.localExtras() == null
                ? new HashMap<String, String>() : new HashMap<String, String>(message.localExtras());
        if (!"1".equals(localExtras.get(KEY_FEEDBACK_SENT))) {
            localExtras.put(KEY_FEEDBACK_SENT, "1");
            message.updateLocalExtras(localExtras);
        }
        if (callback != null) {
            callback.onGetResult(null);
        }
    }

    private static void open(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(url);
    }
}
