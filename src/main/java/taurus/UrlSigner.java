/*
 * Fulfils UrlBuilder2 by passing the path, base URL, access token and extra parameters to
 * ImDisplayNameUtils.getDisplayName, with path placed before base URL.
 */
package taurus;

public class UrlSigner implements UrlBuilder2 {
    @Override
    public String buildUrl(String baseUrl, String path, String accessToken, String extensionParams) {
        return ImDisplayNameUtils.getDisplayName(path, baseUrl, accessToken, extensionParams);
    }
}
