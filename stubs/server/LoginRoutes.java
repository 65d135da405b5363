// Part of the stand-in for the app's server (see AppServer): the sign-in (OAuth2 token) paths,
// answered from the accounts and sessions the records hold.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

/**
 * Sign-in with a password (the SM3 hash the app sends), token refresh and token checks.
 */
public class LoginRoutes implements AppServer.Routes {

    /** Seconds a session's access token lasts. */
    static final long EXPIRES_IN = 7200;

    /** The error a sign-in with an unknown account or a wrong password answers. */
    static final String WRONG_PASSWORD = "240100";

    @Override
    public void register(AppServer server) {
        server.on("POST", "/rpc/oauth2/access_token.json", this::accessToken);
        server.on("POST", "/rpc/oauth2/validate_token.json", this::validateToken);
    }

    private Reply accessToken(Request request) {
        Records records = request.records();
        String grantType = request.param("grant_type");
        if ("refresh_token".equals(grantType)) {
            Records.Session old = records.sessionByRefreshToken(request.param("refresh_token"));
            if (old == null) {
                return Reply.error("1206", "refresh token is invalid");
            }
            records.endSession(old);
            return Reply.ok(tokens(records, records.signIn(old.account, EXPIRES_IN)));
        }
        if (!"password".equals(grantType)) {
            return Reply.error("400", "unsupported grant_type: " + grantType);
        }
        Records.Account account = records.account(request.param("username"));
        String hash = request.param("password");
        if (account == null || hash == null || !hash.equals(Sm3.base64(account.password))) {
            return Reply.error(WRONG_PASSWORD, "The account or the password is wrong");
        }
        return Reply.ok(tokens(records, records.signIn(account, EXPIRES_IN)));
    }

    private Reply validateToken(Request request) {
        Records.Session session = request.records().session(firstNonEmpty(request.param("access_token"), request.token()));
        if (session == null) {
            return Reply.error("1208", "access token is invalid");
        }
        return Reply.ok(tokens(request.records(), session));
    }

    static JSONObject tokens(Records records, Records.Session session) {
        Records.Account account = session.account;
        JSONObject tokens = new JSONObject(new LinkedHashMap<String, Object>());
        tokens.put("access_token", session.accessToken);
        tokens.put("refresh_token", session.refreshToken);
        tokens.put("expires_in", session.expiresIn);
        tokens.put("dd_access_token", session.ddAccessToken);
        tokens.put("dd_refresh_token", session.ddRefreshToken);
        tokens.put("dd_expires_in", session.expiresIn);
        String domain = records.settings().get("dd_domain");
        if (domain != null) {
            tokens.put("dd_domain", domain);
        }
        tokens.put("account_id", account.accountId);
        tokens.put("realm_id", account.staff.organisation.id);
        tokens.put("employee_code", account.staff.employeeCode);
        tokens.put("namespace", records.settings().get("namespace"));
        return tokens;
    }

    private static String firstNonEmpty(String first, String second) {
        return first == null || first.isEmpty() ? second : first;
    }
}
