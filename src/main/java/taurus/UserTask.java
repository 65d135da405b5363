/*
 * Main-process startup task that starts the user bundle and then installs two listeners. A
 * ModeValue event listener requests staff data when the mode value is 1. A share intent handler
 * forwards details of "shareDownloadUrl" intents to Dingguard, as events when intents are added
 * and as errors when they are removed.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.taurus.user.kit.activator.UserActivator;

import java.util.List;

public class UserTask extends AlphaTask {
    
    public UserTask() {
        super("User", true, 0);
    }
    
    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }
    
    @Override
    protected void execute() {
        UserActivator userActivator = new UserActivator();
        userActivator.start(null);
        
        TaurusSdk.addEventListener(ModeValue.class, new EventListener2() {
            
            @Override
            public void onMessage(Event2 customEvent) {
                // The cast relies on the listener being registered for ModeValue events only.
                final ModeValue modeValue = (ModeValue) customEvent;
                this.handleModeValue(modeValue);
            }

            public void handleModeValue(final ModeValue modeValue) {
                // Any value other than 1 is ignored, and a repeated 1 issues the staff request
                // again each time.
                if (modeValue.getValue() != 1) {
                    return;
                }
                TaurusSdk.getService(StaffApi.class).getStaffByFlags(true, true, null);

            }
        });
        
        ShareManager.Companion.getInstance(TaurusManager.getApplication()).getSystemShareService().registerHandler(new IntentHandler() {
            @Override
            public boolean hasIntents(String s) {
                // Matching ignores case, so "SHAREDOWNLOADURL" is handled too.
                return s.equalsIgnoreCase("shareDownloadUrl");
            }
            
            @Override
            public void addIntents(String action, List<? extends Intent> intentList) {
                // Other actions leave the list untouched.
                if (action.equalsIgnoreCase("shareDownloadUrl")) {
                    for (int i = 0; i < intentList.size(); i++) {
                        Intent intent = intentList.get(i);
                        // 分享下载信息回传
                        String scene = intent.getType();
                        String packageName = null;
                        String className = null;
                        // An intent without an explicit component leaves package and class null,
                        // so the check below skips it.
                        if (intent.getComponent() != null) {
                            packageName = intent.getComponent().getPackageName();
                            className = intent.getComponent().getClassName();
                        }
                        // All three values must be non-empty; an intent missing any one of them is
                        // skipped and the loop goes on.
                        if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                            DingguardManager.getInstance().forwardEvent(scene, packageName, className);
                        }
                    }
                }
            }
            
            @Override
            public void removeIntents(String action, List<? extends Intent> intentList) {
                // Mirrors addIntents with the same filtering, but reports through forwardError
                // instead of forwardEvent.
                if (action.equalsIgnoreCase("shareDownloadUrl")) {
                    for (int i = 0; i < intentList.size(); i++) {
                        Intent intent = intentList.get(i);
                        // 分享下载信息回传
                        String scene = intent.getType();
                        String packageName = null;
                        String className = null;
                        if (intent.getComponent() != null) {
                            packageName = intent.getComponent().getPackageName();
                            className = intent.getComponent().getClassName();
                        }
                        if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                            DingguardManager.getInstance().forwardError(scene, packageName, className);
                        }
                    }
                }
            }
        });
    }
    
}
