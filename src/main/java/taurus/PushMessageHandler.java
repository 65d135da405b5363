/*
 * Handles Pillar's push callbacks by posting each one to the platform's notifier executor, so the
 * calling thread returns at once. The work done there logs only failures.
 */
package taurus;

import com.melnorix.pillar.Response;
import com.melnorix.pillar.business.PillarNative;
import com.melnorix.pillar.interfaces.Platform;
import com.melnorix.pillar.interfaces.PushHandler;
import com.melnorix.pillar.util.LogSystem;

/**
 * The key-push handler that Pillar hands out; it works on the platform it was made for, on its
 * notifier executor.
 */
public class PushMessageHandler implements PushHandler {
    private final Platform platform;

    public PushMessageHandler(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void ackOnTooLong2DingSecret() {
        platform.notifierExecutor().execute(() -> logResult("channel key", KeyManager2.applyChannelKey()));
    }

    @Override
    public void processPushData(String payload) {
        platform.notifierExecutor().execute(() -> {
            byte[] message = Base64Codec.decodeBase64(payload);
            // Base64 input that decodes to nothing is logged and dropped before it reaches the
            // native handler.
            if (message == null || message.length == 0) {
                LogSystem.e("push data is empty");
                return;
            }
            logResult("push data", PillarNative.handleDownloadMsg(message));
        });
    }

    private static void logResult(String what, Response response) {
        // A response code of 0 counts as success; any other code, or no response, is logged with
        // the code.
        if (response == null || response.getCode() != 0) {
            LogSystem.e(what + " failed: " + (response == null ? "null" : response.getCode()));
        }
    }
}
