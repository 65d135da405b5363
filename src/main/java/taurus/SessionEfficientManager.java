/*
 * Lazily created process-wide singleton (through InstanceHolder) that loads three integer limits
 * from a JSON config string. It also tracks whether the top-clear header is shown and asks
 * GroupFirstJoinManager to clear a group conversation's first-join mark.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

import org.json.JSONObject;

public class SessionEfficientManager {

    static final String TAG = "SessionEfficientV2Manager";
    /**
     * Private preferences file named after TAG.
     */
    private final SharedPreferences preferences;
    private int minLimit;
    private int maxLimit;
    private int remindCd;
    /**
     * Written by CancelTopGroupsCallback and cleared by resetHeaderShown.
     */
    boolean headerShown;


    private SessionEfficientManager() {
        preferences = AppContext2.getInstance().getApplication().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String value = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im",
                "convlist_header_top_conv_cfg", "");
        // An empty or missing config uses the defaults 7, 15 and 21; a present config fills each
        // absent key with the same default, e.g. {"min_limit":5} gives 5, 15 and 21.
        if (TextUtils.isEmpty(value)) {
            resetDefaults();
            return;
        }
        try {
            JSONObject object = new JSONObject(value);
            minLimit = object.optInt("min_limit", 7);
            maxLimit = object.optInt("max_limit", 15);
            remindCd = object.optInt("remind_cd", 21);
        } catch (Exception e) {
            resetDefaults();
            Logger3.info(TAG, new String[]{"parse json error," , e.getMessage()});
        }

    }

    private void resetDefaults() {
        minLimit = 7;
        maxLimit = 15;
        remindCd = 21;
    }

    public static SessionEfficientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearFirstJoin(final Conversation conversation) {
        // Nothing is sent while the smart-group switch is off, for a null conversation or empty
        // id, or for non-group conversations.
        if (isDisabled()) {
            return;
        }
        if (null == conversation || TextUtils.isEmpty(conversation.conversationId())) {
            return;
        }
        if (!ConversationUtils2.isGroupConversation(conversation)) {
          return;
        }
        // The outcome is only logged; callers get no result.
        GroupFirstJoinManager.getInstance().clearGroupFirstJoin(conversation.conversationId(), new DataCallback2<Void>() {

            @Override
            public void onProgress(Void data, int progress) {

            }
            @Override
            public void onDataReceived(Void data) {
                Logger3.info(TAG, new String[]{"clearGroupFirstJoin success, cid:", conversation.conversationId()});
            }
            @Override
            public void onException(String code, String reason) {
                Logger3.info(TAG, new String[]{"clearGroupFirstJoin fail, cid:", conversation.conversationId(), ", code:", code
                        , ", reason:", reason});
            }
        });
    }

    private boolean isDisabled() {
        return !ImGrayConfig.isShowSmartGroupEnabled();
    }

    public void resetHeaderShown() {
        headerShown = false;
    }

    /** A new conversation list page starts with the header not yet shown. */
    public void onSessionCreate() {
        resetHeaderShown();
    }


    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    static final class InstanceHolder {
        private static final SessionEfficientManager INSTANCE = new SessionEfficientManager();

        private InstanceHolder() {
        }
    }



}
