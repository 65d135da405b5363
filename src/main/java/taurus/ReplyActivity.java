/*
 * Shows one group member's name and role names on a screen built in code rather than from a
 * layout. start packs the member, uid and conversation properties into the intent; onCreate reads
 * them back and lays out a padded vertical list inside a ScrollView. Then loadRoles fills the
 * roles line asynchronously from the member loader, mapping role ids to names for the
 * conversation.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group roles of one member, opened from the member's role labels in the member list: the
 * member's name and the names of the custom roles the member holds in the conversation.
 */
public class ReplyActivity extends DingtalkBaseActivity {

    private static final String EXTRA_MEMBER_INFO = "member_info";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_PAGE_ARGS = "page_args";

    /**
     * Opens the screen for the member; pageArgs are the conversation's properties (its "cid"
     * names the conversation whose roles are shown).
     */
    public static void start(Activity activity, UserIdentityObject memberInfo, long uid, Map<String, String> pageArgs) {
        // A null activity makes this a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra(EXTRA_MEMBER_INFO, (android.os.Parcelable) memberInfo);
        intent.putExtra(EXTRA_UID, uid);
        // The properties are copied into a HashMap so they travel as a Serializable extra; null
        // becomes an empty map, so onCreate then finds no cid.
        intent.putExtra(EXTRA_PAGE_ARGS, pageArgs == null ? new HashMap<String, String>() : new HashMap<String, String>(pageArgs));
        activity.startActivity(intent);
    }

    private TextView rolesView;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        UserIdentityObject memberInfo = intent.getParcelableExtra(EXTRA_MEMBER_INFO);
        // An explicit uid extra wins; without it the member info's uid is used, or 0 when that is
        // missing too.
        long uid = intent.getLongExtra(EXTRA_UID, memberInfo == null ? 0L : memberInfo.uid);
        Map<String, String> pageArgs = (Map<String, String>) intent.getSerializableExtra(EXTRA_PAGE_ARGS);
        String cid = pageArgs == null ? null : pageArgs.get("cid");

        // 16 dp of padding around the content; the roles line gets half of it above.
        int padding = ActivityUtils.dipToPixel(this, 16f);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView nameView = new TextView(this);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // Without member info the uid itself is shown; otherwise the display name, or the nick
        // when the display name is empty.
        nameView.setText(memberInfo == null ? String.valueOf(uid)
                : !TextUtils.isEmpty(memberInfo.displayName) ? memberInfo.displayName : memberInfo.nick);
        content.addView(nameView);

        rolesView = new TextView(this);
        rolesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        rolesView.setPadding(0, padding / 2, 0, 0);
        content.addView(rolesView);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);

        // Roles load only after the views exist, since the callback writes to rolesView.
        loadRoles(cid, uid);
    }

    /** Shows the names of the member's roles, as the conversation's loaded member list has them. */
    private void loadRoles(final String cid, long uid) {
        MemberInfoLoader.getInstance().loadMember(cid, uid, new Callback<MemberItem2>() {
            @Override
            public void onSuccess(MemberItem2 item) {
                // Role ids become names for this conversation; a null item or null name list
                // leaves the line empty, and names are joined with single spaces, e.g. ["Admin",
                // "Editor"] shows "Admin Editor".
                List<String> names = item == null ? null : RoleIdsConverter.getRoleNames(cid, item.getRoleIds());
                rolesView.setText(names == null ? "" : TextUtils.join(" ", names));
            }

            @Override
            public void onException(String code, String reason) {
                // A failed load clears the line rather than showing an error.
                rolesView.setText("");
            }

            @Override
            public void onProgress(MemberItem2 item, int progress) {
            }
        });
    }
}
