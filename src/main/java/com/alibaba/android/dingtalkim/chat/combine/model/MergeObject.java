/*
 * Turns the JSON under the message's "mergeInfo" extension into a MergeObject. parseFromMessage
 * first looks in the message's memory cache and only parses on a miss. fromJson copies the
 * top-level ids and builds AttachData, using toUser and toRole for every nested person and role.
 * Only a parsed result is cached. A message with no extension, or with text that fails to parse,
 * is read again on every call and gives null each time.
 */
package com.alibaba.android.dingtalkim.chat.combine.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * How a system message may be merged with its neighbours, as the message's "mergeInfo" extension
 * (JSON) tells: the merge group, template, layout and rule, and the people and roles the message
 * names.
 */
public class MergeObject {

    /**
     * The extension whose text holds the merge info as a JSON object.
     */
    private static final String EXTENSION_KEY = "mergeInfo";
    /**
     * Memory-cache key on the message that holds the parsed MergeObject, so later calls for the
     * same message skip the JSON work.
     */
    private static final String CACHE_KEY = "mergeObject";

    public String mGroupId;
    public int mGroupTemplateId;
    public int mGroupRenderId;
    public int mRule;
    public AttachData mAttachData;

    /** The people and roles a merged message names. */
    public static class AttachData {
        /** Who made the change. */
        public UserObject mEditor;
        /** Who invited the joining members. */
        public UserObject mInviter;
        public UserRoleObject mRole;
        public List<UserObject> mUserList;
        public List<UserRoleObject> mRoleList;
    }

    /** Null when the message carries no (readable) merge info. Parsed once per message. */
    public static MergeObject parseFromMessage(Message message) {
        if (message == null) {
            return null;
        }
        // Only a MergeObject counts as a hit. Any other value under the key is ignored, and a
        // successful parse later replaces it.
        Object cached = message.getMemoryCache(CACHE_KEY);
        if (cached instanceof MergeObject) {
            return (MergeObject) cached;
        }
        String info = message.extension(EXTENSION_KEY);
        // A missing or empty extension gives null and caches nothing.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        MergeObject object;
        // The try covers both the parse and fromJson, so malformed text or a value of the wrong
        // JSON type gives null instead of throwing.
        try {
            object = fromJson(JSON.parseObject(info));
        } catch (Exception e) {
            return null;
        }
        // JSON.parseObject gives null for text such as "null", and fromJson then returns null. In
        // that case nothing is cached.
        if (object != null) {
            message.putMemoryCache(CACHE_KEY, object);
        }
        return object;
    }

    private static MergeObject fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MergeObject object = new MergeObject();
        object.mGroupId = json.getString("groupId");
        // getIntValue reads a missing key as 0. No GroupTemplateType, GroupRenderType or RuleType
        // value is 0, since each starts at 1, so an absent id matches none of them.
        object.mGroupTemplateId = json.getIntValue("groupTemplateId");
        object.mGroupRenderId = json.getIntValue("groupRenderId");
        object.mRule = json.getIntValue("rule");
        JSONObject attach = json.getJSONObject("attachData");
        // mAttachData stays null without an "attachData" object. Each list stays null when its
        // array is absent, and is empty when every entry is null.
        if (attach != null) {
            AttachData data = new AttachData();
            data.mEditor = toUser(attach.getJSONObject("editor"));
            data.mInviter = toUser(attach.getJSONObject("inviter"));
            data.mRole = toRole(attach.getJSONObject("role"));
            JSONArray users = attach.getJSONArray("userList");
            if (users != null) {
                data.mUserList = new ArrayList<>();
                // Null entries are skipped, and the rest keep their order in the array.
                for (int i = 0; i < users.size(); i++) {
                    UserObject user = toUser(users.getJSONObject(i));
                    if (user != null) {
                        data.mUserList.add(user);
                    }
                }
            }
            JSONArray roles = attach.getJSONArray("roleList");
            if (roles != null) {
                data.mRoleList = new ArrayList<>();
                for (int i = 0; i < roles.size(); i++) {
                    UserRoleObject role = toRole(roles.getJSONObject(i));
                    if (role != null) {
                        data.mRoleList.add(role);
                    }
                }
            }
            object.mAttachData = data;
        }
        return object;
    }

    private static UserObject toUser(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserObject user = new UserObject();
        // getLongValue reads a missing "uid" as 0, while a missing "name" leaves mName null.
        user.mUid = json.getLongValue("uid");
        user.mName = json.getString("name");
        return user;
    }

    private static UserRoleObject toRole(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserRoleObject role = new UserRoleObject();
        // getLong leaves mRoleId null when "roleId" is absent, unlike mUid, which reads 0.
        role.mRoleId = json.getLong("roleId");
        role.mRoleName = json.getString("roleName");
        return role;
    }
}
