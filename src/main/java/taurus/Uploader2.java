package taurus;

import android.os.Bundle;

/**
 * Declares a tag getter and a send taking path, domain, key, Bundle and ResultCallback11.
 */
public interface Uploader2{
    String getTag();

    void send(String path, String domain, String key, Bundle uploadParam, ResultCallback11 resultCallback1);
}
