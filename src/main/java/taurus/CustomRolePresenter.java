package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Searches a member list and offers its custom group roles for @. setKeyword narrows the loaded
 * members (ConvSelection's allMembers) to those whose names or their pinyin contain the keyword,
 * and setCustomRole to those holding one role; the view gets the result through
 * onMembersFetched. Registers itself with the view on creation.
 */
public class CustomRolePresenter implements CustomRoleContract.View2 {

    private final CustomRoleContract.Presenter view;
    private final ConvSelection args;
    private String keyword = "";

    public CustomRolePresenter(CustomRoleContract.Presenter view, ConvSelection args) {
        this.view = view;
        this.args = args;
        view.setPresenter(this);
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword.trim();
        args.setSearch(!this.keyword.isEmpty());
        fetch();
    }

    /** Narrows the list to the members holding the role roleId; 0 lifts the role filter. */
    @Override
    public void setCustomRole(long roleId) {
        args.setFilterRoleId(roleId);
        fetch();
    }

    /** The conversation's custom roles that at least one loaded member holds. */
    @Override
    public List<CustomGroupRole> getRoles() {
        Set<Long> held = new HashSet<>();
        for (MemberItem2 member : args.getAllMembers()) {
            List<String> ids = member.getCustomRoleIds();
            if (ids == null) {
                continue;
            }
            for (String id : ids) {
                long roleId = NumberUtils.parseLongOrDefault(id, 0L);
                if (roleId != 0L) {
                    held.add(roleId);
                }
            }
        }
        List<CustomGroupRole> roles = new ArrayList<>();
        for (CustomGroupRole role : RoleIdsConverter.getRoles(args.getCid())) {
            if (held.contains(role.id)) {
                roles.add(role);
            }
        }
        return roles;
    }

    /** True while no search keyword is set. */
    @Override
    public boolean isEmpty() {
        return keyword.isEmpty();
    }

    private void fetch() {
        List<MemberItem2> result = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT);
        long roleId = args.getFilterRoleId();
        for (MemberItem2 member : args.getAllMembers()) {
            if (roleId != 0L && !holdsRole(member, roleId)) {
                continue;
            }
            if (key.isEmpty() || matches(member, key)) {
                result.add(member);
            }
        }
        if (view.isActive()) {
            view.onMembersFetched(result);
        }
    }

    private static boolean holdsRole(MemberItem2 member, long roleId) {
        List<String> ids = member.getCustomRoleIds();
        if (ids == null) {
            return false;
        }
        for (String id : ids) {
            if (NumberUtils.parseLongOrDefault(id, 0L) == roleId) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(MemberItem2 member, String key) {
        return contains(member.getDisplayName(), key) || contains(member.getName(), key)
                || contains(member.getNick(), key) || contains(member.getAlias(), key)
                || contains(member.getGroupNick(), key) || contains(member.getDisplayNamePinyin(), key)
                || contains(member.getNickPinyin(), key) || contains(member.getAliasPinyin(), key);
    }

    private static boolean contains(String text, String key) {
        return !TextUtils.isEmpty(text) && text.toLowerCase(Locale.ROOT).contains(key);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
