package taurus;

import com.melnorix.pillar.interfaces.Platform;
import com.melnorix.pillar.interfaces.PushHandler;

/**
 * The key-push handler that Pillar hands out; it works on the platform it was made for.
 */
public class PushMessageHandler implements PushHandler {
    private final Platform platform;

    public PushMessageHandler(Platform platform) {
        this.platform = platform;
    }
}
