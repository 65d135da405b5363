// Part of the stand-in for the app's server (see AppServer): the account part's paths (activation,
// the SMS codes, reset, change and forgotten password, change phone, the admins to ask, the scene
// password check, the auth code, the desktop sign-in's QR codes and login status, the password
// reset page's settings, the device lock status, the upgrade check, token renewal and disabling,
// the IM engine's token, the shared phone of the privacy settings, the push token's binding),
// answered from the accounts in Records and what earlier calls stored there.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Kinds kept in the general store: "account.flowTicket" (a passed password check, for the change
 * of phone that follows), "account.sms" (a code sent: account or flow ticket, mobile,
 * code; the phone that receives it is a device, so a run reads the code here), "account.qrlogin"
 * (a desktop's sign-in code: its id and state), "account.terminal" (a signed-in desktop or
 * tablet: account id and device type), "account.sharedPhone" (a user the account shows its
 * mobile to: accountId, otherId) and "account.pushBinding" (a device's push token bound to a
 * user: token, userId, appId). On an account's staff record: "mobile", "areaCode",
 * "admin" (true for the organisation's administrators) and "permission.CODE" (true where the
 * user holds the permission CODE, e.g. SECRET_CHAT; none is held otherwise). An account whose password is null is not
 * activated yet.
 */
public class AccountRoutes implements AppServer.Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(AppServer server) {
        server.on(null, "/rpc/account/listWaysToRetrievePassword", request -> {
            Records.Account account = named(request);
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_MATCH", "The account and name do not match");
            }
            return Reply.data(ways(account));
        });
        server.on(null, "/rpc/account/listWaysToRetrievePasswordV2", request -> {
            Records.Account account = request.records().account(request.param("account"));
            String fieldName = request.param("fieldName");
            if (account == null || fieldName == null
                    || !String.valueOf(account.staff.fields.get(fieldName)).equals(request.param("fieldValue"))) {
                return Reply.dataError("ACCOUNT_NOT_MATCH", "The account does not match the details you entered");
            }
            return Reply.data(ways(account));
        });
        server.on(null, "/rpc/account/getAccountSensitiveDataByAccount", request -> {
            Records.Account account = named(request);
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_MATCH", "The account and name do not match");
            }
            JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
            info.put("namespace", request.param("namespace"));
            info.put("account", account.loginName);
            info.put("name", account.staff.name);
            info.put("areaCode", account.staff.fields.getString("areaCode"));
            info.put("mobile", account.staff.fields.getString("mobile"));
            info.put("activeLevel", account.password == null ? 0 : 1);
            return Reply.data(info);
        });
        server.on(null, "/rpc/acl/getFullConfig", request -> {
            Records.Account account = request.account();
            if (account == null) {
                return Reply.error("UNAUTHORIZED", "not signed in");
            }
            JSONObject answers = new JSONObject(new LinkedHashMap<String, Object>());
            for (String code : request.params("codes")) {
                boolean granted = account.staff.fields.getBooleanValue("permission." + code);
                JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
                answer.put("permissionResult", granted);
                answer.put("noPermissionMessage", granted ? "" : "No permission");
                answers.put(code, answer);
            }
            return Reply.data(answers);
        });
        server.on(null, "/rpc/account/getAccountAdmins", request -> {
            Records.Account account = request.records().account(request.param("account"));
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_EXIST", "No such account");
            }
            JSONArray admins = new JSONArray();
            for (Records.Staff member : request.records().staffOf(account.staff.organisation)) {
                if (member.fields.getBooleanValue("admin")) {
                    JSONObject admin = new JSONObject(new LinkedHashMap<String, Object>());
                    admin.put("name", member.name);
                    admin.put("org", member.organisation.name);
                    admins.add(admin);
                }
            }
            return Reply.data(admins);
        });
        server.on(null, "/rpc/account/sendPhoneCode", request -> {
            Records.Account account = request.records().account(request.param("account"));
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_EXIST", "No such account");
            }
            String mobile = account.staff.fields.getString("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return Reply.dataError("MOBILE_NOT_EXIST", "The account has no phone number");
            }
            sendCode(request.records(), "account", account.loginName, mobile, request.param("phoneCodeType"));
            return Reply.data(true);
        });
        AppServer.Handler sendChangePhoneCode = request -> {
            // The flow ticket a passed password check answered names the account.
            JSONObject flow = request.records().find("account.flowTicket", request.param("flow_ticket"));
            Records.Account account = flow == null ? request.account()
                    : request.records().accountById(flow.getLongValue("accountId"));
            if (account == null) {
                return Reply.dataError("FLOW_TICKET_INVALID", "Verify your password again");
            }
            String phone = first(request.param("phone"), request.param("mobile"));
            if (phone == null || phone.isEmpty()) {
                return Reply.dataError("MOBILE_EMPTY", "Enter a phone number");
            }
            String ticket = first(request.param("flow_ticket"), String.valueOf(account.accountId));
            JSONObject sent = sendCode(request.records(), "flowTicket", ticket, phone, "CHANGE_MOBILE");
            sent.put("accountId", account.accountId);
            sent.put("areaCode", first(request.param("area_code"), request.param("areaCode")));
            if (request.path().endsWith(".json")) {
                // The .json form is read as a BooleanResponse (its "result"), the other as a Boolean.
                JSONObject result = new JSONObject();
                result.put("result", true);
                return Reply.data(result);
            }
            return Reply.data(true);
        };
        server.on(null, "/rpc/oauth2/send_change_phone_sms_code.json", sendChangePhoneCode);
        server.on(null, "/rpc/oauth2/send_change_phone_sms_code", sendChangePhoneCode);
        server.on(null, "/rpc/oauth2/verify_change_phone_sms_code.json", request -> {
            JSONObject sent = takeCode(request.records(), "flowTicket", request.param("flow_ticket"), request.param("sms_code"));
            if (sent == null) {
                return Reply.dataError("SMS_CODE_ERROR", "Wrong verification code");
            }
            Records.Account account = request.records().accountById(sent.getLongValue("accountId"));
            account.staff.fields.put("mobile", sent.getString("mobile"));
            if (sent.getString("areaCode") != null) {
                account.staff.fields.put("areaCode", sent.getString("areaCode"));
            }
            JSONObject result = new JSONObject();
            result.put("result", true);
            return Reply.data(result);
        });
        server.on(null, "/rpc/account/setAccountPassword", request -> {
            Records.Account account = request.records().account(request.param("account"));
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_EXIST", "No such account");
            }
            if (takeCode(request.records(), "account", account.loginName, request.param("phoneCode")) == null) {
                return Reply.dataError("SMS_CODE_ERROR", "Wrong verification code");
            }
            account.password = request.param("newPassWord");
            return Reply.data(true);
        });
        AppServer.Handler changePassword = request -> {
            Records.Account account = request.account();
            if (account == null) {
                account = request.records().account(request.param("account"));
            }
            if (account == null) {
                return Reply.dataError("ACCOUNT_NOT_EXIST", "No such account");
            }
            if (account.password == null || !Sm3.base64(account.password).equals(request.param("oldPassWord"))) {
                return Reply.dataError("OLD_PASSWORD_ERROR", "Wrong current password");
            }
            account.password = request.param("newPassWord");
            return Reply.data(true);
        };
        server.on(null, "/rpc/account/changeAccountPassword", changePassword);
        server.on(null, "/rpc/account/forceChangeAccountPassword", changePassword);
        server.on(null, "/rpc/oauth2/verify_scene_password.json", request -> {
            Records.Account account = request.account();
            if (account == null) {
                return Reply.dataError("TOKEN_INVALID", "Your sign-in has expired");
            }
            if (account.password == null || !Sm3.base64(account.password).equals(request.param("password"))) {
                return Reply.dataError("PASSWORD_ERROR", "Wrong password");
            }
            JSONObject ticket = new JSONObject(new LinkedHashMap<String, Object>());
            ticket.put("accountId", account.accountId);
            ticket.put("scene", request.param("scene_type"));
            ticket.put("id", Long.toHexString(RANDOM.nextLong()));
            request.records().add("account.flowTicket", ticket);
            JSONObject verified = new JSONObject();
            verified.put("flow_ticket", ticket.getString("id"));
            return Reply.data(verified);
        });
        // Token renewal besides the sign-in's own (LoginRoutes): refresh_token.json ends the old
        // session at once; get_new_token_by_refresh_token.json keeps it until the app clears it
        // with clear_token_by_refresh_token.json; disable_token.json ends the session of the token.
        server.on(null, "/rpc/oauth2/refresh_token.json", request -> renew(request, true));
        server.on(null, "/rpc/oauth2/get_new_token_by_refresh_token.json", request -> renew(request, false));
        server.on(null, "/rpc/oauth2/clear_token_by_refresh_token.json", request -> {
            Records.Session old = request.records().sessionByRefreshToken(request.param("old_refresh_token"));
            if (old != null) {
                request.records().endSession(old);
            }
            return Reply.data(new JSONObject());
        });
        // The IM engine's token (AccountService.login): the chat tokens of the session of the
        // request's access token.
        server.on(null, "/rpc/oauth2/dingtalk_token.json", request -> {
            Records.Session session = request.records().session(request.token());
            if (session == null) {
                return Reply.dataError("1208", "access token is invalid");
            }
            return Reply.data(LoginRoutes.tokens(request.records(), session));
        });
        server.on(null, "/rpc/oauth2/disable_token.json", request -> {
            Records.Session session = request.records().session(request.token());
            if (session == null) {
                return Reply.dataError("1208", "access token is invalid");
            }
            request.records().endSession(session);
            return Reply.data(new JSONObject());
        });
        server.on(null, "/rpc/account/isSmsGateWayOpen", request ->
                Reply.data(request.records().settings().containsKey("account.smsGateway")
                        ? Boolean.parseBoolean(request.records().settings().get("account.smsGateway")) : true));
        server.on(null, "/rpc/account/getPasswordResetPageConfig", request -> {
            String config = request.records().settings().get("account.passwordResetPageConfig");
            return Reply.data(config == null ? new JSONObject() : JSONObject.parseObject(config));
        });
        server.on(null, "/rpc/oauth2/dingtalk_auth_code.json", request -> {
            Records.Account account = request.account();
            JSONObject response = new JSONObject(new LinkedHashMap<String, Object>());
            if (account == null) {
                response.put("success", false);
                response.put("responseCode", "TOKEN_INVALID");
                response.put("responseMessage", "Your sign-in has expired");
                return Reply.data(response);
            }
            JSONObject code = request.records().add("account.authCode", new JSONObject(new LinkedHashMap<String, Object>()));
            code.put("code", Long.toHexString(RANDOM.nextLong()));
            code.put("expiresIn", 300);
            code.put("corpId", request.param("corpid"));
            code.put("accountId", account.accountId);
            JSONObject data = new JSONObject(new LinkedHashMap<String, Object>());
            data.put("code", code.getString("code"));
            data.put("expiresIn", 300);
            response.put("success", true);
            response.put("data", data);
            return Reply.data(response);
        });
        server.on(null, "/rpc/oauth2/qrlogin/get_qrcode_info.json", request -> {
            JSONObject code = request.records().find("account.qrlogin", request.param("qrlogin_code"));
            if (code == null || !"waiting".equals(code.getString("state"))) {
                return Reply.dataError("240252", "The QR code has expired. Scan again");
            }
            code.put("state", "scanned");
            return Reply.data(code);
        });
        server.on(null, "/rpc/oauth2/qrlogin/confirm_qrlogin.json", request -> {
            Records.Account account = request.account();
            JSONObject code = request.records().find("account.qrlogin", request.param("qrlogin_code"));
            if (account == null || code == null || !"scanned".equals(code.getString("state"))) {
                return Reply.dataError("240252", "The QR code has expired. Scan again");
            }
            code.put("state", "confirmed");
            code.put("accountId", account.accountId);
            JSONObject terminal = new JSONObject(new LinkedHashMap<String, Object>());
            terminal.put("accountId", account.accountId);
            terminal.put("deviceType", first(code.getString("deviceType"), "pc"));
            request.records().add("account.terminal", terminal);
            return Reply.data(new JSONObject());
        });
        server.on(null, "/rpc/oauth2/qrlogin/cancel_qrlogin.json", request -> {
            JSONObject code = request.records().find("account.qrlogin", request.param("qrlogin_code"));
            if (code == null) {
                return Reply.dataError("240252", "The QR code has expired. Scan again");
            }
            code.put("state", "cancelled");
            return Reply.data(new JSONObject());
        });
        server.on(null, "/rpc/oauth2/status/get_pc_login_status.json", request -> loginStatus(request, "pc"));
        server.on(null, "/rpc/oauth2/status/get_tablet_login_status.json", request -> loginStatus(request, "tablet"));
        server.on(null, "/rpc/oauth2/status/kickoff_pc_login_status.json", request -> kickOff(request, "pc"));
        server.on(null, "/rpc/oauth2/status/kickoff_tablet_login_status.json", request -> kickOff(request, "tablet"));
        // The upgrade check: a newer version only when the records name one ("upgrade.version",
        // with "upgrade.url" and "upgrade.md5" for its package); else the installed one answers.
        server.on(null, "/metax/client/grey/getUpgradeInfo", request -> {
            String installed = request.param("buildVersion");
            String latest = request.records().settings().get("upgrade.version");
            JSONObject upgrade = new JSONObject(new LinkedHashMap<String, Object>());
            boolean newer = latest != null && installed != null && compareVersions(latest, installed) > 0;
            upgrade.put("upgrade", newer);
            upgrade.put("version", newer ? latest : installed);
            if (newer) {
                JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
                info.put("url", request.records().settings().get("upgrade.url"));
                info.put("md5", request.records().settings().get("upgrade.md5"));
                upgrade.put("upInfo", info.toJSONString());
                JSONObject mode = new JSONObject();
                mode.put("type", request.records().settings().get("upgrade.mode"));
                upgrade.put("upgradeMode", mode);
            }
            return Reply.data(upgrade);
        });
        server.on(null, "/rpc/device/lock_status.json", request -> {
            Records.Account account = request.account();
            if (account == null) {
                return Reply.dataError("TOKEN_INVALID", "Your sign-in has expired");
            }
            account.staff.fields.put("deviceStatus", request.param("device_status"));
            return Reply.data(true);
        });
        // The privacy settings' shared phone: the users the signed-in account shows its mobile
        // to ("account.sharedPhone": accountId, otherId), shared from a profile, listed, unshared.
        server.on(null, "/rpc/contact/shareCellPhone", request -> {
            Records.Account account = request.account();
            if (account == null || ContactsRoutes.staffOfAccount(request.records(), request.param("userId")) == null) {
                return Reply.error("404", "no such user");
            }
            if (sharedPhone(request, request.param("userId")) == null) {
                JSONObject shared = new JSONObject(new LinkedHashMap<String, Object>());
                shared.put("accountId", String.valueOf(account.accountId));
                shared.put("otherId", request.param("userId"));
                request.records().add("account.sharedPhone", shared);
            }
            return Reply.ok(true);
        });
        server.on(null, "/rpc/contact/unshareCellPhone", request -> {
            JSONObject shared = sharedPhone(request, request.param("userId"));
            return Reply.ok(shared != null && request.records().remove("account.sharedPhone", shared.get("id")));
        });
        server.on(null, "/rpc/contact/pageSharedCellPhoneList", request -> {
            JSONArray contacts = new JSONArray();
            Records.Account account = request.account();
            for (JSONObject shared : request.records().list("account.sharedPhone")) {
                Records.Staff other = ContactsRoutes.staffOfAccount(request.records(), shared.getString("otherId"));
                if (account != null && other != null && String.valueOf(account.accountId).equals(shared.getString("accountId"))) {
                    JSONObject contact = new JSONObject(new LinkedHashMap<String, Object>());
                    contact.put("userId", String.valueOf(other.accountId));
                    contact.put("name", other.name);
                    contact.put("orgName", other.organisation.name);
                    contacts.add(contact);
                }
            }
            JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
            page.put("contactModelList", contacts);
            return Reply.ok(page);
        });
        // The push service's binding of this device's token to a user (the push SDK's bind and
        // unbind): one binding a token, a new bind replaces it.
        server.on("POST", "/mps/push/bind", request -> {
            String token = request.param("token");
            if (token == null || token.isEmpty() || request.param("userId") == null || request.param("userId").isEmpty()) {
                return Reply.error("PARAM_ERROR", "userId or token is empty");
            }
            JSONObject binding = pushBinding(request, token);
            if (binding != null) {
                request.records().remove("account.pushBinding", binding.get("id"));
            }
            binding = new JSONObject(new LinkedHashMap<String, Object>());
            binding.put("token", token);
            binding.put("userId", request.param("userId"));
            binding.put("appId", request.param("appId"));
            request.records().add("account.pushBinding", binding);
            return Reply.ok(true);
        });
        server.on("POST", "/mps/push/unbind", request -> {
            JSONObject binding = pushBinding(request, request.param("token"));
            if (binding == null || !binding.getString("userId").equals(request.param("userId"))) {
                return Reply.error("NOT_BOUND", "token is not bound to the user");
            }
            request.records().remove("account.pushBinding", binding.get("id"));
            return Reply.ok(true);
        });
    }

    /** The push binding of the token, or null. */
    private static JSONObject pushBinding(Request request, String token) {
        for (JSONObject binding : request.records().list("account.pushBinding")) {
            if (binding.getString("token").equals(token)) {
                return binding;
            }
        }
        return null;
    }

    /** The signed-in account's sharing of its phone with the user, or null. */
    private static JSONObject sharedPhone(Request request, String userId) {
        Records.Account account = request.account();
        for (JSONObject shared : request.records().list("account.sharedPhone")) {
            if (account != null && String.valueOf(account.accountId).equals(shared.getString("accountId"))
                    && String.valueOf(userId).equals(shared.getString("otherId"))) {
                return shared;
            }
        }
        return null;
    }

    /** The account named by the request's account whose staff name is the request's name, or null. */
    private static Records.Account named(Request request) {
        Records.Account account = request.records().account(request.param("account"));
        if (account == null || !account.staff.name.equals(request.param("name"))) {
            return null;
        }
        return account;
    }

    /** How the account's password can be set again: by SMS to its mobile, and through its admins. */
    private static JSONArray ways(Records.Account account) {
        JSONArray ways = new JSONArray();
        String mobile = account.staff.fields.getString("mobile");
        if (mobile != null && !mobile.isEmpty()) {
            ways.add("sms");
        }
        ways.add("admin");
        return ways;
    }

    private static JSONObject sendCode(Records records, String keyName, String key, String mobile, String type) {
        JSONObject sent = new JSONObject(new LinkedHashMap<String, Object>());
        sent.put(keyName, key);
        sent.put("mobile", mobile);
        sent.put("type", type);
        sent.put("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        return records.add("account.sms", sent);
    }

    /** The last code sent under the key, removed when it is the one given; null when it is not. */
    private static JSONObject takeCode(Records records, String keyName, String key, String code) {
        List<JSONObject> sent = records.list("account.sms");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JSONObject one = sent.get(i);
            if (key != null && key.equals(one.getString(keyName))) {
                if (!one.getString("code").equals(code)) {
                    return null;
                }
                records.remove("account.sms", one.get("id"));
                return one;
            }
        }
        return null;
    }

    private static Reply renew(Request request, boolean endOld) {
        Records.Session old = request.records().sessionByRefreshToken(request.param("refresh_token"));
        if (old == null) {
            return Reply.error("1206", "refresh token is invalid");
        }
        if (endOld) {
            request.records().endSession(old);
        }
        return Reply.ok(LoginRoutes.tokens(request.records(), request.records().signIn(old.account, LoginRoutes.EXPIRES_IN)));
    }

    private static Reply loginStatus(Request request, String deviceType) {
        Records.Account account = request.account();
        if (account == null) {
            return Reply.dataError("TOKEN_INVALID", "Your sign-in has expired");
        }
        JSONObject status = new JSONObject(new LinkedHashMap<String, Object>());
        status.put("deviceType", deviceType);
        status.put("status", terminal(request.records(), account, deviceType) == null ? "offline" : "online");
        status.put("deviceLockEnable", false);
        return Reply.data(status);
    }

    private static Reply kickOff(Request request, String deviceType) {
        Records.Account account = request.account();
        if (account == null) {
            return Reply.dataError("TOKEN_INVALID", "Your sign-in has expired");
        }
        JSONObject terminal = terminal(request.records(), account, deviceType);
        if (terminal != null) {
            request.records().remove("account.terminal", terminal.get("id"));
        }
        return Reply.data(new JSONObject());
    }

    private static JSONObject terminal(Records records, Records.Account account, String deviceType) {
        for (JSONObject terminal : records.list("account.terminal")) {
            if (terminal.getLongValue("accountId") == account.accountId && deviceType.equals(terminal.getString("deviceType"))) {
                return terminal;
            }
        }
        return null;
    }

    /** Compares dotted version numbers part by part ("1.10" is after "1.9"). */
    private static int compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String first(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
