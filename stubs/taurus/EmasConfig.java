// Stand-in for the EMAS high-availability SDK's start settings: app key and secret, version, user and channel.
package taurus;

import android.app.Application;
import android.content.Context;

public class EmasConfig {
    public String appKey;
    public String appSecret;
    public String rsaPublicKey;
    public String appVersion;
    public String userNick;
    public String channel;
    public Context context;
    public Application application;
    public boolean featureEnabled;
}
