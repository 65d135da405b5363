/*
 * Binds one row of a member list. bind reads the member at the given position from ConvSelection
 * and fills the org label, splitting an "@" suffix into a domain shown with the name. It then sets
 * the name, avatar, robot and role labels, the section header, the divider and the checkbox, and
 * lets each ItemDecorator adjust the header and divider. Profile data may arrive later through a
 * callback, which binds only if the row still shows the same uid. isSelectable and isOutsideLetter
 * expose the row's selectability and a hit test against the header view.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView;

public class ModularMemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * The member currently shown. Each bind replaces it, and the async profile callback reads it
     * to detect that the row was reused.
     */
    private MemberItem2 member;
    private final View rootView;
    private final AvatarImageView avatar;
    private final TextView nameText;
    private final TextView orgText;
    private final TextView letterText;
    private final CheckBox checkBox;
    private final TextView roleText;
    private final TextView robotText;
    private final TextView inactiveText;
    private final PersonStatusView statusView;
    /**
     * Set to false only for rows with a domain in the transmit and add-admin modes; every bind
     * first resets it to true.
     */
    private boolean selectable;
    private final View divider;
    public ModularMemberViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        checkBox = (CheckBox) itemView.findViewById(AppResources9.IdResources.cb);
        divider = itemView.findViewById(AppResources9.IdResources.divider);
        avatar = (AvatarImageView) itemView.findViewById(AppResources9.IdResources.iv_avatar);
        statusView = (PersonStatusView) itemView.findViewById(AppResources9.IdResources.dd_user_status);
        orgText = (TextView)itemView.findViewById(AppResources9.IdResources.tv_org);
        nameText = (TextView)itemView.findViewById(AppResources9.IdResources.tv_name);
        roleText = (TextView)itemView.findViewById(AppResources9.IdResources.tv_role);
        robotText = (TextView)itemView.findViewById(AppResources9.IdResources.tv_robot);
        letterText = (TextView)itemView.findViewById(AppResources9.IdResources.tv_letter);
        inactiveText = (TextView) itemView.findViewById(AppResources9.IdResources.tv_inactive);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Converts the event into row-local coordinates by subtracting the row's left and top, then
     * tests against the letter view's bounds shifted by its translation. For example, a row top of
     * 200 and an event y of 230 give y = 30. A letter with top 0, bottom 40 and translationY 10
     * spans 10 to 50, so the point is inside on that axis.
     */
    public boolean isOutsideLetter(MotionEvent ev) {
        float x = ev.getX() - (float)itemView.getLeft();
        float y = ev.getY() - (float)itemView.getTop();
        float tX = letterText.getTranslationX();
        float tY = letterText.getTranslationY();
        return x < letterText.getLeft() + tX || x > letterText.getRight() + tX || y < letterText.getTop() + tY || y > letterText.getBottom() + tY;
    }

    public void bind(int position, ConvSelection selection) {
        this.member = selection.getMembers().get(position);

        // Runs before the org label because it clears orgText. A synchronous profile hit may set
        // the local-contact label, which the org name below then replaces when present.
        bindUserStatus();

        // A null member leaves the row's other views as the previous bind left them.
        if(member == null){
            Logger3.warn("ModularMemberViewHolder", "args is null");
            return;
        }
        String org = member.getOrgName();
        String domain = "";
        selectable = true;
        if(!TextUtils.isEmpty(org)) {
            boolean hasDomain;
            // Splits at the first "@": "Sales@partner" shows "Sales" as the org and keeps
            // "partner" as the domain.
            if(org.contains("@")) {
                // the part after "@" is shown next to the name
                hasDomain = true;
                String tmp = org.substring(0, org.indexOf("@"));
                domain = org.substring(org.indexOf("@")+1);
                orgText.setText(tmp);
            } else {
                hasDomain = false;
                orgText.setText(org);
            }

            // In these two modes a domain row is dimmed to 0.7 and made unselectable, while other
            // rows are reset to full alpha because the row is reused. Other modes leave alpha
            // untouched.
            if("ACTIVITY_IDENTIFY_TRANSMIT".equals(selection.getActivityIdentify()) || "identify_add_admin".equals(selection.getActivityIdentify())) {
                if(hasDomain) {
                    rootView.setAlpha(0.7f);
                    selectable = false;
                }else {
                    rootView.setAlpha(1f);
                }
            }
        } else if("ACTIVITY_IDENTIFY_TRANSMIT".equals(selection.getActivityIdentify()) || "identify_add_admin".equals(selection.getActivityIdentify())) {
            rootView.setAlpha(1f);
        }
        // Visibility follows the org text as it stands now, which bindUserStatus may have left
        // empty or set to the local-contact label.
        boolean orgGone = orgText.getText().length() == 0;
        orgText.setVisibility(orgGone? View.GONE: View.VISIBLE);
        robotText.setVisibility(member.isRobot() ? View.VISIBLE : View.GONE);
        String name = member.getDisplayName();
        avatar.setAvatar(member.getName(), member.getAvatarMediaId(), null);
        // These modes cap the name at a fixed pixel width.
        if ("identify_add_admin".equals(selection.getActivityIdentify())
                || "identify_ban_words_black".equals(selection.getActivityIdentify())) {
            int maxWidth = ResourceUtils.getAppContext().getResources().getDimensionPixelOffset(AppResources9.DimenRes.imiimplui_193);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameText.setLayoutParams(params);
            nameText.setMaxWidth(maxWidth);
        }
        // A differing display name gets the real name in full-width parentheses, so "Ann" and
        // "Anna" give "Ann（Anna）".
        if (!TextUtils.equals(name, member.getName())) {
            name = name + "（" + member.getName() + "）";
        }
        if (!TextUtils.isEmpty(domain)) {
            nameText.setText(DomainSpanUtils.buildDomainLabel(name, domain));
            // Middle ellipsis keeps both the start of the name and the end of the domain label
            // visible.
            nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            nameText.setText(name);
        }
        // Role 1 shows the owner label and role 2 the admin title; any other value hides the role
        // label.
        long role = member.getRole();
        if(role == 1L) {
            roleText.setVisibility(View.VISIBLE);
            roleText.setText(AppResources9.StringIds.conversation_owner);
        } else if(role == 2L) {
            roleText.setVisibility(View.VISIBLE);
            roleText.setText(AppResources9.StringIds.dt_im_conversation_setting_admin_title);
        } else {
            roleText.setVisibility(View.GONE);
        }

        // The decorators run last, so they can override the header and divider set just before.
        bindLetter(selection, position);
        bindDivider(selection, position);
        bindSelectStatus(selection);
        for (ItemDecorator decorator : selection.getDecorators()) {
            decorator.decorateLabel(letterText, position);
            decorator.decorateView(divider, position);
        }
    }

    /**
     * Resets the status views, then binds the profile synchronously on a cache hit or requests it
     * asynchronously on a miss.
     */
    private void bindUserStatus() {
        orgText.setText("");
        statusView.setText("");
        inactiveText.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        ContactInterface impl = ContactInterface.getInterfaceImpl();
        if (member == null) {
            Logger3.warn("ModularMemberViewHolder", "bindUserStatus:mMember is null");
            return;
        }
        UserProfileObject profileObject = impl.getUserProfile(member.getUid());
        if (profileObject != null) {
            bindProfile(profileObject);
        } else {
            ContactInterface.getInterfaceImpl().getUserProfile(member.getUid(), new DataCallback2<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject data) {
                    bindIfSameUser(data);
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.error("ModularMemberViewHolder", "getUserProfile failed, code=" + code + ", reason=" + reason);
                }

                public void bindIfSameUser(UserProfileObject data) {
                    // The uid is compared when the profile arrives. If the row was rebound to
                    // someone else in the meantime, the late profile is dropped.
                    if (data != null && member != null && member.getUid() == data.uid) {
                        bindProfile(data);
                    }
                }
            });
        }
    }

    private void bindProfile(UserProfileObject profileObject) {
        // The inactive label shows only for inactive profiles; for local contacts the org text is
        // replaced by the local-contact string.
        if (profileObject != null && !NumberUtils.isTrue(profileObject.isActive)) {
            inactiveText.setVisibility(View.VISIBLE);
            if (profileObject.isMyLocalContact) {
                orgText.setText(ResourceUtils.getString(AppResources9.StringIds.in_my_local_contact));
                orgText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示分组标签，每个标签表示一个部分
     *
     * @param selection 所有数据
     * @param position 当前成员的位置
     */
    private void bindLetter(ConvSelection selection, int position) {
        if (selection == null || member == null) {
            Logger3.warn("ModularMemberViewHolder", "bindLetter:args or mMember is null");
            return;
        }
        char newLetter;
        String organization = "";
        // In sortType 2 the header is the org name, falling back to the "others" string. newLetter
        // is set to '#' but not used for comparison in that mode.
        if (selection.getSortType() == 2) {
            organization = TextUtils.isEmpty(member.getOrgName()) ? ResourceUtils.getString(AppResources9.StringIds.dt_im_grouo_member_others)
                    : member.getOrgName();
            letterText.setText(organization);
            newLetter = '#';
        } else {
            if (!member.isRobot()) {
                newLetter = StringUtils3.getFirstLetter(member.getSortName(), '#');
                letterText.setText(String.valueOf(newLetter));
            } else {
                letterText.setText(AppResources9.StringIds.dt_im_robot_robotmark);
                newLetter = '#';
            }
        }
        boolean section;
        // The first row shows a header when the first-letter option is on, when the member's role
        // is not 1, or when sortType is not 1 and the member has an org. In sortType 1 with the
        // option off, a role-1 member on top gets no header.
        if (position <= 0) {
            section = selection.isFirstLetterShown() || member.getRole() != 1L
                    || (selection.getSortType() != 1 && !TextUtils.isEmpty(member.getOrgName()));
            letterText.setVisibility(section ? View.VISIBLE : View.GONE);
        } else {
            MemberItem2 preMember = selection.getMembers().get(position - 1);
            // Later rows compare with the previous member. In org mode a header appears when the
            // org changes. A run of robots shares one header, and two non-robots start a section
            // only when their first letters differ, with '#' as the fallback. A switch between
            // robot and non-robot always starts one.
            if (selection.getSortType() == 2) {
                section = !TextUtils.equals(preMember.getOrgName(), member.getOrgName());
            } else {
                boolean isRobot = member.isRobot();
                boolean preIsRobot = preMember.isRobot();
                if (isRobot && preIsRobot) {
                    section = false;
                } else if (!isRobot && !preIsRobot) {
                    char preLetter = StringUtils3.getFirstLetter(preMember.getSortName(), '#');
                    section = preLetter != newLetter;
                } else {
                    section = true;
                }
            }
            letterText.setVisibility(section ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 勾选状态（几个状态：已选中/未选中，是否可选择）
     *
     * @param selection 全部成员
     */
    private void bindSelectStatus(ConvSelection selection) {
        if (selection == null || member == null) {
            Logger3.warn("ModularMemberViewHolder", "bindSelectStatus:args or mMember is null");
            return;
        }
        boolean isChecked;
        boolean isDisabled;
        boolean isRequestSelected;
        UserIdentityObject userIdentity = ChatMemberHelper.INSTANCE.toUserIdentity(member);
        // A choose control, when present, decides all three states; otherwise the selection's own
        // lists and selected set are used.
        if (null != selection.getChooseControl()) {
            IChooseControl<UserIdentityObject> chooseControl = selection.getChooseControl();
            if(chooseControl == null){
                Logger3.warn("ModularMemberViewHolder", "bindSelectStatus:chooseControl is null");
            }
            isDisabled = chooseControl.isDisable(userIdentity);
            isRequestSelected = chooseControl.isRequestSelect(userIdentity);
            isChecked = chooseControl.isHasSelected(userIdentity);
        } else {
            isRequestSelected = selection.getRequestSelectedUsers().contains(userIdentity);
            isDisabled = selection.getDisabledUsers().contains(userIdentity);
            isChecked = selection.isSelected(member.getUid());
        }
        // Disabled wins over request-selected, which wins over checked. A request-selected member
        // shows checked but cannot be unticked.
        if (isDisabled) {
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        } else if (isRequestSelected) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
        } else if (isChecked) {
            checkBox.setChecked(true);
            checkBox.setEnabled(true);
        } else {
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
        }
        // The checkbox is visible only when the choose mode is 0.
        checkBox.setVisibility(selection.getChooseMode() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 分割线（只在同一分组内的相邻成员之间显示）
     *
     * @param selection 全部成员
     * @param position 当前成员的位置
     */
    private void bindDivider(ConvSelection selection, int position) {
        if(selection == null || member == null) {
            Logger3.warn("ModularMemberViewHolder", "bindDivider:args or mMember is null");
            return;
        }
        boolean sameSection;
        int size = selection.getMembers().size();
        // The last row never shows a divider.
        if (position < size - 1) {
            MemberItem2 nextMember = selection.getMembers().get(position + 1);
            if (selection.getSortType() == 2) {
                sameSection = TextUtils.equals(nextMember.getOrgName(), member.getOrgName());
            } else {
                // Uses the same section rules as bindLetter, looking at the next member: for two
                // non-robots the first letters must match, and robots group only with robots.
                if (!member.isRobot() && !nextMember.isRobot()) {
                    char c = StringUtils3.getFirstLetter(member.getSortName(), '#');
                    char nextC = StringUtils3.getFirstLetter(nextMember.getSortName(), '#');
                    sameSection = nextC == c;
                } else {
                    sameSection = member.isRobot() && nextMember.isRobot();
                }
            }
        } else {
            sameSection = false;
        }
        divider.setVisibility(sameSection ? View.VISIBLE : View.GONE);
    }
}
