/*
 * Drives a create-group form as the view side of a chat-members presenter contract. The activity
 * builds its widgets, turns taps into presenter calls and redraws itself when the presenter calls
 * back through dismiss, showProgress, showMessage and showError2. The presenter can read the form
 * through getGroupTitle and isHistoryVisible. A seven-column grid shows at most five member
 * avatars, followed by add and delete tiles. The group-type section switches among organization,
 * cooperative, extra-backed and plain layouts according to the conversation info.
 */
package com.alibaba.android.dingtalkim.activities.creategroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.BasePresenter2;
import taurus.ColoredClickableSpan;
import taurus.ChatMembersContract;
import taurus.ChatMembersPresenterImpl;
import taurus.ConversationInfo;
import taurus.ConversationUtils2;
import taurus.GroupPermission;
import taurus.IconFontDrawable2;
import taurus.ImGrayConfig;
import taurus.ReplyTracker;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.ActivityUtils;
import taurus.UserTracker;

/***
 * 创建群
 */

public class CreateGroupActivity extends IMBaseActivity implements ChatMembersContract.ChatMembersView{
    /**
     * The cast means any presenter that does not implement ChatMembersPresenter fails here with a
     * ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter2 presenter) {
        attachPresenter((ChatMembersContract.ChatMembersPresenter) presenter);
    }

    @Override
    public String getPageName() {
        return "Chat_CreateGroupChatSetting";
    }

    @Override
    public String getPageSpmCnt() {
        return "a2o5v.12420041";
    }

    /**
     * The order matters. The presenter must exist before initViews, because initGroupDesc and
     * initMemberGrid query it. dismiss must run after initViews, because it writes to
     * memberCountView, which initViews assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_create_group);

        //Presenter初始化
        initPresenter();

        //initView
        initViews();

        dismiss();

        initKeyboardDismiss();

        presenter.onBackPressed();

        presenter.refreshMembers();
    }

    /**
     * The presenter field is assigned only in attachPresenter, so it must already be set when
     * handleIntent is called on the next line, or that call throws.
     */
    private void initPresenter() {
        // the presenter is attached through setPresenter
        new ChatMembersPresenterImpl(this, this);
        presenter.handleIntent(getIntent());
        presenter.loadMembers();
    }

    private void initViews() {
        setTitle(ResourceIds.AltStringIds.create_normal_conversation);
        initAvatar();
        initTitleInput();
        initGroupDesc();
        initMemberGrid();
        initGroupType();
        initHistoryToggle();
        initCreateButton();
    }

    //初始化群信息的avatar
    private void initAvatar() {
        avatarView = (AvatarImageView) findViewById(ResourceIds.IdRes.group_avatar);
        avatarView.setImageResource(ResourceIds.DrawableIds.avatar_setting_take_photo_black);
        // The gray-config switch is read on each tap rather than once, so the branch follows its
        // current value.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImGrayConfig.isGroupIconUpgradeEnabled()) {
                    presenter.submitRemoval();
                } else {
                    presenter.confirmSelection();
                }
            }
        });
    }

    //标题Title控件初始化
    private void initTitleInput() {
        titleInput = (EditText) findViewById(ResourceIds.IdRes.edt_conversation_title);
        titleInput.setSingleLine(true);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // afterTextChanged is used because it may edit the Editable. The delete fires the
            // watcher again, but the text is then exactly maxTitleLength long, so it stops.
            @Override
            public void afterTextChanged(Editable s) {
                int oldLen = s.length();
                // For example, pasting into a 48-character title to reach 55 shows the toast once
                // and removes characters 50 to 54, leaving 50.
                if (oldLen > maxTitleLength) {
                    Toast.makeText(CreateGroupActivity.this, getString(ResourceIds.AltStringIds.conversation_title_limit_tips),
                        Toast.LENGTH_SHORT).show();
                    s.delete(maxTitleLength, oldLen);
                }
            }
        });
    }

    //群描述控件初始化
    private void initGroupDesc() {
        descView = (TextView) findViewById(ResourceIds.IdRes.group_desc_content);

        View groupDescLL = findViewById(ResourceIds.IdRes.ll_group_desc);
        // The description row shows only in selection mode, and only then does it get a click
        // handler, which opens the member picker.
        if (presenter.isSelectionMode()) {
            groupDescLL.setVisibility(View.VISIBLE);
            groupDescLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openMemberPicker();
                }
            });
        } else {
            groupDescLL.setVisibility(View.GONE);
        }
    }

    //成员头像初始化
    private void initMemberGrid() {
        memberCountView = (TextView) findViewById(ResourceIds.IdRes.tv_group_member_count);

        GridView memberGV = (GridView) findViewById(ResourceIds.IdRes.group_member_grid_view);
        memberGV.setNumColumns(7);
        int defaultSpacing = ActivityUtils.dpToPx(this, 12);
        int cellWidth = ActivityUtils.dpToPx(this, 36);
        int margin = ActivityUtils.dpToPx(this, 48);
        int screenW = ActivityUtils.getScreenWidth(this);

        // Seven cells plus the side margins are subtracted from the screen width, and the rest is
        // split by seven. For example, with 108px cells and 144px margins on a 1080px screen,
        // totalW is 900 and the spacing is 180 / 7 = 25px. If the screen is too narrow, the fixed
        // 12dp spacing is used.
        int totalW = margin + cellWidth * 7;
        int spaceWidth = screenW - totalW;
        memberGV.setHorizontalSpacing(spaceWidth > 0 ? spaceWidth / 7 : defaultSpacing);

        // The adapter keeps the list it is given without copying it; dismiss later calls
        // notifyDataSetChanged to redraw from it.
        memberAdapter = new MemberGridAdapter(presenter.getSelectedUsers());
        memberGV.setAdapter(memberAdapter);
        memberGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tiles are told apart by view type. Member avatars (type 0) do nothing on tap,
                // the last tile (type 2) calls selectAllMembers and the second-to-last (type 1)
                // calls disableSelection, each after logging its click.
                if (memberAdapter == null || memberAdapter.getItemViewType(position) == 0) {
                    return;
                }
                if (memberAdapter.getItemViewType(position) == 2) {
                    UserTracker.getInstance().uploadClickPropsWithSpmD("GroupSetting_ReduceMember", getPageArgs());
                    //点击‘删除按钮’
                    presenter.selectAllMembers();
                } else {
                    UserTracker.getInstance().uploadClickPropsWithSpmD("GroupSetting_AddMember", getPageArgs());
                    presenter.disableSelection();
                }
            }
        });
    }

    //群类型初始化
    private void initGroupType() {
        // The image loader is looked up by key and may be null; showProgress then falls back to
        // the default type icon.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        View groupNameLL = findViewById(ResourceIds.IdRes.ll_group_type_name);
        typeIconView = (ImageView) findViewById(ResourceIds.IdRes.iv_group_type_icon);
        typeNameView = (TextView) findViewById(ResourceIds.IdRes.tv_group_type_name);
        enterpriseNameView = (TextView) findViewById(ResourceIds.IdRes.tv_group_type_enterprise_name);
        typeSwitchView = findViewById(ResourceIds.IdRes.rl_group_type_switch);
        typeDescView = (TextView) findViewById(ResourceIds.IdRes.tv_group_type_desc);
        typeSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //群类型选择 onclick
                UserTracker.getInstance().uploadClickPropsWithSpmD("GroupSetting_SelectGroupType", getPageArgs());
                presenter.closeMemberPicker();
            }
        });
        groupNameLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.enableSelection();
            }
        });
    }

    //聊天记录可见到初始化
    private void initHistoryToggle() {
        // The toggle starts checked, and isHistoryVisible reports its current state.
        historyToggle = (ToggleButton) findViewById(ResourceIds.IdRes.conversation_history_toggle);
        historyToggle.setChecked(true);
    }

    private void initCreateButton(){
        // The create button logs two click events and then calls presenter.clearSelectedMembers;
        // it reads no form fields itself.
        findViewById(ResourceIds.IdRes.btn_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //群创建
                UserTracker.getInstance().ctrlClicked("mainpage_groupchat_create_success_click");
                ReplyTracker.trackEvent((Conversation) null, "Click_FinishCreate");
                presenter.clearSelectedMembers();
            }
        });
    }

    /**
     * hideSoftInputFromWindow needs a window token, and titleInput's is used since it is the only
     * text input here. The null checks cover a missing input service.
     */
    private void initKeyboardDismiss() {
        ((LinearLayout) findViewById(ResourceIds.IdRes.container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm == null || titleInput == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
            }
        });
    }

    /**
     * Redraws the member grid and the count label from presenter.getSelectedUsers. With three
     * selected users, member_count is formatted with "3".
     */
    @Override
    public void dismiss() {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        memberCountView.setText(getString(ResourceIds.AltStringIds.member_count, String.valueOf(presenter.getSelectedUsers().size())));
    }

    @Override
    public boolean isHistoryVisible() {
        return historyToggle.isChecked();
    }

    @Override
    public String getGroupTitle() {
        return titleInput.getText().toString();
    }

    @Override
    public void showError(String cid, String error) {

    }

    @Override
    public void showError2(String message) {
        descView.setText(message);
    }

    /**
     * Resolves an organization display name through the user engine interface for the given id.
     */
    private String getOrgName(long organizationId) {
        return UserEngineInterface.getInterfaceImpl().getOrgNameByOrgId(organizationId);
    }

    class MemberGridAdapter extends BaseAdapter {
        private final List<UserIdentityObject> members;

        MemberGridAdapter(List<UserIdentityObject> members) {
            this.members = members;
        }

        /**
         * With n members the count is n + 2, capped at 7, and 0 when there are no members, so no
         * add or delete tile shows then. For example, 3 members give 5 tiles and 10 members give
         * 7.
         */
        @Override
        public int getCount() {
            return this.members != null && this.members.size() > 0 ?
                this.members.size() + 2 < 7 ? this.members.size() + 2 : 7 : 0;
        }

        /**
         * The last tile is type 2 (delete) and the second-to-last is type 1 (add). Everything
         * before them is type 0 (avatar), so with 5 tiles, positions 0 to 2 are avatars.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getCount() - 1) {
                return 2;
            }
            if (position == getCount() - 2) {
                return 1;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on each call instead of reusing convertView. For type 0,
            // members.get(position) stays in range, because avatar positions end at count - 3,
            // which never exceeds n - 1.
            View itemView = LayoutInflater.from(CreateGroupActivity.this).inflate(ResourceIds.LayoutIds.view_conversation_setting_name, null);
            AvatarImageView imageView = (AvatarImageView) itemView.findViewById(ResourceIds.IdRes.tv_avatar);
            switch (getItemViewType(position)) {
                case 0:
                    imageView.setAvatar(members.get(position).nick, members.get(position).mediaId);
                    imageView.setContentDescription(members.get(position).nick);
                    break;
                case 1:
                    imageView.setImageResource(ResourceIds.DrawableIds.search_filter_add_icon);
                    imageView.setContentDescription(getString(ResourceIds.AltStringIds.add_group_member_operation));
                    break;
                case 2:
                    imageView.setImageResource(ResourceIds.DrawableIds.im_conversation_delete_icon);
                    imageView.setContentDescription(getString(ResourceIds.AltStringIds.dt_accessibility_conversation_member_delete));
                    break;
            }
            return itemView;
        }
    }

    /**
     * Only the second argument is used, as the avatar media id; the name is passed as null.
     */
    @Override
    public void showMessage(String cid, String avatar) {
        avatarView.setAvatar(null, avatar);
    }

    /**
     * Fills the group-type section from presenter.getConversation() and returns early if that is
     * null. A positive getConversationId takes precedence; otherwise conversationInfo.type and
     * subType choose the organization, cooperative, extra-backed or plain layout.
     */
    @Override
    public void showProgress() {
        final ConversationInfo conversationInfo = presenter.getConversation();

        if (conversationInfo == null) {
            return;
        }

        if (imageMagician != null) {
            String imageId;
            // If converting the icon media id to an HTTP URL throws or yields an empty string, the
            // default group-type icon is shown instead.
            try {
                imageId = MediaIdManager.transferToHttpUrl(conversationInfo.iconMediaId);
            } catch (Exception e) {
                e.printStackTrace();
                imageId = null;
            }
            if (!TextUtils.isEmpty(imageId)) {
                imageMagician.setImageDrawable(typeIconView, imageId, null);
            } else {
                typeIconView.setImageResource(ResourceIds.DrawableIds.group_type_default);
            }
        } else {
            typeIconView.setImageResource(ResourceIds.DrawableIds.group_type_default);
        }

        // In this branch the conversation id is passed to getOrgName as an organization id. The
        // type switch is hidden, and owners see a plain description while others see the
        // organization name followed by a tappable link.
        if (presenter.getConversationId() > 0) {
            typeNameView.setText(ResourceIds.AltStringIds.org_conv);
            enterpriseNameView.setVisibility(View.VISIBLE);
            String enterpriseName = getOrgName(presenter.getConversationId());
            enterpriseNameView.setText(enterpriseName);
            updateEnterpriseIcon(false);
            typeSwitchView.setVisibility(View.GONE);
            typeDescView.setVisibility(View.VISIBLE);
            if (presenter.isOwner()) {
                typeDescView.setText(ResourceIds.AltStringIds.dt_create_open_group_enterprise_desc);
            } else {
                SpannableStringBuilder ssb = buildLinkText(String.format(getString(ResourceIds.AltStringIds.dt_im_conversation_confirm_enterprise_desc), enterpriseName),
                    getString(ResourceIds.AltStringIds.dt_create_group_enterprise_link));
                typeDescView.setText(ssb);
            }
            // LinkMovementMethod is what routes taps on the text to the clickable span set by
            // buildLinkText.
            typeDescView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (conversationInfo.type == 1 && ConversationUtils2.isOrgGroup(conversationInfo.subType)) {
            //显示企业群、企业讨论组
            if (!TextUtils.isEmpty(conversationInfo.name)) {
                typeNameView.setText(conversationInfo.name);
            } else {
                typeNameView.setText(ResourceIds.AltStringIds.org_conv);
            }

            // The organization name falls back to an empty string when the presenter has none. The
            // chevron icon appears only when getCurrentUser returns a permission whose isAllowed
            // is true.
            OrgIdNameObject org = presenter.getOrganization();
            String orgName = "";
            if (org != null) {
                orgName = org.orgName;
            }
            enterpriseNameView.setVisibility(View.VISIBLE);
            enterpriseNameView.setText(orgName);
            GroupPermission permission = presenter.getCurrentUser();
            if (permission != null && permission.isAllowed()) {
                updateEnterpriseIcon(true);
            } else {
                updateEnterpriseIcon(false);
            }

            typeSwitchView.setVisibility(View.VISIBLE);
            typeDescView.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = buildLinkText(String.format(getString(ResourceIds.AltStringIds.dt_im_conversation_confirm_enterprise_desc), orgName),
                getString(ResourceIds.AltStringIds.dt_create_group_enterprise_link));
            typeDescView.setText(ssb);
            typeDescView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (conversationInfo.type == 2 && ConversationUtils2.isCooperativeGroup(conversationInfo.subType)) {
            //显示协同群类型
            if (!TextUtils.isEmpty(conversationInfo.name)) {
                typeNameView.setText(conversationInfo.name);
            } else {
                typeNameView.setText(ResourceIds.AltStringIds.dt_group_type_cooperative);
            }

            OrgIdNameObject org = presenter.getOrganization();
            List<OrgIdNameObject> orgList = presenter.getOrganizations();

            List<OrgIdNameObject> orgs = new ArrayList<>();
            if (org != null) {
                orgs.add(org);
            }
            if (orgList != null) {
                orgs.addAll(orgList);
            }
            String orgName = "";
            if (orgs.size() > 0) {
                // Names from the single organization and the list are joined with commas. Null
                // entries, empty names and repeated orgIds are skipped, and only the first
                // occurrence of an id is kept. For example, A(1), B(2), A(1) gives "A,B".
                DDStringBuilder orgNames = DDStringBuilderProxy.getDDStringBuilder();
                Set<Long> oids = new HashSet<Long>();
                int index = 0;
                for (final OrgIdNameObject orgObj : orgs) {
                    if (orgObj == null) continue;

                    if (TextUtils.isEmpty(orgObj.orgName)) continue;

                    if (oids.contains(orgObj.orgId)) continue;
                    oids.add(orgObj.orgId);

                    if (index > 0) orgNames.append(",");

                    orgNames.append(orgObj.orgName);
                    index ++;
                }

                orgName = orgNames.toString();
            }
            enterpriseNameView.setVisibility(View.VISIBLE);
            enterpriseNameView.setText(orgName);

            GroupPermission permission = presenter.getCurrentUser();
            if (permission != null && permission.isAllowed()) {
                updateEnterpriseIcon(true);
            } else {
                updateEnterpriseIcon(false);
            }

            typeSwitchView.setVisibility(View.VISIBLE);
            typeDescView.setVisibility(View.VISIBLE);
            String descText = getString(ResourceIds.AltStringIds.dt_group_cooperative_feature_desc);
            typeDescView.setText(descText);

            typeDescView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (conversationInfo.type == 3 && !TextUtils.isEmpty(conversationInfo.extra)) {
            // Type 3 with a non-empty extra: the name is shown as is. The enterprise line appears
            // only when an organization exists, and the description is hidden while the switch
            // stays visible.
            typeNameView.setText(conversationInfo.name);
            OrgIdNameObject org = presenter.getOrganization();
            if (org != null) {
                String orgName = org != null ? org.orgName : "";
                enterpriseNameView.setVisibility(View.VISIBLE);
                enterpriseNameView.setText(orgName);
                GroupPermission permission = presenter.getCurrentUser();
                if (permission != null && permission.isAllowed()) {
                    updateEnterpriseIcon(true);
                } else {
                    updateEnterpriseIcon(false);
                }
            } else {
                enterpriseNameView.setVisibility(View.GONE);
            }

            typeSwitchView.setVisibility(View.VISIBLE);
            typeDescView.setVisibility(View.GONE);
        } else {

            // Plain groups fall back to the normal-group label when there is no name, and hide the
            // enterprise line and the description. typeSwitchView's visibility is left as it was.
            if (!TextUtils.isEmpty(conversationInfo.name)) {
                typeNameView.setText(conversationInfo.name);
            } else {
                typeNameView.setText(ResourceIds.AltStringIds.dt_im_conversation_confirm_normal_group);
            }

            enterpriseNameView.setVisibility(View.GONE);
            typeDescView.setVisibility(View.GONE);
        }
    }

    /**
     * The link span covers only the appended text. For example, a 10-character prefix and
     * 4-character link text give a span from 10 to 14. When the text is empty, no span is set. A
     * tap opens a web view page with a fixed url parameter.
     */
    private SpannableStringBuilder buildLinkText(String prefix, String text) {
        int color = getResources().getColor(ResourceIds.ColorIds.ui_common_blue1_color);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(prefix);
        ssb.append(text);
        ColoredClickableSpan span = new ColoredClickableSpan(color) {
            @Override
            public void onClick(View widget) {
                Bundle params = new Bundle();
                params.putString("url", "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_lt&questionId=201602057932");
                MainModuleInterface.getInterfaceImpl().nav2WebViewPage(CreateGroupActivity.this, params);
            }
        };
        try {
            if (!TextUtils.isEmpty(text)) {
                ssb.setSpan(span, prefix.length(), prefix.length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }

    public void attachPresenter(ChatMembersContract.ChatMembersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * Every activity result is handed to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter is released before the activity finishes tearing down.
     */
    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private ChatMembersContract.ChatMembersPresenter presenter;

    private TextView descView;
    private AvatarImageView avatarView;
    private EditText titleInput;
    private TextView memberCountView;
    private MemberGridAdapter memberAdapter;
    private ImageView typeIconView;
    private TextView typeNameView;
    private TextView enterpriseNameView;
    private View typeSwitchView;
    private TextView typeDescView;
    private ToggleButton historyToggle;

    private final String className = CreateGroupActivity.class.getName();

    /**
     * The limit counts characters of the Editable, as returned by length(), not bytes.
     */
    private final int maxTitleLength = 50;

    private ImageMagician imageMagician = null;

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so the 12dp icon gets
     * explicit bounds first. Passing false removes any right-side icon.
     */
    private void updateEnterpriseIcon(boolean needIcon) {
        if (needIcon) {
            IconFontDrawable2 d = new IconFontDrawable2(getString(ResourceIds.AltStringIds.icon_right),
                    ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level3_base_color));
            int pad = ActivityUtils.dpToPx(this, 12);
            d.setIntrinsicWidth(pad);
            d.setIntrinsicHeight(pad);
            d.setBounds(0, 0, pad, pad);
            enterpriseNameView.setCompoundDrawables(null, null, d, null);
        } else {
            enterpriseNameView.setCompoundDrawables(null, null, null, null);
        }
    }
}
