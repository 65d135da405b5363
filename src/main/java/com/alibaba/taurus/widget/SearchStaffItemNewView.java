/*
 * Binds one staff search result into a row: avatar, name with an optional colored domain tag, main
 * job, phone, custom-field lines, intimacy tags and three action icons for call, message and
 * profile. setData(StaffInfo, boolean) is the entry point. It sets the icons' visibility first,
 * then calls setVisibilityModel, which attaches click handling only to icons left visible, then
 * fills the text fields and the tag list. Icon clicks pass through onClick to the single
 * ItemClickListener, tagged with an ItemKey string. The expandFields value saved by the first
 * overload is read by the second, so a direct call to the five-argument setData uses the value
 * from the last full bind.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.widget.ExpansionMultiTextView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.model.VisibilityModel;
import com.alibaba.taurus.widget.tagflow.TagItem;
import com.alibaba.taurus.widget.tagflow.TagSearchListView;

import java.util.Arrays;
import java.util.List;

import taurus.AppStrings;
import taurus.NameFormatter;
import taurus.StaffInfo;

public class SearchStaffItemNewView extends RelativeLayout implements View.OnClickListener {
    private AvatarImageView avatarView;
    private TagSearchListView tagListView;
    private TextView nameView;
    private TextView mainJobView;
    private TextView phoneView;
    private ExpansionMultiTextView customFieldView;
    private IconFontImageView phoneCallIcon, sendMsgIcon, profileIcon;
    /**
     * Both enabled flags are recomputed on every setVisibilityModel call and only drive the icons'
     * selected state; expandFields is remembered between the two setData overloads.
     */
    private boolean phoneCallEnabled = true, chatEnabled = true, expandFields = false;
    private ItemClickListener itemClickListener;

    public SearchStaffItemNewView(Context context) {
        this(context, null);
    }

    public SearchStaffItemNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchStaffItemNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, AppStrings.layout.search_view_staff_item_new, this);
        avatarView = view.findViewById(AppStrings.id.staff_avatar);
        tagListView = view.findViewById(AppStrings.id.expand_tag_list);
        nameView = view.findViewById(AppStrings.id.staff_name);
        mainJobView = view.findViewById(AppStrings.id.staff_main_job);
        phoneView = view.findViewById(AppStrings.id.staff_phone);
        customFieldView = view.findViewById(AppStrings.id.staff_custom_field);
        phoneCallIcon = view.findViewById(AppStrings.id.icon_phone_call);
        sendMsgIcon = view.findViewById(AppStrings.id.icon_send_msg);
        profileIcon = view.findViewById(AppStrings.id.icon_profile);
    }

    public void setData(StaffInfo staffInfo, boolean expandFields) {
        this.expandFields = expandFields;

        // A non-empty phone is shown as "(X)", where X is the formatted number; an empty one hides
        // the view and clears any text left from a previous bind.
        if (!TextUtils.isEmpty(staffInfo.phone)) {
            SpannableStringBuilder phone = new SpannableStringBuilder();
            phone.append("(");
            phone.append(NameFormatter.toDisplayText(staffInfo.phone));
            phone.append(")");
            phoneView.setText(phone);
            phoneView.setVisibility(VISIBLE);
        } else {
            phoneView.setVisibility(GONE);
            phoneView.setText("");
        }

        // INVISIBLE rather than GONE keeps the icon's space in the row; setVisibilityModel reads
        // this visibility, so these two blocks must run before it.
        if (!staffInfo.showPhoneIcon) {
            phoneCallIcon.setVisibility(INVISIBLE);
        } else {
            phoneCallIcon.setVisibility(VISIBLE);
        }

        if (!staffInfo.isSelectable()) {
            sendMsgIcon.setVisibility(INVISIBLE);
        } else {
            sendMsgIcon.setVisibility(VISIBLE);
        }
        setVisibilityModel(staffInfo.visibilityModel);

        // 使用默认头像
        if (TextUtils.equals("null", staffInfo.avatar)){
            avatarView.setAvatar(NameFormatter.toAvatarText(staffInfo.realName), null);
        } else {
            avatarView.setAvatar(NameFormatter.toAvatarText(staffInfo.realName), staffInfo.avatar);
        }
        // formatAtTag yields either "" or "@tag", and that result decides both the name suffix and
        // the ellipsis mode used in setSpannableStringName.
        setData(staffInfo.employeeName, staffInfo.mainJob, staffInfo.mainJobLineDesc, staffInfo.customFields,
                formatAtTag(staffInfo.domainCode, staffInfo.myDomainCode, staffInfo.domainTag));
        // 设置亲密标签
        tagListView.clearAllTag();
        // The tag list is cleared first so tags from an earlier bind do not pile up; a null list
        // and an empty list both hide it.
        if (staffInfo.intimacyTags == null || staffInfo.intimacyTags.isEmpty()) {
            tagListView.setVisibility(GONE);
        } else {
            tagListView.setVisibility(VISIBLE);
            for (String s : staffInfo.intimacyTags) {
                tagListView.addTag(new TagItem(s));
            }
        }

    }

    /**
     * mainJobLine1 and customDesc both feed the expandable field view, which is shown when either
     * is non-empty; the list always holds two entries, custom description first, even if one of
     * them is empty.
     */
    public void setData(String employeeName, String mainjob, String mainJobLine1, String customDesc, String atDomainTagName) {

        if (TextUtils.isEmpty(mainjob)) {
            mainJobView.setVisibility(GONE);
        } else {
            mainJobView.setVisibility(VISIBLE);
            mainJobView.setText(mainjob);
        }

        List<CharSequence> items = Arrays.asList(new CharSequence[]{NameFormatter.toDisplayText(customDesc), mainJobLine1});
        customFieldView.setText(items, !expandFields);

        customFieldView.setVisibility(!TextUtils.isEmpty(mainJobLine1) || !TextUtils.isEmpty(customDesc) ? VISIBLE : GONE);
        setSpannableStringName(employeeName, atDomainTagName);
    }

    public void setSpannableStringName(String nickName, String domainTagName) {
        SpannableStringBuilder nameSpan = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(nickName)) {
            nameSpan.append(NameFormatter.toDisplayText(nickName));
        }

        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF1890FF"));

        if (!TextUtils.isEmpty(domainTagName)) {
            SpannableString spannableString = new SpannableString(domainTagName);
            // The spans cover the whole tag; EXCLUSIVE_INCLUSIVE makes text later inserted at its
            // end take the same style.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, domainTagName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorSpan, 0, domainTagName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameSpan.append(spannableString);

            truncateAt = TextUtils.TruncateAt.MIDDLE;
        }

        nameView.setText(nameSpan);
        nameView.setEllipsize(truncateAt);
    }

    // 根据可见性设置电话、消息按钮状态
    private void setVisibilityModel(VisibilityModel visibilityModel) {
        // Reset to enabled on every call so a hidden phone or chat from a previous bind does not
        // carry over; a null model, or one reporting visible, leaves both enabled.
        phoneCallEnabled = true;
        chatEnabled = true;
        if (visibilityModel != null && !visibilityModel.isVisibility()) {
            List<VisibilityModel.OperatorModel> serviceTypeModels = visibilityModel.getServiceTypeModels();
            if (serviceTypeModels != null) {
                // Each operator entry can disable one channel: "PHONE_HIDE" turns off calling and
                // "CHAT_INVALID" turns off chat, other codes are ignored, and repeated codes have
                // no further effect.
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    VisibilityModel.OperatorModel operatorModel = serviceTypeModels.get(i);
                    String serviceTypeCode = operatorModel.getServiceTypeCode();
                    if ("PHONE_HIDE".equals(serviceTypeCode)) {
                        phoneCallEnabled = false;
                    } else if ("CHAT_INVALID".equals(serviceTypeCode)) {
                        chatEnabled = false;
                    }
                }
            }
        }
        // Only icons left VISIBLE by setData get a click handler, and selected marks them as
        // enabled; the profile icon is always selected and clickable.
        if (phoneCallIcon.getVisibility() == VISIBLE) {
            phoneCallIcon.setSelected(phoneCallEnabled);
            phoneCallIcon.setOnClickListener(this);
        }

        if (sendMsgIcon.getVisibility() == VISIBLE) {
            sendMsgIcon.setSelected(chatEnabled);
            sendMsgIcon.setOnClickListener(this);
        }
        profileIcon.setSelected(true);
        profileIcon.setOnClickListener(this);
    }

    private String formatAtTag(String domainCode, String myDomainCode, String domainTag) {
        if (TextUtils.isEmpty(domainCode) || TextUtils.isEmpty(myDomainCode) || TextUtils.isEmpty(domainTag)) {
            return "";
        }

        if (TextUtils.equals(domainCode, myDomainCode)) {
            return "";
        } else {
            return "@" + domainTag;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set; the clicked view is matched against the
        // three icons and reported with its ItemKey.
        if (itemClickListener != null) {
            if (v.equals(sendMsgIcon)) {
                itemClickListener.onItemClick(sendMsgIcon, ItemKey.SEND_MSG);
            } else if (v.equals(phoneCallIcon)) {
                itemClickListener.onItemClick(phoneCallIcon, ItemKey.PHONE_CALL);
            } else if (v.equals(profileIcon)) {
                itemClickListener.onItemClick(profileIcon, ItemKey.PROFILE);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View button, String key);
    }

    /**
     * ItemKey only holds the key strings passed to onItemClick.
     */
    public @interface ItemKey {
        public static final String SEND_MSG = "sendMsg";
        public static final String PHONE_CALL = "phoneCall";
        public static final String PROFILE = "profile";
    }
}
