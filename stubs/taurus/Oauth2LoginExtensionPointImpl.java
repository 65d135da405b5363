// Stand-in for a customer's OAuth2 sign-in provider behind the
// "taurus_oauth2_login_extension_point" extension point: no OAuth2 server exists in this build, so
// starting a login only records that no provider is there.
package taurus;

import android.content.Context;

public class Oauth2LoginExtensionPointImpl implements Oauth2LoginExtensionPoint, RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public void startLogin(Context context, Oauth2LoginCallback callback) {
        TaurusLogger.debug("taurusLogin", "Oauth2LoginExtensionPoint",
                "no OAuth2 provider in this build");
    }
}
