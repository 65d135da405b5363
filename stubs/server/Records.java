// Part of the stand-in for the app's server (see AppServer): its records, kept in memory for the
// life of one run or test. A run hands in the starting records (organisations, staff, accounts,
// portals, tenant settings); the paths add what the app creates to the general store.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Organisations, their staff, the accounts that can sign in (with their passwords and sessions),
 * portals, the tenant's settings, and a general store in which each part keeps its own kinds of
 * records (kind names start with the part's name, e.g. "calendar.event").
 */
public final class Records {

    /** An organisation (a tenant): its id is the realm id a sign-in answers. */
    public static final class Organisation {
        public final String id;
        public final String name;
        /** Anything more a part keeps on the organisation. */
        public final JSONObject fields = new JSONObject(new LinkedHashMap<String, Object>());

        Organisation(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A member of staff of one organisation. */
    public static final class Staff {
        public final String employeeCode;
        /** The name; the member may change it (the edit page's name row). */
        public volatile String name;
        public final Organisation organisation;
        /** The account the staff member signs in with, or 0 for none. */
        public long accountId;
        /** Anything more a part keeps on the staff member (mobile, post, department, ...). */
        public final JSONObject fields = new JSONObject(new LinkedHashMap<String, Object>());

        Staff(String employeeCode, String name, Organisation organisation) {
            this.employeeCode = employeeCode;
            this.name = name;
            this.organisation = organisation;
        }

        /**
         * The staff record as the app's staff model (contact Staff) reads it: tenant, organisation
         * name, the account part and the employee part, with this record's fields on top.
         */
        public JSONObject json() {
            JSONObject account = new JSONObject(new LinkedHashMap<String, Object>());
            if (accountId != 0) {
                account.put("accountId", String.valueOf(accountId));
            }
            account.put("name", name);
            account.put("displayName", name);
            if (fields.containsKey("mobile")) {
                account.put("mobile", fields.get("mobile"));
            }
            JSONObject employee = new JSONObject(new LinkedHashMap<String, Object>());
            employee.put("tenantId", organisation.id);
            employee.put("employeeCode", employeeCode);
            employee.put("employeeName", name);
            // The employee's base properties (the app reads them unchecked): its avatar, if any.
            JSONObject baseProperties = new JSONObject(new LinkedHashMap<String, Object>());
            baseProperties.put("govEmpAvatar", fields.get("avatar"));
            employee.put("govaffairsBaseProperties", baseProperties);
            JSONObject staff = new JSONObject(new LinkedHashMap<String, Object>());
            staff.put("tenantId", organisation.id);
            staff.put("organizationNameLine", organisation.name);
            staff.put("account", account);
            staff.put("employee", employee);
            staff.put("employeeExtraInfo", employeeExtraInfo());
            staff.putAll(fields);
            return staff;
        }

        /** The name's full pinyin, as the fields give it (none: the app sorts the name under "#"). */
        JSONObject employeeExtraInfo() {
            JSONObject extra = new JSONObject(new LinkedHashMap<String, Object>());
            extra.put("employeeNameFullPinyin", fields.get("employeeNameFullPinyin"));
            return extra;
        }
    }

    /** An account that can sign in, with its password and its staff record. */
    public static final class Account {
        public final long accountId;
        public final String loginName;
        public volatile String password;
        public final Staff staff;

        Account(long accountId, String loginName, String password, Staff staff) {
            this.accountId = accountId;
            this.loginName = loginName;
            this.password = password;
            this.staff = staff;
        }
    }

    /** A signed-in session: the tokens a sign-in answered. */
    public static final class Session {
        public final Account account;
        public final String accessToken;
        public final String refreshToken;
        public final String ddAccessToken;
        public final String ddRefreshToken;
        public final long expiresIn;

        Session(Account account, long expiresIn) {
            this.account = account;
            this.accessToken = UUID.randomUUID().toString().replace("-", "");
            this.refreshToken = UUID.randomUUID().toString().replace("-", "");
            this.ddAccessToken = UUID.randomUUID().toString().replace("-", "");
            this.ddRefreshToken = UUID.randomUUID().toString().replace("-", "");
            this.expiresIn = expiresIn;
        }
    }

    private final AtomicLong sequence = new AtomicLong(1000);
    private final Map<String, Organisation> organisations = new LinkedHashMap<>();
    private final Map<String, Staff> staff = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<JSONObject> portals = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, String>>> configs = new LinkedHashMap<>();
    private final Map<String, Long> configIndex = new LinkedHashMap<>();

    /** A new number, unique within these records. */
    public long nextId() {
        return sequence.incrementAndGet();
    }

    public synchronized Organisation addOrganisation(String name) {
        Organisation organisation = new Organisation(String.valueOf(nextId()), name);
        organisations.put(organisation.id, organisation);
        return organisation;
    }

    public synchronized Organisation organisation(String id) {
        return organisations.get(id);
    }

    public synchronized List<Organisation> organisations() {
        return new ArrayList<>(organisations.values());
    }

    public synchronized Staff addStaff(Organisation organisation, String name) {
        Staff member = new Staff("E" + nextId(), name, organisation);
        staff.put(member.employeeCode, member);
        return member;
    }

    public synchronized Staff staff(String employeeCode) {
        return employeeCode == null ? null : staff.get(employeeCode);
    }

    /** The staff of an organisation, in the order they were added. */
    public synchronized List<Staff> staffOf(Organisation organisation) {
        List<Staff> members = new ArrayList<>();
        for (Staff member : staff.values()) {
            if (member.organisation == organisation) {
                members.add(member);
            }
        }
        return members;
    }

    /** An account that signs in with loginName and password, as a new member of the organisation's staff. */
    public synchronized Account addAccount(String loginName, String password, String name, Organisation organisation) {
        Staff member = addStaff(organisation, name);
        Account account = new Account(nextId(), loginName, password, member);
        member.accountId = account.accountId;
        accounts.put(loginName, account);
        return account;
    }

    public synchronized Account account(String loginName) {
        return loginName == null ? null : accounts.get(loginName);
    }

    public synchronized Account accountById(long accountId) {
        for (Account account : accounts.values()) {
            if (account.accountId == accountId) {
                return account;
            }
        }
        return null;
    }

    /** A new session of the account, valid for expiresIn seconds. */
    public synchronized Session signIn(Account account, long expiresIn) {
        Session session = new Session(account, expiresIn);
        sessions.put(session.accessToken, session);
        return session;
    }

    public synchronized Session session(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    /** The session whose refresh token this is, or null. */
    public synchronized Session sessionByRefreshToken(String refreshToken) {
        for (Session session : sessions.values()) {
            if (session.refreshToken.equals(refreshToken)) {
                return session;
            }
        }
        return null;
    }

    public synchronized void endSession(Session session) {
        sessions.remove(session.accessToken);
    }

    public synchronized Account accountForToken(String accessToken) {
        Session session = session(accessToken);
        return session == null ? null : session.account;
    }

    /** A portal the server lists (its fields as the portal list answers them). */
    public synchronized JSONObject addPortal(JSONObject portal) {
        portals.add(portal);
        return portal;
    }

    public synchronized List<JSONObject> portals() {
        return new ArrayList<>(portals);
    }

    /** One of the tenant's settings, as the configuration paths answer them. */
    public synchronized void setting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized Map<String, String> settings() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    /**
     * One entry of the configuration centre: scope "app", "tenant" or "user", a namespace (e.g.
     * "app_config", "tenant_config") and a key; the scope's index goes up with each entry, so
     * the app takes the scope anew on its next fetch.
     */
    public synchronized void config(String scope, String namespace, String key, String value) {
        configs.computeIfAbsent(scope, s -> new LinkedHashMap<>())
                .computeIfAbsent(namespace, n -> new LinkedHashMap<>()).put(key, value);
        configIndex.put(scope, configIndex(scope) + 1);
    }

    /** The scope's entries: namespace to key to value (none by default). */
    public synchronized Map<String, Map<String, String>> configs(String scope) {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        Map<String, Map<String, String>> held = configs.get(scope);
        if (held != null) {
            for (Map.Entry<String, Map<String, String>> namespace : held.entrySet()) {
                copy.put(namespace.getKey(), new LinkedHashMap<>(namespace.getValue()));
            }
        }
        return copy;
    }

    /** How many entries the scope has been given: its index, 0 for none. */
    public synchronized long configIndex(String scope) {
        Long index = configIndex.get(scope);
        return index == null ? 0 : index;
    }

    /** Keeps a record of the kind; one without an "id" gets a new one. Answers the record. */
    public synchronized JSONObject add(String kind, JSONObject record) {
        if (!record.containsKey("id")) {
            record.put("id", String.valueOf(nextId()));
        }
        store.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return record;
    }

    /** The records of the kind, in the order they were added. */
    public synchronized List<JSONObject> list(String kind) {
        List<JSONObject> records = store.get(kind);
        return records == null ? new ArrayList<JSONObject>() : new ArrayList<>(records);
    }

    /** The record of the kind whose "id" is id (compared as text), or null. */
    public synchronized JSONObject find(String kind, Object id) {
        for (JSONObject record : list(kind)) {
            if (String.valueOf(record.get("id")).equals(String.valueOf(id))) {
                return record;
            }
        }
        return null;
    }

    /** Removes the record of the kind with that id; answers whether there was one. */
    public synchronized boolean remove(String kind, Object id) {
        JSONObject record = find(kind, id);
        return record != null && store.get(kind).remove(record);
    }
}
