/*
 * Signs a request with an HMAC-SHA256 scheme in place of the parent's header set. Both build() and
 * getParent() run signRequest(), which adds key, timestamp, time zone and UUID nonce headers. It
 * collects the non-filtered params as key/value entries, expanding list values into one entry per
 * element, and adds a default access_token when needed. The entries are sorted and joined as
 * key=value pairs with '&'. The signature covers the method, timestamp, nonce, host path and that
 * string, keyed by metaxSecret. The parent's build() is not run, so its headers are not added, and
 * mergedParams stays unset until getParams fills it lazily.
 */
package taurus;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.taurus.network.ContentType;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class RequestWrapper  extends RequestInfo {
    @Override
    public RequestInfo build() {
        return signRequest();
    }

    @Override
    public RequestContext2 getParent() {
        return signRequest();
    }

    public RequestWrapper(RequestConfig config) {
        super(config);
    }

    /**
     * Reads the params and filters fields directly, so at least one param must have been put and
     * setFilters called before signing.
     */
    public RequestWrapper signRequest() {
        config.setTimestamp(SystemClock.elapsedRealtime());
        headers.put("Accept", ContentType.APP_JSON.getMimeType());
        headers.put("signatureVersion", "1.0");
        headers.put("algorithm", "HmacSHA256");
        headers.put("accessKey", gatewayInfo.metaxKey);

        // The same timestamp and nonce strings go into both the headers and the signed base
        // string, so they must not be regenerated between the two uses.
        String timestamp = formatTimestamp();
        String nonce = UUID.randomUUID().toString();

        headers.put("Timestamp", timestamp);
        headers.put("timeZone", TimeZone.getDefault().getID());
        headers.put("nonce", nonce);

        ArrayList<Map.Entry<String, Object>> signedEntries = new ArrayList<Map.Entry<String, Object>>();

        boolean hasAccessToken = false;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if("access_token".equals(entry.getKey())){
                hasAccessToken = true;
            }

            if (filters.contains(entry.getKey())) {
                continue;
            }
            // A list value becomes one entry per element. tags=[b, a] yields tags=b and tags=a,
            // which sort to tags=a&tags=b.
            if (entry.getValue() instanceof List) {
                ArrayList<String> stringArrayList = new ArrayList((List<String>) entry.getValue());

                for (String s : stringArrayList) {
                    signedEntries.add(new AbstractMap.SimpleEntry(
                            entry.getKey(),
                            s
                    ));
                }
            } else {
                if (!filters.contains(entry.getKey())) {
                    signedEntries.add(new AbstractMap.SimpleEntry(
                            entry.getKey(),
                            entry.getValue()
                    ));
                }
            }
        }

        // A default access_token is added only when the caller gave none and there is no
        // single-body param. It goes into params too, so the sent value matches the signed one,
        // and a blank or missing label becomes "".
        if (!hasAccessToken&&!params.containsKey("single-body")) {
            SignItem signItem = TaurusSdk.getService(SignItem.class);
            String currentUserId = "";

            if (signItem != null) {
                currentUserId = signItem.getLabel();

            } else {
                TaurusLogger.error("Network", "AecpGatewayLogRequest", "CommonAccountService is null");
            }

            if(currentUserId == null||StringUtils4.isBlank(currentUserId)){
                currentUserId = "";
            }

            //如果没有传递access_token,生成access_token默认参数
            params.putParam("access_token" ,currentUserId);
            signedEntries.add(new AbstractMap.SimpleEntry("access_token", currentUserId));
        }

        if (signedEntries.contains("single-body")) {
            signedEntries.remove("single-body");
        }

        // Sorting fixes the order of the signed string regardless of the order in which params
        // were put.
        sortEntries(signedEntries);

        StringBuilder stringBuilder = new StringBuilder();

        try {
            for (Map.Entry<String, Object> entry : signedEntries) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append('=');
                stringBuilder.append(entry.getValue());
                stringBuilder.append('&');
            }

            // Drops the trailing '&'. With no entries the content is empty, and buildSignature
            // then leaves out the content line.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            // The method name is upper-cased with Locale.ROOT, and only the path of the configured
            // host is signed.
            String signature = buildSignature(config.getRequestMethod().name().toUpperCase(Locale.ROOT), timestamp, nonce, Uri.parse(config.getHost()).getPath(), stringBuilder.toString(), gatewayInfo.metaxSecret);

            headers.put("signature", signature);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Joins the parts with newlines, for example "POST\n<timestamp>\n<nonce>\n/api/x\na=1&b=2",
     * and signs the result with the secret.
     */
    private String buildSignature(String method, String timestamp, String nonce, String url, String content, String secretKey) {
        String baseString;

        StringBuilder builder = new StringBuilder();
        builder.append(method).append('\n');
        builder.append(timestamp).append('\n');
        builder.append(nonce).append('\n');
        builder.append(url);

        if (!TextUtils.isEmpty(content)) {
            builder.append('\n');
            builder.append(content);
        }

        baseString = builder.toString();

        return HmacUtil.sign(baseString, secretKey);
    }

    /**
     * Uses the same offset-corrected UTC format as RequestInfo's version, so the auth timestamps
     * of both request types line up with server time.
     */
    private String formatTimestamp() {
        // 生成 UTC 格式的时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();

        long timeOffset = gatewayInfo.getServerTimeOffset();

        date.setTime(date.getTime() - timeOffset);

        return sdf.format(date);
    }

    /**
     * Sorts by key, then by each value's string form, with null values before non-null ones.
     */
    private void sortEntries(ArrayList<Map.Entry<String, Object>> entries) {
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, Object>) o1, (Map.Entry<String, Object>) o2);
            }

            public int compareEntries(Map.Entry<String, Object> e1, Map.Entry<String, Object> e2) {
                int nameComp = e1.getKey().compareTo(e2.getKey());
                // 将value进行排序
                if (nameComp == 0) {
                    if (null != e1.getValue() && null != e2.getValue()) {
                        return e1.getValue().toString().compareTo(e2.getValue().toString());
                    } else if (null == e1.getValue() && null == e2.getValue()) {
                        return 0;
                    } else if (null == e1.getValue()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return nameComp;
                }
            }
        });

    }
}
