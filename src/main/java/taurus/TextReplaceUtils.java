/*
 * Delegates text substitution to the UrlBuilder2 service, passing null text or module as "";
 * without the service the text returns unchanged, even if null.
 */
package taurus;

public class TextReplaceUtils {

    public static String replaceText(String text, String module, String key, String value) {
        UrlBuilder2 urlBuilder = TaurusSdk.getService(UrlBuilder2.class);
        if (urlBuilder != null) {
            text = urlBuilder.buildUrl(key, value, text != null ? text:"", module != null ? module : "");
        }
        return text;
    }
}
