/*
 * Opens the burn-chat session list from an Activity after fetching the stored passcode and then
 * the hide-boss-mode value through PwdManager, with the second request made from inside the first
 * one's success path. When both values call for validation, it opens a password page instead and
 * passes the passcode along as an intent extra. Progress and exception callbacks are empty, so a
 * failed lookup opens nothing at all.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;

public class BurnChatNavigator {
    public static void openBurnChat(final Activity activity) {
        // A null activity ends the call before any lookup or tracking happens.
        if (activity == null) {
            return;
        }
        PwdManager.getInstance().getPasscode(new Callback() {
            // Progress goes to the empty two-argument onResult, so only the final value moves the
            // flow on.
            public void onProgress(Object data, int progress) {
                onResult((String) data, progress);
            }

            public void onSuccess(Object data) {
                onResult((String) data);
            }

            public void onResult(final String passcode) {
                PwdManager.getInstance().getHideBossMode(new Callback() {
                    public void onProgress(Object data, int progress) {
                        onResult((String) data, progress);
                    }

                    public void onSuccess(Object data) {
                        onResult((String) data);
                    }

                    public void onException(String code, String reason) {
                    }

                    public void onResult(String hideBossMode) {
                        // The click is tracked once both values have arrived, whichever branch
                        // follows.
                        UserTracker.getInstance().ctrlClicked(null, "chat_sunglass_click", null);
                        try {
                            // A set passcode with boss mode not disabled requires validation first
                            if (!PwdValueUtils.matches(passcode, "", AppContext2.getInstance().getAppDelegate().getUid())
                                    && !PwdValueUtils.matches(hideBossMode, "0", AppContext2.getInstance().getAppDelegate().getUid())) {
                                UserTracker.getInstance().ctrlClicked(null, "chat_bathhouse_shake", null);
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/pwd/burn_chat.html", new IntentRewriter() {
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("validate_pwd", passcode);
                                        return intent;
                                    }
                                });
                                return;
                            }
                            ContactInterface.getInterfaceImpl().navToBurnChatSessionList(activity);
                        } catch (Exception e) {
                            ContactInterface.getInterfaceImpl().navToBurnChatSessionList(activity);
                        }
                    }

                    public void onResult(String value, int progress) {
                    }
                });
            }

            public void onResult(String value, int progress) {
            }

            public void onException(String code, String reason) {
            }
        });
    }
}
