package taurus;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class UrlParamUtils {

    public static String appendQueryParam(String url, String paramName, String paramValue) throws URISyntaxException, UnsupportedEncodingException {
        URI uri = new URI(url);

        String query = uri.getRawQuery();
        String encodedParamValue = URLEncoder.encode(paramValue, "UTF-8");

        if (query == null) {
            query = paramName + "=" + encodedParamValue;
        } else {
            query += "&" + paramName + "=" + encodedParamValue;
        }

        // getPath is decoded, and this constructor quotes illegal characters again, so a path such
        // as "/a%20b" comes back as "/a%20b". Query and fragment are left out here and re-added in
        // raw form.
        URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null);

        String result = newUri.toString() + "?" + query;
        if (uri.getRawFragment() != null) {
            result += "#" + uri.getRawFragment();
        }
        return result;
    }
}
