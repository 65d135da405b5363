/*
 * Runs key operations as a round trip between native code and the server. A native call builds an
 * uplink message from user or session data. Its bytes are Base64-encoded into a "keys" field of a
 * flat JSON body and posted to a server path, over HTTPS or HTTP depending on the configured host.
 * If the server reports success, the decoded keys go back to native code, which produces the final
 * Response. Status checks skip the network and call the native checker directly. Failures at each
 * step come back as Responses with a nonzero code.
 */
package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.User;
import com.melnorix.pillar.business.PillarNative;
import com.melnorix.pillar.util.LogSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyManager2 {

    protected static int checkUserStatus() {
        final User u = Pillar.getImpl().getUser();
        // All four fields of the current user are passed. Any that are null reach native code as
        // null.
        return nativeCheckStatus(1, u.getUid(), u.getUmid(), u.getToken(), u.getTenant());
    }

    protected static int checkKeyStatus(String sessionID, String umid) {
        return nativeCheckStatus(3, sessionID, umid, null, null);
    }

    protected static int queryKeyStatus() {
        return checkStatusBytes(6, null, null, null, null);
    }

    protected static Response requestAuth() {
        final User user = Pillar.getImpl().getUser();
        // This map becomes the JSON body; sendKeyRequest adds "keys" to it before posting, so the
        // token is sent both to native code and to the server, while the tenant goes only to
        // native code.
        Map<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("UID", user.getUid());
        bodyMap.put("UMID", user.getUmid());
        bodyMap.put("token", user.getToken());

        return sendKeyRequest(1, user.getUid(), user.getUmid(), user.getToken(), user.getTenant(),
                "asdk/auth", bodyMap);
    }

    protected static Response applyChannelKey() {
        final User user = Pillar.getImpl().getUser();
        Map<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("UID", user.getUid());
        bodyMap.put("UMID", user.getUmid());
        // The native call gets no user fields here; UID and UMID travel only in the HTTP body.
        return sendKeyRequest(3, null, null, null, null,
                "asdk/channel_key_apply", bodyMap);
    }

    protected static int checkKeyState(String sessionID) {
        return nativeCheckStatus(4, sessionID, null, null, null);
    }

    public static int checkUplinkStatus(byte[] data) {
        return checkStatusBytes(5, data, null, null, null);
    }

    public static Response exchangeKeyUplink(byte[] data) {
        // Follows the same flow as sendKeyRequest, but it takes raw uplink bytes, posts to
        // h5_dispatch, and passes the server reply to the downlink handler.
        Response response = PillarNative.applyKeyUplinkMsg(data);
        // A null native result becomes code -1 with an empty body. A nonzero code is returned
        // unchanged, so the native error reaches the caller.
        if (response == null)
            return new Response(-1, "".getBytes());
        if (response.getCode() != 0)
            return response;
        Response response1 = null;
        // If native code succeeds but returns no bytes, response1 stays null and the caller gets
        // -1.
        if (response.getResult() != null) {
            Map<String, String> body = new HashMap<String, String>(2);
            body.put("keys", Base64Codec.encodeBase64(response.getResult()));
            HttpPoster.HttpResult result = selectConnection("asdk/h5_dispatch", toJson(body));
            response1 = parseResponse(result);
            // Only a server result of 0 goes on to native code. Any other code returns the error
            // Response built by parseResponse as it stands.
            if (response1.getCode() == 0)
                response1 = PillarNative.applyKeyDownlinkMsg(response1.getResult());
        }
        if (response1 == null)
            return new Response(-1, "".getBytes());
        return response1;
    }

    protected static Response applyGroupKey(String sessionID) {
        final User user = Pillar.getImpl().getUser();
        Map<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("UID", user.getUid());
        bodyMap.put("UMID", user.getUmid());
        bodyMap.put("sessionID", sessionID);
        return sendKeyRequest(7, sessionID, null, null, null,
                "asdk/group_key_apply", bodyMap);
    }

    protected static Response applyOrgKey(String tag, String tenant) {
        final User user = Pillar.getImpl().getUser();
        Map<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("UID", user.getUid());
        bodyMap.put("UMID", user.getUmid());
        bodyMap.put("tenantID", tenant);
        bodyMap.put("tag", tag);
        // Tag and tenant fill the first two native slots and also appear in the body as "tag" and
        // "tenantID".
        return sendKeyRequest(5, tag, tenant, null, null,
                "asdk/org_key_apply", bodyMap);
    }

    /**
     * 根据 AKDC 主机协议选择 HTTPS 或 HTTP 请求
     */
    static HttpPoster.HttpResult selectConnection(String path, String body) {
        String host = Pillar.getImpl().getConfiguration().getAdkcHost();
        if (host.startsWith("https")) {
            return HttpPoster.postHttps(path, body);
        }
        return HttpPoster.postHttp(path, body);
    }

    /**
     * Each non-null string is converted with the platform default charset. Null strings stay null,
     * so native code sees an absent argument as null.
     */
    private static int nativeCheckStatus(int stype, String p1, String p2, String p3, String p4) {
        byte[] b1 = null;
        byte[] b2 = null;
        byte[] b3 = null;
        byte[] b4 = null;
        if (p1 != null) {
            b1 = p1.getBytes();
        }
        if (p2 != null) {
            b2 = p2.getBytes();
        }
        if (p3 != null) {
            b3 = p3.getBytes();
        }

        if (p4 != null) {
            b4 = p4.getBytes();
        }
        return PillarNative.checkStatus(stype, b1, b2, b3, b4);
    }

    private static int checkStatusBytes(int stype, byte[] b1, byte[] b2, byte[] b3, byte[] b4) {
        return PillarNative.checkStatus(stype, b1, b2, b3, b4);
    }

    /**
     * Shared path for the apply and auth calls. stype selects the kind of native message, and the
     * caller's body map is modified by adding "keys" before it is posted.
     */
    private static Response sendKeyRequest(int stype, String p1, String p2, String p3, String p4,
                                           String url, Map<String, String> body) {
        Response response = PillarNative.getUploadMsg(stype, p1, p2, p3, p4);
        LogSystem.d("KeyManager getUploadMsg");
        if (response == null)
            return new Response(-1, "".getBytes());
        if (response.getCode() != 0)
            return response;
        Response resp = null;
        if (response.getResult() != null) {
            body.put("keys", Base64Codec.encodeBase64(response.getResult()));
            HttpPoster.HttpResult result = selectConnection(url, toJson(body));
            resp = parseResponse(result);
            // A server result of 0 sends the decoded keys to handleDownloadMsg, whose Response is
            // the final answer.
            if (resp.getCode() == 0)
                resp = PillarNative.handleDownloadMsg(resp.getResult());
        }
        if (resp == null)
            return new Response(-1, "".getBytes());
        return resp;
    }

    protected static Response destroyKey(int type, String sessionID) {
        final User user = Pillar.getImpl().getUser();
        Map<String, String> bodyMap = new HashMap<String, String>(5);
        bodyMap.put("UID", user.getUid());
        bodyMap.put("UMID", user.getUmid());
        LogSystem.w("destroy key(" + type + "):" + sessionID);
        // Type 2 needs a session ID. For other types a null ID decodes to an empty array.
        if ((type == 2) && (sessionID == null)) {
            return new Response(-1, "".getBytes());
        }
        // Unlike the other methods, the session ID is treated as Base64 text here, not as raw
        // string bytes.
        final byte[] bytes = Base64Codec.decodeBase64(sessionID);
        Response response = PillarNative.destroy(type, bytes);
        LogSystem.w("destroy result = " + response.getCode() + (response.getResult() == null ? "" : new String(response.getResult())));

        if (response == null)
            return new Response(-571, "".getBytes());
        if (response.getCode() != 0)
            return response;

        Response result = null;
        if (response.getResult() != null) {
            bodyMap.put("keys", Base64Codec.encodeBase64(response.getResult()));
        }
        // The destroy request is posted even when native code returns no bytes; the body then
        // carries only UID and UMID.
        result = parseResponse(selectConnection("asdk/destroy", toJson(bodyMap)));
        if (result == null)
            result = new Response(-1, "".getBytes());
        // Once keys were sent, the code is set to 0 whatever the server answered, while the result
        // bytes still carry the server reply or error text.
        if (bodyMap.get("keys") != null)
            result.setCode(0);
        return result;
    }

    public static Response createKey(String credential, boolean forcePublic,
                                     List<TidUid> tidUidList, String remarkTag) {
        Response response;
        Response result = null;
        long[] longs = null;
        if (tidUidList != null) {
            // Pairs are flattened in order: [(t1,u1),(t2,u2)] becomes {t1,u1,t2,u2}, a long[4]. An
            // empty list gives a zero-length array, and a null list passes null.
            longs = new long[tidUidList.size() << 1];
            int i = 0;
            for (TidUid tu : tidUidList) {
                longs[i++] = tu.getTid();
                longs[i++] = tu.getUid();
            }
        }
        response = PillarNative.createKeyUplinkMsg(credential, forcePublic, longs, remarkTag);
        if (response == null)
            return new Response(-1, "".getBytes());
        if (response.getCode() != 0)
            return response;

        if (response.getResult() != null) {
            Map<String, String> body = new HashMap<String, String>(2);
            body.put("keys", Base64Codec.encodeBase64(response.getResult()));
            HttpPoster.HttpResult httpResult = selectConnection("asdk/h5_create", toJson(body));
            result = parseResponse(httpResult);
            // Only a server result of 0 reaches createKeyDownlinkMsg; any other server code is
            // returned as parsed.
            if (result.getCode() == 0)
                result = PillarNative.createKeyDownlinkMsg(result.getResult());
        }
        if (result == null)
            return new Response(-1, "".getBytes());
        return result;
    }

    /**
     * Builds a flat JSON object whose values are all strings. For example, {UID=7} gives
     * {"UID":"7"}, and a null or empty map gives {}. A null value comes back from escapeJson as
     * null, and string concatenation writes it as the quoted text "null".
     */
    protected static String toJson(Map<String, String> jsonMap) {
        StringBuilder json = new StringBuilder("{");
        if (jsonMap != null && !jsonMap.isEmpty()) {
            Set<Map.Entry<String, String>> entries = jsonMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                json.append("\"" + escapeJson(entry.getKey()) + "\":");
                json.append("\"" + escapeJson(entry.getValue()) + "\",");
            }
            // Drops the comma after the last pair.
            json.deleteCharAt(json.length() - 1);
        }
        json.append("}");
        return json.toString();
    }

    /**
     * 转义反斜杠与双引号，避免破坏 JSON 结构
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the ones added for quotes are not doubled again: a"b\
        // becomes a\"b\\. Only these two characters are escaped.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    protected static Response parseResponse(HttpPoster.HttpResult result) {
        // -571 is kept only when there is no HTTP result at all.
        Response response = new Response(-571, "cannot get msg from so".getBytes());
        if (result == null)
            return response;
        LogSystem.w("receive from AKDC response code = " + result.getCode() + "; msg = " + result.getBody());
        if (result.getCode() == 200) {
            try {
                JSONObject json = new JSONObject(result.getBody());
                // Starts as the no-result code with its description. That text stays as the result
                // even when "result" is present but neither "keys" nor "message" is.
                response.setCode(-790);//AKDC无结果返回码
                response.setResult(ResultCodes.describeResult(-790).getBytes());
                if (json.has("result")) {
                    // Example: a body of {"result":0,"keys":"<base64>"} gives code 0 and the
                    // decoded key bytes. A "message" is used only when "keys" is absent.
                    response.setCode(json.getInt("result"));
                    if (json.has("keys"))
                        response.setResult(Base64Codec.decodeBase64(json.getString("keys")));
                    else if (json.has("message"))
                        response.setResult((json.get("message").toString()).getBytes());
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON, or when "result" cannot be read as an
                // int.
                response.setCode(-786);
                response.setResult("json convert error".getBytes());
            }
        } else {
            // The HTTP status becomes the code: a 404 with body "nf" gives code 404 and result
            // "404\nnf".
            response.setCode(result.getCode());
            response.setResult((result.getCode() + "\n" + result.getBody()).getBytes());
        }
        return response;
    }
}
