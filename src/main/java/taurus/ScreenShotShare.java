/*
 * Watches for new screenshots while the app is in the foreground and opens a share page for a
 * screenshot that passes several checks. start turns this on only when ImGrayConfig allows it, and
 * registers for app state so that observing stops in the background and restarts in the
 * foreground. Each detection is handled 200 ms later on the main thread. There the file must
 * exist, the user must be logged in, the parent folder name must contain a screenshot keyword, no
 * share may be in progress and a foreground activity must exist. A share sets isSharing, and later
 * screenshots are ignored until setSharing(false) is called.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.screenshot.ScreenShotDetector;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.auth.AuthService;

import java.io.File;

public class ScreenShotShare implements ScreenShotDetector.ScreenshotListener, APPStateListener {
    private static volatile ScreenShotShare instance;
    /**
     * Matched as substrings of the lowercased parent folder name.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};
    private final ScreenShotDetector detector = new ScreenShotDetector(AppContext2.getInstance().getApplication());
    private boolean isSharing;

    public static ScreenShotShare getInstance() {
        if (instance == null) {
            synchronized (ScreenShotShare.class) {
                if (instance == null) {
                    instance = new ScreenShotShare();
                }
            }
        }
        return instance;
    }

    private ScreenShotShare() {
    }

    public void start() {
        if (ImGrayConfig.isScreenShotShareEnabled()) {
            this.detector.setListener(this);
            ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(this);
            // Starts at once when the app is already in the foreground, since no foreground event
            // arrives for that case.
            startIfForeground();
        }
    }

    public void setSharing(boolean z) {
        this.isSharing = z;
    }

    private void startIfForeground() {
        if (!((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
            this.detector.startObserving();
        }
    }

    private void stopDetecting() {
        this.detector.stopObserving();
    }

    @Override
    public void onEnterBackground() {
        stopDetecting();
    }

    @Override
    public void onEnterForeground() {
        startIfForeground();
    }

    @Override
    public void onScreenshot(final String path) {
        // Posting moves the checks and the activity launch onto the main thread after a 200 ms
        // delay.
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenShotShare.this.handleScreenshot(path);
            }
        }, 200);
    }

    private void handleScreenshot(String path) {
        if (!FileNameUtils.fileExists(path)) {
            Logger3.log("onDetected:the file is not exist", new String[0]);
        } else if (!AuthService.getInstance().isLogin()) {
            Logger3.log("onDetected: user not login", new String[0]);
        } else if (!isScreenshotPath(path)) {
            Logger3.log(StringUtils3.join("ScreenShotShare.onDetected:invalid path=", path), new String[0]);
        } else if (this.isSharing) {
            Logger3.log("onDetected:get new screenshot and now processing", new String[0]);
        } else {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            // Checked again because the app may have gone to the background during the delay.
            if (lifecycleMonitor.isBackground()) {
                Logger3.log("onDetected:get new screenshot and now app is in background", new String[0]);
                return;
            }
            Activity foregroundTopActivity = lifecycleMonitor.getForegroundTopActivity();
            if (foregroundTopActivity == null) {
                Logger3.log("onDetected:get new screenshot and top activity is null", new String[0]);
            } else {
                Logger3.log("onDetected:screenshot will share", new String[0]);
                UserTracker.from(foregroundTopActivity).to("https://qr.example/im/screenshot_share.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The page gets the picture path, opens in a new task and clears any
                        // activities above an existing copy of itself.
                        intent.putExtra("intent_key_pic_path", path);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
                foregroundTopActivity.overridePendingTransition(AnimResources.push_bottom_in, AnimResources.hold);
                setSharing(true);
            }
        }
    }

    private boolean isScreenshotPath(String path) {
        File file = new File(path);
        // Example: a path ending in Screenshots/a.png gives the folder name Screenshots, which
        // lowercased contains screenshot; a path with no parent folder gives an empty name and
        // false.
        String name = file.getParentFile() != null ? file.getParentFile().getName() : "";
        if (!TextUtils.isEmpty(name)) {
            String lowerCase = name.toLowerCase();
            for (String contains : SCREENSHOT_KEYWORDS) {
                if (lowerCase.contains(contains)) {
                    return true;
                }
            }
        }
        return false;
    }
}
