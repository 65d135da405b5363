/*
 * Sets up the encryption module at startup and exposes its crypto provider. init5 registers an
 * OpenEncryptModule with ServiceLocator, initializes the module with a new EncryptSdkImpl, writes
 * version bounds and two localized labels into SharedState, and registers both decrypt filters
 * with PluginManager4. registerConversationListener does nothing unless the module reports the
 * feature open at the moment it is called. getEncryptSdk2 is the accessor MessageDecryptHelper
 * uses for every handler call.
 */
package taurus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

public class EncryptModuleHelper {

    public static void init5() {
        ServiceLocator.getInstance().register(OpenEncryptModule.class.getName(), new OpenEncryptModule());
        EncryptSdkImpl cryptoProvider = new EncryptSdkImpl();
        OpenEncryptModule.getInstance().init(cryptoProvider, false);

        // Debug builds read both bounds from default SharedPreferences, defaulting to 0 and 20
        // when a key is missing; other builds fix them at 0 and 20. The pair therefore differs
        // from 0 and 20 only when a debug build has stored other values.
        if (TaurusManager.isDebug()) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TaurusManager.getApplication());
            SharedState.firstCode = sp.getInt("MIN_ENC_VERSION", 0);
            SharedState.secondCode = sp.getInt("CUR_ENC_VERSION", 20);
        } else {
            SharedState.firstCode = 0;
            SharedState.secondCode = 20;
        }

        // Both labels are resolved once, here, from AppResources9, so a later locale change does
        // not alter what SharedState holds.
        String unsupported = TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_im_unsupport_encrypt_version);
        String incompatible = TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_im_incompatiable_encrypt_version);
        SharedState.secondLabel = unsupported;
        SharedState.firstLabel = incompatible;

        // Both filter classes are registered; each chooses its decrypt path per message from
        // isFeatureOpen at the moment it runs.
        PluginManager4.getInstance().registerPlugin(DecryptMessageFilter.class);
        PluginManager4.getInstance().registerPlugin(DecryptMessageFilterV2.class);
    }

    public static void registerConversationListener() {
        // The listener is added only when the feature is open at call time, so a call made while
        // it is off never registers one.
        if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
            return;
        }
        IMEngine.getIMService(ConversationService.class).addConversationListener(new ConversationListener() {
            @Override
            public void onAdded(List<Conversation> conversations) {

                final SecretService secretService = TaurusSdk.getService(SecretService.class);
                if (conversations != null && secretService != null) {
                    for (Conversation conversation : conversations) {
                        // Null entries and entries with an empty id are logged and skipped instead
                        // of ending the loop, so one bad entry does not stop callbacks for the
                        // rest.
                        if (conversation == null || StringUtils4.isEmpty(conversation.conversationId())) {
                            ImLog.logError("EncryptPlugin", "initConversationListener conversation or id is null");
                            continue;
                        }

                        // Conversations whose latest message content has type 1 get no callback; a
                        // conversation with no latest message still gets one.
                        if (conversation.latestMessage() != null &&
                                conversation.latestMessage().messageContent().type() == 1) {
                            continue;
                        }

                        // Registers one SecretCallback per conversation id. Its result path only
                        // logs, while its error path logs and also reports the code and message
                        // under conversation_service / request_group_key.
                        secretService.registerCallback(conversation.conversationId(), new SecretCallback() {
                            @Override
                            public void onResult(int errorCode, Object object) {
                                ImLog.logDebug("EncryptPlugin", "requestGroupKey success");
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                ImLog.logError("EncryptPlugin", "requestGroupKey error = " + errorCode + "," + errorMessage);
                                TraceFacade.reportStatus("conversation_service", "request_group_key", String.valueOf(errorCode), errorMessage);
                            }

                        });
                    }
                } else {
                    ImLog.logError("EncryptPlugin", "list or dingsecretservice is null");
                }

            }

            @Override
            public void onRemoved(List<Conversation> conversations) {

            }

            @Override
            public void onRefreshed(List<Conversation> conversations) {

            }
        });
    }

    /**
     * Thin accessor that MessageDecryptHelper calls once per handler invocation.
     */
    public static CryptoProvider getEncryptSdk2() {
        return OpenEncryptModule.getInstance().getEncryptSdk();
    }
}
