/*
 * Computes an HMAC signature for a request. It flattens the body params, then sorts and filters
 * them into a canonical key=value string. That string is joined with the HTTP method, timestamp,
 * nonce and URL path, and the whole is signed. The timestamp and nonce are read from the request's
 * query-param map, so they must be placed there before getTokenFor runs. getToken returns the
 * fixed name paired with that signature.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hmac签名计算工具
 */
public class HmacSigner2 implements TokenProvider {

    @Override
    public String getTokenFor(RequestContext2 request) {
        RequestConfig2 params = request.getRequestInfo();
        ArrayList<Map.Entry<String,Object>> signedEntries = new ArrayList<Map.Entry<String,Object>>();
        Map<String, Object> postParams = request.getParams();
        Iterator<Map.Entry<String, Object>> iterator = postParams.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            // A List value expands to one entry per element under the same key; its elements are
            // iterated as String, so a non-String element throws ClassCastException.
            if(entry.getValue() instanceof List){
                List<String> valueList = new ArrayList<>((List<String>)entry.getValue());
                for(String value:valueList){
                    signedEntries.add(new AbstractMap.SimpleEntry<>(entry.getKey(),value));
                }
            }else{
                signedEntries.add(new AbstractMap.SimpleEntry<>(entry.getKey(),entry.getValue()));
            }
        }

        // All entries are sorted before filtering, e.g. {b=[2,1], A=x} serializes as A=x&b=1&b=2.
        sortParams(signedEntries);
        StringBuilder serializedParams = new StringBuilder();
        for (Map.Entry<String,Object> item:signedEntries){
            // Keys listed in the request's filters are left out of the signed string.
            if(request.getFilters().contains(item.getKey()))continue;
            serializedParams.append(item.getKey()).append('=').append(String.valueOf(item.getValue())).append('&');
        }
        // Drops the trailing '&'; with no entries the string stays empty, and buildSignature then
        // omits the params line.
        if (serializedParams.length() > 0) {
            serializedParams.deleteCharAt(serializedParams.length() - 1);
        }
        // 准备签名所需的数据
        String date = request.getQueryParams().get("X-Hmac-Auth-Timestamp");
        String nonce = request.getQueryParams().get("X-Hmac-Auth-Nonce");
        String httpMethod = params.getRequestMethod().name().toUpperCase();
        // Only the path of the host URL is signed, without scheme, authority or query.
        String path = Uri.parse(params.getHost()).getPath();
        // The value from request.getUrl() is what HmacUtil receives as the key.
        String secret = request.getUrl();

        // 计算签名
        String signature = buildSignature(httpMethod, date, nonce, path, serializedParams.toString(), secret);

        // 返回计算出来的签名
        return signature;
    }

    @Override
    public String getToken() {
        return "X-Hmac-Auth-Signature";
    }

    /**
     * Lines are joined with '\n' in a fixed order: method, date, nonce, path, then params when
     * non-empty. The verifying side must build the same string. A null date or nonce is appended
     * as the text null.
     */
    private String buildSignature(String method, String date, String nonce, String path, String params, String secret) {
        StringBuilder buf = new StringBuilder();

        buf.append(method);
        buf.append('\n');
        buf.append(date);
        buf.append('\n');
        buf.append(nonce);
        buf.append('\n');
        buf.append(path);
        if (!TextUtils.isEmpty(params)) {
            buf.append('\n');
            buf.append(params);
        }

        return HmacUtil.sign(buf.toString(), secret);
    }

    private void sortParams(ArrayList<Map.Entry<String,Object>> entries){
        Collections.sort(entries,new Comparator<Map.Entry<String, Object>>() {

            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                return compareEntries(a, b);
            }

        });
    }

    // 先按key忽略大小写排序，key相同再按value排序，null值排在前面
    private int compareEntries(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
        // Case-insensitive keys mean A and a compare equal here and are then ordered by value.
        int order = a.getKey().compareToIgnoreCase(b.getKey());

        if (order == 0) {
            if (a.getValue() == null || b.getValue() == null) {
                if (a.getValue() == null && b.getValue() == null) {
                    order = 0;
                } else if (a.getValue() == null) {
                    order = -1;
                } else {
                    order = 1;
                }
            } else {
                order = a.getValue().toString().compareToIgnoreCase(b.getValue().toString());
            }
        }
        return order;
    }
}
