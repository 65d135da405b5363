package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a member's role ids into the group's custom roles, by the role definitions the group's
 * role list has loaded, and shows their names.
 */
public class RoleIdsConverter {

    private static final Map<String, Map<Long, CustomGroupRole>> roles = new HashMap<String, Map<Long, CustomGroupRole>>();

    private RoleIdsConverter() {
    }

    /** Keeps the custom roles defined in the conversation. */
    public static synchronized void putRoles(String cid, List<CustomGroupRole> groupRoles) {
        if (cid == null || groupRoles == null) {
            return;
        }
        Map<Long, CustomGroupRole> byId = new HashMap<Long, CustomGroupRole>();
        for (CustomGroupRole role : groupRoles) {
            if (role != null) {
                byId.put(role.id, role);
            }
        }
        roles.put(cid, byId);
    }

    /** The custom roles kept for the conversation, in no set order; empty when none are kept. */
    public static synchronized List<CustomGroupRole> getRoles(String cid) {
        Map<Long, CustomGroupRole> byId = cid == null ? null : roles.get(cid);
        return byId == null ? new ArrayList<CustomGroupRole>() : new ArrayList<CustomGroupRole>(byId.values());
    }

    /** The names of the roles of roleIds that the conversation defines, in roleIds' order. */
    public static synchronized List<String> getRoleNames(String cid, List<Long> roleIds) {
        List<String> names = new ArrayList<String>();
        Map<Long, CustomGroupRole> byId = cid == null ? null : roles.get(cid);
        if (byId == null || roleIds == null) {
            return names;
        }
        for (Long id : roleIds) {
            CustomGroupRole role = id == null ? null : byId.get(id);
            if (role != null && !TextUtils.isEmpty(role.name)) {
                names.add(role.name);
            }
        }
        return names;
    }

    /**
     * Shows in roleView the names of at most limit of the member's roles, joined by a space, with
     * the text size and padding of params, and answers the roles found. With no role the view is
     * hidden, and also with showEmpty false; moreView, when given, shows when roles were left out.
     */
    public static void bindRoles(Activity activity, Conversation conversation, TextView roleView, View moreView,
                                 List<Long> roleIds, TextDisplayParams params, int limit, boolean showEmpty,
                                 DataCallback2<List<CustomGroupRole>> callback) {
        List<CustomGroupRole> found = new ArrayList<CustomGroupRole>();
        if (conversation != null && roleIds != null) {
            synchronized (RoleIdsConverter.class) {
                Map<Long, CustomGroupRole> byId = roles.get(conversation.conversationId());
                if (byId != null) {
                    for (Long id : roleIds) {
                        CustomGroupRole role = id == null ? null : byId.get(id);
                        if (role != null) {
                            found.add(role);
                        }
                    }
                }
            }
        }
        if (roleView != null) {
            StringBuilder names = new StringBuilder();
            int shown = 0;
            for (CustomGroupRole role : found) {
                if (limit > 0 && shown >= limit) {
                    break;
                }
                if (!TextUtils.isEmpty(role.name)) {
                    if (names.length() > 0) {
                        names.append(' ');
                    }
                    names.append(role.name);
                    shown++;
                }
            }
            if (params != null && activity != null) {
                roleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize);
                roleView.setPadding(ActivityUtils.dp2px(activity, params.paddingStart), roleView.getPaddingTop(),
                        ActivityUtils.dp2px(activity, params.paddingEnd), roleView.getPaddingBottom());
            }
            roleView.setText(names);
            roleView.setVisibility(names.length() > 0 || showEmpty ? View.VISIBLE : View.GONE);
            if (moreView != null) {
                moreView.setVisibility(shown < found.size() ? View.VISIBLE : View.GONE);
            }
        }
        if (callback != null) {
            callback.onDataReceived(found);
        }
    }

    /** The role ids stored as text, comma-separated; an empty list for null or empty text. */
    public static List<String> parse(String text) {
        List<String> ids = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return ids;
        }
        for (String id : text.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The role ids as stored text, comma-separated, as parse reads them; null for none. */
    public static String format(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Fills labelLayout with one label per named role of roles, in their order; it is hidden when
     * none is named. With selectable, tapping a label turns its selected state over.
     */
    public static void showRoleLabels(Activity activity, ViewGroup labelLayout, List<CustomGroupRole> roles,
                                      boolean selectable) {
        if (activity == null || labelLayout == null) {
            return;
        }
        labelLayout.removeAllViews();
        if (roles != null) {
            for (CustomGroupRole role : roles) {
                if (role == null || TextUtils.isEmpty(role.name)) {
                    continue;
                }
                TextView label = createLabel(activity, role.name);
                label.setTag(role);
                if (selectable) {
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setSelected(!v.isSelected());
                        }
                    });
                }
                labelLayout.addView(label);
            }
        }
        labelLayout.setVisibility(labelLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Adds, after the role labels, a label that opens the role creation through listener. */
    public static void showCreateRoleEntry(Activity activity, ViewGroup labelLayout, View.OnClickListener listener) {
        if (activity == null || labelLayout == null) {
            return;
        }
        TextView entry = createLabel(activity, activity.getString(R.string.members_group_role_create_entry));
        entry.setOnClickListener(listener);
        labelLayout.addView(entry);
        labelLayout.setVisibility(View.VISIBLE);
    }

    private static TextView createLabel(Activity activity, String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = ActivityUtils.dp2px(activity, 8);
        int v = ActivityUtils.dp2px(activity, 4);
        label.setPadding(h, v, h, v);
        label.setBackgroundResource(R.drawable.bg_fill_trans_stroke_blue);
        return label;
    }
}
