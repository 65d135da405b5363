// Part of the stand-in for the app's server (see AppServer): the contacts part's paths. The staff
// lists (the staff detail is LoginRoutes'), the organisation tree (an organisation and its departments, the distinct
// "department" fields of its staff) and its members, a member's mobile (encrypted), one's own profile to edit (the name and post), recent contacts, special attention, the
// blocked list, contact requests and the contacts they make, answered from the records and from what earlier calls stored.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The contacts part's paths. Kinds it keeps: "contacts.attention" (an account's special attention
 * on another), "contacts.block" (an account's blocked user), "contacts.apply" (a contact request
 * from one account to another, with its status "applyed" until agreed, then "success") and
 * "contacts.recent" (an account's recent contact, as a run gives it), "contacts.viewed" (a user
 * whose profile an account fetched, answered before the given recent contacts), "contacts.memo"
 * (an account's remark on another), "contacts.qrcode" (an account's personal QR card code), "contacts.domain" (a
 * contact domain of an account's contacts, as a run gives it), "audit.operation" (an operation the
 * app logged for the audit), "contacts.property" (an option property of the staff's profile that
 * staff edit, as a run gives it: code, title, type SingleOption or MultiOptions, maxChoice, options
 * of value and text), "contacts.group" (a group chat, as a run gives it: title, members' account
 * ids and whether anyone may find it, for the online search); it reads "ding" (a DING an
 * account sent, as a run gives it) for the DINGs' read counts, and the tenant's settings by code.
 */
public class ContactsRoutes implements AppServer.Routes {

    @Override
    public void register(AppServer server) {
        server.on(null, "/rpc/fusion/getICanSeeRootOrganization", request -> {
            Records.Organisation organisation = request.records().organisation(request.param("tenantId"));
            if (organisation == null && request.account() != null) {
                organisation = request.account().staff.organisation;
            }
            return organisation == null ? Reply.error("404", "no organisation") : Reply.ok(root(organisation));
        });
        // An organisation's sub-organisations: the organisation's departments (a department has none),
        // each with its count of staff. With no organisation code, the tenant's root organisation's.
        server.on(null, "/rpc/fusion/pageICanSeeSubGovOrganizations", request -> {
            Records records = request.records();
            String parent = request.param("organizationCode");
            Records.Organisation organisation = records.organisation(parent == null ? request.param("tenantId") : parent);
            List<Object> departments = new ArrayList<>();
            if (organisation != null) {
                for (Records.Staff member : records.staffOf(organisation)) {
                    String code = departmentCode(records, member);
                    if (code == null) {
                        continue;
                    }
                    JSONObject department = withCode(departments, code);
                    if (department == null) {
                        department = department(organisation, code, member.fields.getString("department"));
                        departments.add(department);
                    }
                    department.put("allStaffCount", department.getIntValue("allStaffCount") + 1);
                }
            }
            return page(departments, request);
        });
        // The path from the root organisation down to an organisation (itself included).
        server.on(null, "/rpc/fusion/organization/getGovSimpleOrganizationLine", request -> {
            Records records = request.records();
            String code = request.param("organizationCode");
            JSONArray line = new JSONArray();
            for (Records.Organisation organisation : records.organisations()) {
                if (organisation.id.equals(code)) {
                    line.add(root(organisation));
                }
                for (Records.Staff member : records.staffOf(organisation)) {
                    if (line.isEmpty() && code != null && code.equals(departmentCode(records, member))) {
                        line.add(root(organisation));
                        line.add(department(organisation, code, member.fields.getString("department")));
                    }
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("organizationLine", line);
            return Reply.ok(answer);
        });
        // The strip lines and cooperations the signed-in staff belongs to: the records hold none.
        server.on(null, "/rpc/stripLineAddress/pageMine.json", request -> page(new ArrayList<>(), request));
        server.on(null, "/rpc/gov/cooperation/pageMine", request -> page(new ArrayList<>(), request));
        // An organisation's staff: by its code (the organisation or one department) and by name.
        server.on(null, "/rpc/fusion/pageSearchGovEmployeeAccount", request -> {
            Records records = request.records();
            // "in" asks for an organisation's own members, "cascade" for those of its whole tree.
            String directCode = request.param("inOrganizationCodes");
            String orgCode = directCode != null ? directCode : request.param("cascadeOrganizationCodes");
            String keyword = request.param("nameKeywords");
            List<Object> found = new ArrayList<>();
            for (Records.Organisation organisation : records.organisations()) {
                for (Records.Staff member : records.staffOf(organisation)) {
                    String department = departmentCode(records, member);
                    boolean inOrg = orgCode == null || orgCode.equals(department)
                            || orgCode.equals(organisation.id) && (directCode == null || department == null);
                    boolean named = keyword == null || keyword.isEmpty() || member.name.contains(keyword);
                    if (inOrg && named) {
                        found.add(staff(records, member));
                    }
                }
            }
            return page(found, request);
        });
        // A user's profile page as the profile screen lays it out: the header, position card,
        // department and post in the list, the special attention switch (on when the signed-in
        // account holds one on the user), and the bottom bar's message and call.
        server.on(null, "/rpc/fusion/client/getModularUserProfileById", request -> {
            Records records = request.records();
            Records.Staff member = staffOfAccount(records, request.param("vieweeAccountId"));
            if (member == null) {
                return Reply.error("2980", "user not exist");
            }
            String accountId = String.valueOf(member.accountId);
            // Another user's profile that the signed-in account fetches is its newest recent contact
            // (one record a user, moved to the end), a tap on which opens the profile (intent 2).
            if (accountId(request) != null && !accountId.equals(accountId(request))) {
                JSONObject viewed = findPair(records, "contacts.viewed", accountId(request), accountId);
                if (viewed != null) {
                    records.remove("contacts.viewed", viewed.get("id"));
                }
                JSONObject recent = new JSONObject();
                recent.put("accountId", accountId(request));
                recent.put("otherId", accountId);
                records.add("contacts.viewed", recent);
            }
            JSONObject memo = findPair(records, "contacts.memo", accountId(request), accountId);
            String memoName = memo == null ? null : memo.getString("memoName");
            JSONObject header = new JSONObject();
            header.put("vieweeAccountId", accountId);
            // A remark the signed-in account set is the name it sees.
            header.put("vieweeDisplayName", memoName == null || memoName.isEmpty() ? member.name : memoName);
            header.put("employeeName", member.name);
            header.put("vieweeMainJobLine", member.organisation.name);
            JSONArray items = new JSONArray();
            items.add(profileItem("mainInfo", null, null, null, header));
            // The position card (orgText, its unit) and the post row (its job): a call from the
            // profile names the callee's organisation and position from these. The card opens its rows.
            JSONObject card = new JSONObject();
            card.put("cardType", "1");
            JSONObject unit = profileItem("orgText", "Organisation", member.organisation.name, "unit", card);
            JSONArray unitRows = new JSONArray();
            unitRows.add(profileItem("commonDetailText", "Organisation", member.organisation.name, null, null));
            unit.put("itemGroupExt", new JSONArray(Collections.singletonList(profileGroup("InsideList", unitRows))));
            items.add(unit);
            String department = member.fields.getString("department");
            if (department != null) {
                items.add(profileItem("commonDetailText", "Department", department, null, null));
            }
            String post = member.fields.getString("post");
            if (post != null) {
                items.add(profileItem("commonDetailText", "Post", post, "job", null));
            }
            JSONObject user = new JSONObject();
            user.put("accountId", accountId);
            // The remark row: its tag shows the remark, and it opens the sub-page whose row edits it.
            JSONObject remark = new JSONObject();
            remark.put("accountId", accountId);
            remark.put("default", memoName);
            JSONArray remarkRows = new JSONArray();
            remarkRows.add(profileItem("commonText", "Remark", memoName == null || memoName.isEmpty() ? "Remark" : memoName, "memoOption", remark));
            JSONObject tag = new JSONObject();
            tag.put("key", memoName == null || memoName.isEmpty() ? "" : memoName);
            tag.put("type", memoName == null || memoName.isEmpty() ? "0" : "1");
            JSONObject tags = new JSONObject();
            tags.put("tagList", new JSONArray(Collections.singletonList(tag)));
            JSONObject remarkItem = profileItem("tagList", "Remark", memoName, null, tags);
            JSONArray remarkGroups = new JSONArray();
            remarkGroups.add(profileGroup("InsideList", remarkRows));
            remarkItem.put("itemGroupExt", remarkGroups);
            items.add(remarkItem);
            boolean attention = findPair(records, "contacts.attention", accountId(request), accountId) != null;
            items.add(profileItem("commonSwitch", "Special attention", String.valueOf(attention), "specialAttentionOption", user));
            JSONArray groups = new JSONArray();
            groups.add(profileGroup("InsideList", items));
            JSONArray actions = new JSONArray();
            actions.add(profileItem("commonButton", "Message", null, "sendMsgOption", user));
            // Call: the in-app voice or video call of another user (audioOption), and the phone
            // (callPhoneOption), enabled where the record has a mobile.
            JSONObject audio = new JSONObject();
            audio.put("accountId", accountId);
            audio.put("enable", !accountId.equals(accountId(request)));
            JSONObject call = new JSONObject();
            call.put("tenantId", member.organisation.id);
            call.put("employeeCode", member.employeeCode);
            call.put("enable", member.fields.getString("mobile") != null);
            JSONObject callExt = new JSONObject();
            callExt.put("audioOption", audio);
            callExt.put("callPhoneOption", call);
            actions.add(profileItem("commonButton", "Call", null, "complexAudioOption", callExt));
            groups.add(profileGroup("BottomActionBar", actions));
            // The header's menu opens the more page: add contact, for another user who is not yet a
            // contact of the signed-in account (the profile's source code goes on with the request),
            // and the block switch, on when the signed-in account has blocked the user.
            JSONArray moreRows = new JSONArray();
            if (!accountId.equals(accountId(request)) && !contacts(records, accountId(request), accountId)) {
                JSONObject add = new JSONObject();
                add.put("accountId", accountId);
                add.put("addSrcCode", request.param("sourceCode"));
                moreRows.add(profileItem("commonAction", "Add contact", "Add contact", "addContact", add));
            }
            boolean blocked = findPair(records, "contacts.block", accountId(request), accountId) != null;
            moreRows.add(profileItem("commonSwitch", "Block", String.valueOf(blocked), "blockListOption", user));
            JSONArray moreGroups = new JSONArray();
            moreGroups.add(profileGroup("InsideList", moreRows));
            JSONObject more = profileItem("commonAction", "More", null, null, null);
            more.put("itemGroupExt", moreGroups);
            JSONArray menu = new JSONArray();
            menu.add(more);
            groups.add(profileGroup("RightNavigation", menu));
            JSONObject profile = new JSONObject();
            profile.put("groups", groups);
            return Reply.ok(profile);
        });
        // The employee codes of the accounts asked for (accountIds, once per id) that the records
        // hold: a call's phone fallback looks its callee's mobile up by it (below).
        server.on(null, "/rpc/fusion/listEmployeeCodesByAccountIds", request -> {
            JSONArray codes = new JSONArray();
            for (String id : request.params("accountIds")) {
                Records.Staff member = staffOfAccount(request.records(), id);
                if (member != null) {
                    JSONObject code = new JSONObject(new LinkedHashMap<String, Object>());
                    code.put("accountId", id);
                    code.put("employeeCode", member.employeeCode);
                    codes.add(code);
                }
            }
            return Reply.data(codes);
        });
        // A member's sensitive property values (the personal ones: the mobile), each as the app
        // reads it back: Base64 of the value encrypted with the key the app and server share (the
        // "security.aesKey" setting, the app's "aes_key"); a code the record holds no value for
        // answers a failed property. With no tenant (the call's phone fallback sends none), any tenant's member.
        server.on(null, "/rpc/fusion/listGovEmployeePropertyValues", request -> {
            Records.Staff member = request.records().staff(request.param("employeeCode"));
            String key = request.records().settings().get("security.aesKey");
            if (member == null || request.param("tenantId") != null && !member.organisation.id.equals(request.param("tenantId"))) {
                return Reply.error("2980", "user not exist");
            }
            if (key == null) {
                return Reply.error("500", "no key to encrypt with");
            }
            JSONArray properties = new JSONArray();
            for (String code : request.params("propertyCodes")) {
                String field = "govEmpCellPhoneNo".equals(code) ? "mobile" : null;
                String value = field == null ? null : member.fields.getString(field);
                JSONObject property = new JSONObject(new LinkedHashMap<String, Object>());
                property.put("code", code);
                property.put("success", value != null);
                if (value != null) {
                    property.put("value", encrypt(value, key));
                } else {
                    property.put("errorMsg", "no value");
                }
                properties.add(property);
            }
            return Reply.data(properties);
        });
        // The signed-in account's own profile as the edit page lays it out: one tab whose group
        // holds the editable name and post (the main position's job) and the tenant's option properties
        // with the member's choices (kept in its fields under the property's code), and their change.
        server.on(null, "/rpc/fusion/client/getMyselfInfoById", request -> {
            Records.Account account = request.account();
            if (account == null) {
                return Reply.error("2980", "user not exist");
            }
            Records.Staff member = account.staff;
            String department = departmentCode(request.records(), member);
            JSONObject post = new JSONObject(new LinkedHashMap<String, Object>());
            post.put("type", "String");
            post.put("maxLength", 50);
            post.put("enableEmpty", true);
            post.put("propertyCodes", new JSONArray(Collections.singletonList("govEmpPosJob")));
            post.put("organizationCode", department == null ? member.organisation.id : department);
            // The name, as the edit page sends it back (employee_name).
            JSONObject name = new JSONObject(new LinkedHashMap<String, Object>());
            name.put("type", "String");
            name.put("maxLength", 50);
            name.put("enableEmpty", false);
            name.put("propertyCodes", new JSONArray(Collections.singletonList("employee_name")));
            name.put("organizationCode", post.getString("organizationCode"));
            JSONArray rows = new JSONArray();
            rows.add(profileItem("editText", "Name", member.name, null, name));
            rows.add(profileItem("editText", "Post", member.fields.getString("post"), null, post));
            for (JSONObject property : request.records().list("contacts.property")) {
                String code = property.getString("code");
                JSONObject option = new JSONObject(new LinkedHashMap<String, Object>());
                option.put("type", property.getString("type"));
                option.put("maxChoice", property.getString("maxChoice"));
                option.put("enableEmpty", true);
                option.put("propertyCodes", new JSONArray(Collections.singletonList(code)));
                option.put("organizationCode", post.getString("organizationCode"));
                option.put("values", chosenOptions(property, member.fields.getJSONArray(code)));
                rows.add(profileItem("editOption", property.getString("title"), null, null, option));
            }
            JSONObject group = profileGroup(null, rows);
            group.put("groupTitle", member.organisation.name);
            JSONObject tab = profileItem("tab", "Work", null, null, null);
            tab.put("itemGroupExt", new JSONArray(Collections.singletonList(group)));
            JSONArray groups = new JSONArray();
            groups.add(profileGroup("TabsList", new JSONArray(Collections.singletonList(tab))));
            JSONObject profile = new JSONObject();
            profile.put("groups", groups);
            return Reply.ok(profile);
        });
        // The choices of an option property.
        server.on(null, "/rpc/fusion/client/queryOptionsByPropertyCode", request -> {
            JSONObject property = property(request.records(), request.param("propertyCode"));
            return property == null ? Reply.error("400", "no such property") : Reply.data(property.getJSONArray("options"));
        });
        server.on(null, "/rpc/fusion/client/updatePropertyValue", request -> {
            Records.Account account = request.account();
            String code = request.param("propertyCode");
            if (account == null || (!"govEmpPosJob".equals(code) && !"employee_name".equals(code) && property(request.records(), code) == null)) {
                return Reply.error("400", "no such property");
            }
            List<String> values = request.params("value");
            if ("employee_name".equals(code)) {
                account.staff.name = values.isEmpty() ? request.param("value") : values.get(0);
            } else if ("govEmpPosJob".equals(code)) {
                account.staff.fields.put("post", values.isEmpty() ? request.param("value") : values.get(0));
                // The staff detail's main position carries the post.
                placeIn(request.records(), account.staff, account.staff.fields.getString("department"));
            } else {
                JSONArray chosen = new JSONArray();
                for (String value : values) {
                    if (!value.isEmpty()) {
                        chosen.add(value);
                    }
                }
                account.staff.fields.put(code, chosen);
            }
            return Reply.ok(true);
        });
        // The signed-in member's own details changed, as the avatar page sends them: the avatar
        // (a media id, empty for the default) is kept, and the staff detail answers it.
        server.on(null, "/rpc/fusion/updateGovEmployeeAndAccount", request -> {
            Records.Account account = request.account();
            if (account == null || !String.valueOf(account.accountId).equals(request.param("accountId"))) {
                return Reply.dataError("403", "not the signed-in account");
            }
            account.staff.fields.put("avatar", request.param("govEmpAvatar"));
            return Reply.data(true);
        });
        // The contact domains of the signed-in account's contacts ("contacts.domain" records, as a
        // run gives them: accountId, domainCode, domainTag, showDesc).
        server.on(null, "/rpc/contact/getContactDomain", request -> {
            JSONArray domains = new JSONArray();
            for (JSONObject record : mine(request, "contacts.domain", "accountId")) {
                JSONObject domain = new JSONObject(new LinkedHashMap<String, Object>());
                domain.put("domainCode", record.getString("domainCode"));
                domain.put("domainTag", record.getString("domainTag"));
                domain.put("showDesc", record.getString("showDesc"));
                domains.add(domain);
            }
            return Reply.data(domains);
        });
        // The signed-in account's contacts (a request agreed either way) in one of its contact
        // domains; the records keep no domain of their own for a contact.
        server.on(null, "/rpc/fusion/pageSearchContact", request -> {
            String me = accountId(request);
            String domainCode = request.param("domainCode");
            JSONArray contacts = new JSONArray();
            for (JSONObject domain : mine(request, "contacts.domain", "accountId")) {
                if (!domain.getString("domainCode").equals(domainCode)) {
                    continue;
                }
                for (JSONObject apply : request.records().list("contacts.apply")) {
                    boolean applyer = me.equals(apply.getString("accountId"));
                    String other = applyer ? apply.getString("otherId") : apply.getString("accountId");
                    Records.Staff member = staffOfAccount(request.records(), other);
                    if (member != null && (applyer || me.equals(apply.getString("otherId"))) && "success".equals(apply.getString("statusCode"))) {
                        JSONObject contact = new JSONObject(new LinkedHashMap<String, Object>());
                        contact.put("userId", other);
                        contact.put("name", member.name);
                        contact.put("orgName", member.organisation.name);
                        contact.put("firstAlphabat", member.name.substring(0, 1).toUpperCase());
                        contact.put("domainCode", domainCode);
                        contact.put("queryDomainCode", domainCode);
                        contact.put("domainTag", domain.getString("domainTag"));
                        contacts.add(contact);
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("contactModelList", contacts);
            return Reply.ok(data);
        });
        // An operation the app logs for the audit (a sensitive word blocked, a picture or file
        // saved), kept as an "audit.operation" record with the account that did it.
        server.on(null, "/rpc/auditlog/userOperationLog", request -> {
            JSONObject log = new JSONObject(new LinkedHashMap<String, Object>());
            log.put("accountId", accountId(request));
            for (String name : new String[] {"logType", "operationObject", "operateShowLog", "logUidKey", "detail"}) {
                log.put(name, request.param(name));
            }
            request.records().add("audit.operation", log);
            return Reply.ok("true");
        });
        // The online search: the employee scene (and the selection pages' people picker) lists the staff whose name holds the keyword (each
        // row with message, and call when a mobile is held); the organization scene the organisations
        // so named; the group scenes the groups so titled ("contacts.group") that the user is a member
        // of (groupConversation, whose keyword comes as "title") or that anyone may find (publicGroupConversation).
        server.on(null, "/onesearch/online/search", request -> {
            Records records = request.records();
            JSONObject params = JSONObject.parseObject(request.param("params"));
            String scene = request.param("scene");
            String keyword = params == null ? null : params.getString("groupConversation".equals(scene) ? "title" : "keyword");
            JSONArray found = new JSONArray();
            for (Records.Organisation organisation : records.organisations()) {
                if ("organization".equals(scene) && keyword != null && !keyword.isEmpty() && organisation.name.contains(keyword)) {
                    JSONObject org = new JSONObject(new LinkedHashMap<String, Object>());
                    org.put("organizationCode", organisation.id);
                    org.put("organizationName", organisation.name);
                    org.put("organizationNameLine", organisation.name);
                    found.add(org);
                }
            }
            for (JSONObject group : records.list("contacts.group")) {
                boolean mine = "groupConversation".equals(scene) && group.getJSONArray("members").contains(accountId(request));
                boolean open = "publicGroupConversation".equals(scene) && group.getBooleanValue("open");
                if ((mine || open) && keyword != null && !keyword.isEmpty() && group.getString("title").contains(keyword)) {
                    JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                    row.put("cid", group.getString("id"));
                    row.put("title", group.getString("title"));
                    row.put("member_count", group.getJSONArray("members").size());
                    found.add(row);
                }
            }
            if (("employee".equals(scene) || "peoplePicker".equals(scene)) && keyword != null && !keyword.isEmpty()) {
                for (Records.Organisation organisation : records.organisations()) {
                    for (Records.Staff member : records.staffOf(organisation)) {
                        if (member.name.contains(keyword)) {
                            JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
                            user.put("accountId", String.valueOf(member.accountId));
                            user.put("tenantId", organisation.id);
                            user.put("employeeCode", member.employeeCode);
                            user.put("employeeName", member.name);
                            user.put("realName", member.name);
                            user.put("displayName", member.name);
                            user.put("mainJobLineDesc", organisation.name);
                            user.put("showMsgIcon", true);
                            user.put("showPhoneIcon", member.fields.getString("mobile") != null);
                            JSONObject row = new JSONObject();
                            row.put("userInfo", user);
                            found.add(row);
                        }
                    }
                }
            }
            JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
            result.put("requestId", request.param("scene") + "-" + request.param("page"));
            result.put("total", found.size());
            result.put("resultList", found);
            return Reply.ok(result);
        });
        server.on(null, "/rpc/fusion/listRecentContacts", request -> {
            JSONObject recent = new JSONObject();
            JSONArray contacts = new JSONArray();
            // The users whose profiles the account fetched, newest first, then the given records;
            // each user once.
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject viewed : mine(request, "contacts.viewed", "accountId")) {
                JSONObject record = new JSONObject();
                record.put("contactId", viewed.getString("otherId"));
                record.put("intent", 2);
                records.add(0, record);
            }
            records.addAll(mine(request, "contacts.recent", "accountId"));
            List<String> listed = new ArrayList<>();
            for (JSONObject record : records) {
                Records.Staff member = staffOfAccount(request.records(), record.getString("contactId"));
                if (member != null && !listed.contains(String.valueOf(member.accountId))) {
                    listed.add(String.valueOf(member.accountId));
                    JSONObject user = new JSONObject();
                    user.put("accountId", String.valueOf(member.accountId));
                    user.put("name", member.name);
                    user.put("displayName", member.name);
                    user.put("intent", record.getIntValue("intent"));
                    contacts.add(user);
                }
            }
            recent.put("contacts", contacts);
            return Reply.ok(recent);
        });

        // The signed-in account's remark on a contact (an empty one clears it).
        server.on(null, "/rpc/contact/contactMemo", request -> {
            String me = accountId(request);
            String other = request.param("contactUserId");
            if (me == null || staffOfAccount(request.records(), other) == null) {
                return Reply.error("404", "no such user");
            }
            JSONObject memo = findPair(request.records(), "contacts.memo", me, other);
            if (memo == null) {
                memo = new JSONObject();
                memo.put("accountId", me);
                memo.put("otherId", other);
                request.records().add("contacts.memo", memo);
            }
            memo.put("memoName", request.param("memoName"));
            return Reply.ok(true);
        });

        // Special attention and the blocked list: one shape, an account's list of other users.
        otherUsers(server, "contacts.attention", "/rpc/specialAttention/addSpecialAttention",
                "/rpc/specialAttention/removeSpecialAttention", "attentionUserId");
        otherUsers(server, "contacts.block", "/rpc/contact/addBlock", "/rpc/contact/removeBlock", "blockedUserId");
        server.on(null, "/rpc/specialAttention/pageSpecialAttention", request -> {
            JSONObject result = new JSONObject();
            JSONArray items = new JSONArray();
            for (Records.Staff member : others(request, "contacts.attention")) {
                JSONObject item = new JSONObject();
                item.put("userId", member.accountId);
                item.put("name", member.name);
                item.put("displayName", member.name);
                items.add(item);
            }
            result.put("specialAttentionList", items);
            return Reply.ok(result);
        });
        server.on(null, "/rpc/fusion/pageSpecialAttention", request -> {
            JSONObject result = new JSONObject();
            JSONArray items = new JSONArray();
            for (Records.Staff member : others(request, "contacts.attention")) {
                JSONObject item = new JSONObject();
                item.put("accountId", String.valueOf(member.accountId));
                item.put("name", member.name);
                item.put("orgName", member.organisation.name);
                items.add(item);
            }
            result.put("specialAttentionList", items);
            result.put("totalSize", items.size());
            return Reply.ok(result);
        });
        // The ids alone, as the chat's special-attention filter matches message senders.
        server.on(null, "/rpc/specialAttention/pageSimpleSpecialAttention", request -> {
            JSONArray ids = new JSONArray();
            for (Records.Staff member : others(request, "contacts.attention")) {
                ids.add(String.valueOf(member.accountId));
            }
            JSONObject result = new JSONObject();
            result.put("specialAttentionUserIdAndDomain", ids);
            return Reply.ok(result);
        });
        server.on(null, "/rpc/contact/pageBlockList", request -> {
            JSONArray blocked = new JSONArray();
            for (Records.Staff member : others(request, "contacts.block")) {
                JSONObject user = new JSONObject();
                user.put("userId", member.accountId);
                user.put("name", member.name);
                blocked.add(user);
            }
            JSONObject result = new JSONObject();
            result.put("blockedModelList", blocked);
            return Reply.ok(result);
        });
        // The tenant's settings by code ("codes", comma-separated); a code the records don't hold is left out.
        server.on(null, "/rpc/fusion/config/getbycodes", request -> {
            JSONObject values = new JSONObject(new LinkedHashMap<String, Object>());
            String codes = request.param("codes");
            if (codes != null) {
                for (String code : codes.split(",")) {
                    String value = request.records().settings().get(code);
                    if (value != null) {
                        values.put(code, value);
                    }
                }
            }
            return Reply.data(values);
        });
        // The read counts of the DINGs the signed-in account sent (kind "ding": dingId, sourceId,
        // creatorId, receiverIds, readAccountIds), one page from startCursor.
        server.on(null, "/gov/ding/batchLoad.json", request -> {
            List<Object> counts = new ArrayList<>();
            for (JSONObject ding : mine(request, "ding", "creatorId")) {
                JSONArray read = ding.getJSONArray("readAccountIds") == null ? new JSONArray() : ding.getJSONArray("readAccountIds");
                JSONArray receivers = ding.getJSONArray("receiverIds") == null ? new JSONArray() : ding.getJSONArray("receiverIds");
                JSONObject count = new JSONObject(new LinkedHashMap<String, Object>());
                count.put("dingId", ding.getString("dingId"));
                count.put("sourceId", ding.getString("sourceId"));
                count.put("readAccountIds", read);
                count.put("readCount", read.size());
                count.put("unreadCount", receivers.size() - read.size());
                counts.add(count);
            }
            int from = Math.min(counts.size(), parse(request.param("startCursor"), 0));
            int to = Math.min(counts.size(), from + parse(request.param("pageSize"), 20));
            JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
            page.put("data", new JSONArray(new ArrayList<>(counts.subList(from, to))));
            page.put("nextCursor", String.valueOf(to));
            page.put("hasMore", to < counts.size());
            return Reply.data(page);
        });

        // Whether the signed-in account may ask appliedUserId to be a contact: not when either has
        // blocked the other, nor when they are contacts already (a request agreed either way).
        server.on(null, "/rpc/contact/checkCanApplyContact", request -> {
            Records records = request.records();
            String me = accountId(request);
            String other = request.param("appliedUserId");
            if (me == null || staffOfAccount(records, other) == null) {
                return Reply.error("404", "no such user");
            }
            if (findPair(records, "contacts.block", me, other) != null || findPair(records, "contacts.block", other, me) != null) {
                return Reply.error("blocked", "You cannot add this user");
            }
            return Reply.ok(!contacts(records, me, other));
        });
        // A request sent by the signed-in account to appliedUserId; listed on both sides.
        server.on(null, "/rpc/contact/createContactApply", request -> {
            String me = accountId(request);
            String other = request.param("appliedUserId");
            if (me == null || staffOfAccount(request.records(), other) == null) {
                return Reply.error("404", "no such user");
            }
            JSONObject apply = findPair(request.records(), "contacts.apply", me, other);
            if (apply == null) {
                apply = new JSONObject();
                apply.put("accountId", me);
                apply.put("otherId", other);
                apply.put("statusCode", "applyed");
                request.records().add("contacts.apply", apply);
            }
            apply.put("applyMsg", request.param("applyMsg"));
            apply.put("addSrcCode", request.param("addSrcCode"));
            apply.put("readed", false);
            return Reply.ok(applyView(request.records(), apply, me));
        });
        server.on(null, "/rpc/contact/agreeContactApply", request -> {
            JSONObject apply = request.records().find("contacts.apply", request.param("contactApplyId"));
            String me = accountId(request);
            if (apply == null || me == null || !me.equals(apply.getString("otherId"))) {
                return Reply.error("404", "no such request");
            }
            apply.put("statusCode", "success");
            apply.put("readed", true);
            return business(applyView(request.records(), apply, me));
        });
        server.on(null, "/rpc/contact/readContactApply", request -> {
            JSONObject apply = request.records().find("contacts.apply", request.param("contactApplyId"));
            if (apply == null) {
                return Reply.error("404", "no such request");
            }
            apply.put("readed", true);
            return Reply.ok(applyView(request.records(), apply, accountId(request)));
        });
        // One request, as the signed-in account (either side of it) sees it.
        server.on(null, "/rpc/contact/getContactApplyDetail", request -> {
            JSONObject apply = request.records().find("contacts.apply", request.param("contactApplyId"));
            String me = accountId(request);
            if (apply == null || me == null || !(me.equals(apply.getString("accountId")) || me.equals(apply.getString("otherId")))) {
                return Reply.error("404", "no such request");
            }
            return Reply.ok(applyView(request.records(), apply, me));
        });
        server.on(null, "/rpc/contact/pageContactApply", request -> {
            String me = accountId(request);
            JSONArray views = new JSONArray();
            for (JSONObject apply : request.records().list("contacts.apply")) {
                if (me != null && (me.equals(apply.getString("accountId")) || me.equals(apply.getString("otherId")))) {
                    views.add(applyView(request.records(), apply, me));
                }
            }
            JSONObject data = new JSONObject();
            data.put("contactApplyViewModelList", views);
            return Reply.ok(data);
        });
        // The new-request page read: every request to the signed-in account is read.
        server.on(null, "/rpc/contact/readAllContactApply", request -> {
            for (JSONObject apply : mine(request, "contacts.apply", "otherId")) {
                apply.put("readed", true);
            }
            return Reply.ok(true);
        });
        server.on(null, "/rpc/contact/getUnReadApplyCount", request -> {
            String me = accountId(request);
            long unread = 0;
            for (JSONObject apply : request.records().list("contacts.apply")) {
                if (me != null && me.equals(apply.getString("otherId")) && !apply.getBooleanValue("readed")) {
                    unread++;
                }
            }
            return Reply.ok(unread);
        });
    }

    /**
     * Places a member of staff in a department of its organisation: the "department" field the
     * tree is made of, and the main position line (organisation, department) the staff paths
     * answer with the record's fields.
     */
    public static void placeIn(Records records, Records.Staff member, String department) {
        member.fields.put("department", department);
        member.fields.put("employeePositionLines", staff(records, member).getJSONArray("employeePositionLines"));
    }

    /** A group chat the records hold ("contacts.group"): its title, members' accounts and whether anyone may find it. */
    public static JSONObject addGroup(Records records, String title, boolean open, Records.Account... members) {
        JSONArray accounts = new JSONArray();
        for (Records.Account member : members) {
            accounts.add(String.valueOf(member.accountId));
        }
        JSONObject group = new JSONObject(new LinkedHashMap<String, Object>());
        group.put("title", title);
        group.put("members", accounts);
        group.put("open", open);
        return records.add("contacts.group", group);
    }

    /** A staff record as the app's Staff reads it: account, employee and one main position. */
    static JSONObject staff(Records records, Records.Staff member) {
        Records.Organisation organisation = member.organisation;
        JSONObject account = new JSONObject();
        account.put("accountId", String.valueOf(member.accountId));
        account.put("name", member.name);
        account.put("displayName", member.name);
        account.put("mobile", member.fields.getString("mobile"));
        JSONObject employee = new JSONObject();
        employee.put("tenantId", organisation.id);
        employee.put("employeeCode", member.employeeCode);
        employee.put("employeeName", member.name);

        JSONObject unit = org(organisation.id, organisation.name);
        // The position's organisation line, from its own organisation up to the unit.
        JSONArray line = new JSONArray();
        JSONObject properties = new JSONObject();
        properties.put("govEmpPosUnit", unit);
        properties.put("govEmpPosJob", member.fields.getString("post"));
        String department = member.fields.getString("department");
        String orgCode = organisation.id;
        if (department != null) {
            orgCode = departmentCode(records, member);
            properties.put("govEmpPosDepartment", org(orgCode, department));
            properties.put("govEmpPosInnerInstitution", org(orgCode, department));
            line.add(department(organisation, orgCode, department));
        }
        line.add(root(organisation));
        JSONObject position = new JSONObject();
        position.put("mainJob", true);
        position.put("organizationCode", orgCode);
        position.put("employeeCode", member.employeeCode);
        position.put("status", "A");
        position.put("govaffairsBaseProperties", properties);
        JSONObject organizationLine = new JSONObject();
        organizationLine.put("organizations", line);
        JSONObject job = new JSONObject();
        job.put("organizationLine", organizationLine);
        job.put("employeePosition", position);

        JSONObject staff = new JSONObject(new LinkedHashMap<String, Object>());
        staff.put("tenantId", organisation.id);
        staff.put("organizationNameLine", organisation.name);
        staff.put("account", account);
        staff.put("employee", employee);
        JSONArray jobs = new JSONArray();
        jobs.add(job);
        staff.put("employeePositionLines", jobs);
        staff.put("employeeExtraInfo", member.employeeExtraInfo());
        // What a staff row shows: message always, call when the record has a mobile.
        JSONObject show = new JSONObject();
        show.put("showMakeChat", true);
        show.put("showMakePhone", member.fields.getString("mobile") != null);
        staff.put("searchEmployeeShowInfo", show);
        return staff;
    }

    private static JSONObject profileGroup(String location, JSONArray items) {
        JSONObject group = new JSONObject(new LinkedHashMap<String, Object>());
        group.put("location", location);
        group.put("itemModels", items);
        return group;
    }

    /** One item of a profile page: its renderer, title, value, value code and extra data (as JSON text). */
    private static JSONObject profileItem(String itemCode, String title, String value, String valueCode, JSONObject ext) {
        JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
        item.put("itemCode", itemCode);
        item.put("itemTitle", title);
        item.put("itemValue", value);
        item.put("itemValueCode", valueCode);
        item.put("itemsExt", ext == null ? null : ext.toJSONString());
        item.put("enable", true);
        return item;
    }

    /** The organisation as the root of its tree: a unit with its departments below. */
    static JSONObject root(Records.Organisation organisation) {
        JSONObject root = org(organisation.id, organisation.name);
        root.put("type", "GOV_UNIT");
        root.put("leaf", false);
        return root;
    }

    static JSONObject department(Records.Organisation organisation, String code, String name) {
        JSONObject department = org(code, name);
        department.put("parentCode", organisation.id);
        department.put("type", "GOV_INTERNAL_INSTITUTION");
        department.put("leaf", true);
        return department;
    }

    /** A department's code: its organisation's id and its place among the organisation's departments. */
    static String departmentCode(Records records, Records.Staff member) {
        String department = member.fields.getString("department");
        if (department == null) {
            return null;
        }
        List<String> departments = new ArrayList<>();
        for (Records.Staff other : records.staffOf(member.organisation)) {
            String name = other.fields.getString("department");
            if (name != null && !departments.contains(name)) {
                departments.add(name);
            }
        }
        return member.organisation.id + "." + (departments.indexOf(department) + 1);
    }

    /** The option property of the code ("contacts.property" records), or null. */
    private static JSONObject property(Records records, String code) {
        for (JSONObject property : records.list("contacts.property")) {
            if (property.getString("code").equals(code)) {
                return property;
            }
        }
        return null;
    }

    /** The property's options (value and text) whose values were chosen. */
    private static JSONArray chosenOptions(JSONObject property, JSONArray chosen) {
        JSONArray options = new JSONArray();
        for (Object option : property.getJSONArray("options")) {
            if (chosen != null && chosen.contains(((JSONObject) option).getString("value"))) {
                options.add(option);
            }
        }
        return options;
    }

    private static JSONObject withCode(List<Object> organizations, String code) {
        for (Object organization : organizations) {
            if (code.equals(((JSONObject) organization).getString("code"))) {
                return (JSONObject) organization;
            }
        }
        return null;
    }

    private static JSONObject org(String code, String name) {
        JSONObject org = new JSONObject(new LinkedHashMap<String, Object>());
        org.put("code", code);
        org.put("name", name);
        return org;
    }

    static Records.Staff staffOfAccount(Records records, String accountId) {
        if (accountId == null) {
            return null;
        }
        for (Records.Organisation organisation : records.organisations()) {
            for (Records.Staff member : records.staffOf(organisation)) {
                if (String.valueOf(member.accountId).equals(accountId)) {
                    return member;
                }
            }
        }
        return null;
    }

    private static String accountId(Request request) {
        Records.Account account = request.account();
        return account == null ? null : String.valueOf(account.accountId);
    }

    /** The records of the kind whose field names the signed-in account. */
    private static List<JSONObject> mine(Request request, String kind, String field) {
        List<JSONObject> mine = new ArrayList<>();
        String me = accountId(request);
        for (JSONObject record : request.records().list(kind)) {
            if (me != null && me.equals(record.getString(field))) {
                mine.add(record);
            }
        }
        return mine;
    }

    /**
     * An account's list of other users kept as records of the kind (accountId, otherId): the add
     * path stores the user named by the parameter once, the remove path drops it.
     */
    private static void otherUsers(AppServer server, String kind, String addPath, String removePath, String otherParam) {
        server.on(null, addPath, request -> {
            String me = accountId(request);
            String other = request.param(otherParam);
            if (me == null || staffOfAccount(request.records(), other) == null) {
                return Reply.error("404", "no such user");
            }
            if (findPair(request.records(), kind, me, other) == null) {
                JSONObject pair = new JSONObject();
                pair.put("accountId", me);
                pair.put("otherId", other);
                request.records().add(kind, pair);
            }
            return Reply.ok(true);
        });
        server.on(null, removePath, request -> {
            JSONObject pair = findPair(request.records(), kind, accountId(request), request.param(otherParam));
            return Reply.ok(pair != null && request.records().remove(kind, pair.get("id")));
        });
    }

    /** The staff of the users on the signed-in account's list of the kind (see otherUsers). */
    private static List<Records.Staff> others(Request request, String kind) {
        List<Records.Staff> others = new ArrayList<>();
        for (JSONObject pair : mine(request, kind, "accountId")) {
            Records.Staff member = staffOfAccount(request.records(), pair.getString("otherId"));
            if (member != null) {
                others.add(member);
            }
        }
        return others;
    }

    private static JSONObject findPair(Records records, String kind, String me, String other) {
        for (JSONObject record : records.list(kind)) {
            if (me != null && me.equals(record.getString("accountId")) && String.valueOf(other).equals(record.getString("otherId"))) {
                return record;
            }
        }
        return null;
    }

    /** Whether two accounts are contacts: a request between them was agreed, either way. */
    private static boolean contacts(Records records, String me, String other) {
        JSONObject mine = findPair(records, "contacts.apply", me, other);
        JSONObject theirs = findPair(records, "contacts.apply", other, me);
        return (mine != null && "success".equals(mine.getString("statusCode")))
                || (theirs != null && "success".equals(theirs.getString("statusCode")));
    }

    /** A request as one side sees it: the other party's name and organisation. */
    private static JSONObject applyView(Records records, JSONObject apply, String me) {
        boolean applyer = me != null && me.equals(apply.getString("accountId"));
        Records.Staff other = staffOfAccount(records, applyer ? apply.getString("otherId") : apply.getString("accountId"));
        JSONObject view = new JSONObject(new LinkedHashMap<String, Object>());
        view.put("id", apply.getString("id"));
        view.put("userId", other == null ? null : String.valueOf(other.accountId));
        view.put("name", other == null ? null : other.name);
        view.put("displayName", other == null ? null : other.name);
        view.put("orgName", other == null ? null : other.organisation.name);
        view.put("applyMsg", apply.getString("applyMsg"));
        view.put("addSrcCode", apply.getString("addSrcCode"));
        view.put("statusCode", apply.getString("statusCode"));
        view.put("readed", apply.getBooleanValue("readed"));
        view.put("queryIsApplyer", applyer);
        return view;
    }

    /** AES/CBC/PKCS5Padding with a zero IV and the UTF-8 key text as key, in Base64: as the app's AesUtils reads it. */
    private static String encrypt(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[cipher.getBlockSize()]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("aes encrypt failed", e);
        }
    }

    /** The business envelope ({"success":true,"data":value}) that CallbackAdapter's callers read. */
    private static Reply business(Object value) {
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", true);
        business.put("data", value);
        return Reply.ok(business);
    }

    /** One page of items in the paged lists' envelope, from pageNo/pageSize (or all). */
    private static Reply page(List<Object> items, Request request) {
        int pageNo = parse(request.param("pageNo"), 1);
        int pageSize = parse(request.param("pageSize"), Math.max(items.size(), 1));
        int from = Math.min(items.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(items.size(), from + pageSize);
        JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
        page.put("success", true);
        page.put("data", new JSONArray(new ArrayList<>(items.subList(from, to))));
        page.put("totalSize", items.size());
        page.put("currentPage", pageNo);
        page.put("pageSize", pageSize);
        page.put("hasMore", to < items.size());
        return Reply.ok(page);
    }

    private static int parse(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
