// Part of the stand-in for the app's server (see AppServer): the sign-in (OAuth2 token) paths and
// the calls that follow a sign-in (the staff member's own record, monitor tags, the configuration
// centre), answered from the accounts, staff, sessions and settings the records hold.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in with a password (the SM3 hash the app sends), token refresh and token checks; staff
 * records by employee code or account id; the configuration centre's app, tenant and user scopes.
 */
public class LoginRoutes implements AppServer.Routes {

    /** Seconds a session's access token lasts. */
    static final long EXPIRES_IN = 7200;

    /** The error a sign-in with an unknown account or a wrong password answers. */
    static final String WRONG_PASSWORD = "240100";

    /** The error for a staff member the records don't hold (the code the contact service gives a missing one). */
    static final String STAFF_NOT_FOUND = "2980";

    @Override
    public void register(AppServer server) {
        server.on("POST", "/rpc/oauth2/access_token.json", this::accessToken);
        server.on("POST", "/rpc/oauth2/validate_token.json", this::validateToken);
        server.on("POST", "/rpc/fusion/getGovEmployeeAccountByEmployeeCode", this::staffByEmployeeCode);
        server.on("POST", "/rpc/fusion/getGovEmployeeAccountByAccountId", this::staffByAccountId);
        server.on("POST", "/rpc/fusion/listGovEmployeeAccountByAccountIds", this::staffByAccountIds);
        server.on("POST", "/rpc/fusion/employee/getEmployeeMonitorTags", this::monitorTags);
        server.on(null, "/one-configuration/getAppConfig", request -> config(request, "app"));
        server.on(null, "/one-configuration/getTenantConfig", request -> config(request, "tenant"));
        server.on(null, "/configCenter/getUserConfig", request -> config(request, "user"));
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

    /** The account of the token sent, as ValidateTokenResponse reads it (through CallbackAdapter). */
    private Reply validateToken(Request request) {
        Records.Session session = request.records().session(firstNonEmpty(request.param("access_token"), request.token()));
        if (session == null) {
            return Reply.error("1208", "access token is invalid");
        }
        Records.Account account = session.account;
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("account", account.loginName);
        answer.put("accountId", account.accountId);
        answer.put("realmId", Long.parseLong(account.staff.organisation.id));
        answer.put("realmName", account.staff.organisation.name);
        answer.put("employeeCode", account.staff.employeeCode);
        answer.put("lastName", account.staff.name);
        return Reply.data(answer);
    }

    /** By employeeCode, else by accountName (a login name), else the signed-in account's own record. */
    private Reply staffByEmployeeCode(Request request) {
        Records records = request.records();
        String employeeCode = request.param("employeeCode");
        String accountName = request.param("accountName");
        Records.Staff staff;
        if (employeeCode != null && !employeeCode.isEmpty()) {
            staff = records.staff(employeeCode);
        } else if (accountName != null && !accountName.isEmpty()) {
            Records.Account account = records.account(accountName);
            staff = account == null ? null : account.staff;
        } else {
            Records.Account account = request.account();
            staff = account == null ? null : account.staff;
        }
        if (staff == null || !inTenant(staff, request.param("tenantId"))) {
            return Reply.error(STAFF_NOT_FOUND, "staff not exist");
        }
        return Reply.ok(staff.json());
    }

    private Reply staffByAccountId(Request request) {
        Records.Account account = accountById(request.records(), request.param("accountId"));
        if (account == null || !inTenant(account.staff, request.param("tenantId"))) {
            return Reply.error(STAFF_NOT_FOUND, "staff not exist");
        }
        return Reply.ok(account.staff.json());
    }

    /** The staff of the accounts asked for (accountIds, once per id) that the tenant holds. */
    private Reply staffByAccountIds(Request request) {
        JSONArray staff = new JSONArray();
        for (String id : request.params("accountIds")) {
            Records.Account account = accountById(request.records(), id);
            if (account != null && inTenant(account.staff, request.param("tenantId"))) {
                staff.add(account.staff.json());
            }
        }
        return Reply.data(staff);
    }

    /** The monitor tags of a member of staff: the codes its record's "monitorTags" field lists. */
    private Reply monitorTags(Request request) {
        Records.Staff staff = request.records().staff(request.param("employeeCode"));
        if (staff == null) {
            return Reply.error(STAFF_NOT_FOUND, "staff not exist");
        }
        JSONArray tags = new JSONArray();
        JSONArray codes = staff.fields.getJSONArray("monitorTags");
        if (codes != null) {
            for (Object code : codes) {
                JSONObject tag = new JSONObject();
                tag.put("code", String.valueOf(code));
                tags.add(tag);
            }
        }
        return Reply.data(tags);
    }

    /**
     * A configuration scope as ConfigUtils.parseConfigs reads it: the scope's index and its
     * namespaces with their items (key, value and the value's md5). The tenant and user scopes are
     * for a signed-in session only.
     */
    private Reply config(Request request, String scope) {
        if (!"app".equals(scope) && request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        Records records = request.records();
        JSONArray namespaces = new JSONArray();
        for (Map.Entry<String, Map<String, String>> namespace : records.configs(scope).entrySet()) {
            JSONArray items = new JSONArray();
            for (Map.Entry<String, String> entry : namespace.getValue().entrySet()) {
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
                item.put("key", entry.getKey());
                item.put("val", entry.getValue());
                item.put("md5", md5(entry.getValue()));
                items.add(item);
            }
            JSONObject list = new JSONObject(new LinkedHashMap<String, Object>());
            list.put("namespace", namespace.getKey());
            list.put("items", items);
            namespaces.add(list);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("indexId", records.configIndex(scope));
        answer.put("namespaceList", namespaces);
        return Reply.ok(answer);
    }

    private static boolean inTenant(Records.Staff staff, String tenantId) {
        return tenantId == null || tenantId.isEmpty() || tenantId.equals(staff.organisation.id);
    }

    private static Records.Account accountById(Records records, String id) {
        try {
            return id == null ? null : records.accountById(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
