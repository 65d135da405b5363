/*
 * Row for one staff member: avatar, name, duty line, job attributes, inactive tag, status text
 * with an emoji, and call and message buttons. setData reads the staff's display flags, fills
 * every part and decides what is visible. setCurrentUnitCode and the two-argument setData store
 * state that the next setData call uses. The row, the call area and the message area share one
 * debounced click handler, which reports the bound staff with an int type.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.config.ConfigService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppContext2;
import taurus.AppResources4;
import taurus.FileService;
import taurus.OrganizationPath;
import taurus.StaffJobs;
import taurus.StaffPhoneHelper;
import taurus.StringUtils4;
import taurus.TaurusSdk;
import taurus.ViewClicks;

public class StaffItemView extends RelativeLayout implements View.OnClickListener {

    private final TextView nameView;
    private final TextView dutyView;
    private final AvatarImageView avatarView;
    private final IconFontImageView callIcon;
    private IconFontImageView msgIcon;

    private RelativeLayout callLayout;
    private RelativeLayout msgLayout;
    private TextView tagView;
    private Staff staff;
    /**
     * Unit code passed to the StaffJobs lookups; set it before calling setData.
     */
    private String unitCode;

    private OnItemClickListener itemClickListener;
    /**
     * These four flags start false. They are written only when the staff has search display info;
     * otherwise the values from the last binding stay.
     */
    private boolean showJobAttributes;//显示岗位属性
    private boolean showActiveLevel;// 是否显示状态标签
    private boolean showMakeChat;// 展示发起聊天按钮
    private boolean showMakePhone;// 展示打电话按钮

    /**
     * Set only by the two-argument setData and kept for later one-argument calls.
     */
    private boolean showMainJob;//是否显示主岗描述
    private TextView jobAttributesView;
    private PersonStatusView statusView;
    private View rootView;

    public StaffItemView(Context context) {
        this(context, null);
    }

    public StaffItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(AppResources4.layout.view_contact_staff, this, true);
        avatarView = findViewById(AppResources4.id.avatar);
        nameView = findViewById(AppResources4.id.name);
        dutyView = findViewById(AppResources4.id.duty);
        callIcon = findViewById(AppResources4.id.call);
        msgIcon = findViewById(AppResources4.id.msg);
        callLayout = findViewById(AppResources4.id.rel_call);
        msgLayout = findViewById(AppResources4.id.rel_msg);
        tagView = findViewById(AppResources4.id.tv_tag);
        jobAttributesView = findViewById(AppResources4.id.tv_job_attributes);
        statusView = findViewById(AppResources4.id.tv_person_status);

        // Debounced listeners. The row itself is one of the three sources, and onClick tells them
        // apart by view id.
        ViewClicks.setDebouncedClickListener(callLayout, this);
        ViewClicks.setDebouncedClickListener(msgLayout, this);
        ViewClicks.setDebouncedClickListener(this, this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCurrentUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setData(Staff staff, boolean showMainJob) {
        this.showMainJob = showMainJob;
        setData(staff);
    }

    /**
     * staff must not be null, because it is dereferenced at once.
     */
    public void setData(Staff staff) {

        if (staff.getSearchEmployeeShowInfo() != null) {
            showJobAttributes = staff.getSearchEmployeeShowInfo().showJobAttributes;
            showActiveLevel = staff.getSearchEmployeeShowInfo().showActiveLevel;
            showMakeChat = staff.getSearchEmployeeShowInfo().showMakeChat;
            showMakePhone = staff.getSearchEmployeeShowInfo().showMakePhone;
        }
        tagView.setVisibility(GONE);
        // The tag shows only when showActiveLevel is set, an account exists and its activeLevel is
        // other than 1, such as 0 or 2.
        if (showActiveLevel && staff.account != null && staff.account.activeLevel != 1) {
            tagView.setVisibility(View.VISIBLE);
        }
        this.staff = staff;
        FileService fileService = TaurusSdk.getService(FileService.class);
        // A null URL is passed when the file service is missing or rejects the avatar.
        if (fileService != null && fileService.isValidUrl(staff.getAvatar())) {
            avatarView.setAvatar(staff.getName(), staff.getAvatar());
        } else {
            avatarView.setAvatar(staff.getName(), null);
        }

        // The display name is preferred; the plain name is used only when the display name is
        // empty.
        if (TextUtils.isEmpty(staff.getDisplayName())) {
            nameView.setText(staff.getName());
        }else{
            nameView.setText(staff.getDisplayName());
        }

        String dutyText;
        if (showMainJob) {
            Job job = staff.getMainJob();
            // Without a main job or its sorted organizations, the duty line is empty and hidden.
            // In this branch jobAttributesView keeps its previous visibility.
            if (job != null && job.getSortedOrganizations() != null) {
                String selfUnitCode = null;
                if (staff.getMainJob().getUnitOrg() != null) {
                    selfUnitCode = staff.getMainJob().getUnitOrg().getCode();
                }
                dutyText = OrganizationPath.buildNameChain(job.getSortedOrganizations(), selfUnitCode);
                // Falls back to the job name when the organization chain comes out empty.
                if (StringUtils4.isEmpty(dutyText)) {
                    dutyText = job.getName();
                }
            } else {
                dutyText = "";
            }
        } else {
            // Hidden first and shown only for non-empty attributes, so a reused row does not keep
            // an old value.
            jobAttributesView.setVisibility(GONE);
            if (showJobAttributes) {
                String jobAttributes = StaffJobs.getOrgJobAttributes(unitCode, staff);
                if (!StringUtils4.isEmpty(jobAttributes)) {
                    jobAttributesView.setVisibility(VISIBLE);
                    jobAttributesView.setText(jobAttributes);
                }
            }
            dutyText = StaffJobs.getOrgJobName(unitCode, staff);
        }
        // Empty duty text also hides the line, so it takes up no space.
        dutyView.setText(!StringUtils4.isEmpty(dutyText) ? dutyText : "");
        dutyView.setVisibility(!StringUtils4.isEmpty(dutyText) ? VISIBLE : GONE);

        // Each button shows only when the staff method and the matching show flag both allow it.
        setCallVisible(staff.showPhoneIcon());
        setMsgVisible(staff.showMsgIcon());

        // The enabled state comes from StaffPhoneHelper, separately from visibility, so a button
        // can be visible but disabled.
        callIcon.setEnabled(StaffPhoneHelper.isPhoneVisible(staff));
        msgIcon.setEnabled(StaffPhoneHelper.isChatVisible(staff));

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // Without a ConfigService the status text is left as it was.
        if (configService != null) {
            // The tenant flag defaults to true when unset. Without ownness data the status is
            // cleared.
            if (configService.getBoolean("tenant_config", "enable_open_ownness", true)
                    && staff.searchEmployeeShowInfo != null && staff.searchEmployeeShowInfo.ownness != null) {
                SpannableStringBuilder text = new SpannableStringBuilder();
                // 18.0F is passed as the emoji size. A null result adds no emoji, and only the
                // text is shown.
                SpannableString emotionText = IMInterface.getInterfaceImpl().handleEmotions(AppContext2.getInstance().getApplication(), staff.searchEmployeeShowInfo.ownness.emojiKey, 18.0F, true);
                if (emotionText != null) {
                    text.append(emotionText);
                }
                text.append(staff.searchEmployeeShowInfo.ownness.text);
                statusView.setText(text);
            } else {
                statusView.setText(null);
            }
        }
    }

    public void setMainJobDisplayType() {
    }

    public void setAvatarCover(boolean inactive) {
        // View.setForeground needs API 23, so older devices get no cover. true draws the inactive
        // cover color; false draws a transparent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (inactive) {
                avatarView.setForeground(new ColorDrawable(getContext().getResources().getColor(AppResources4.color.staff_inactive_avatar_cover)));
            } else {
                avatarView.setForeground(new ColorDrawable(getContext().getResources().getColor(AppResources4.color.transparent)));
            }
        }
    }

    public void setCallVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so rows line up with each other.
        callLayout.setVisibility((showMakePhone && visible) ? VISIBLE : View.INVISIBLE);
    }

    public void setMsgVisible(boolean visible) {
        msgLayout.setVisibility((showMakeChat && visible) ? VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in order: message, then call, then the row; a click from any other view
        // reports nothing. Every branch passes the staff from the last setData, which is null
        // before any binding.
        if (v.getId() == msgLayout.getId()) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(staff, OnItemClickListener.Type.TYPE_MESSAGE);
            }
        } else if (v.getId() == callLayout.getId()) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(staff, OnItemClickListener.Type.TYPE_PHONE);
            }
        } else if (v.getId() == this.getId()) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(staff, OnItemClickListener.Type.TYPE_ITEM);
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(Staff staff, int type);

        /**
         * Values passed as type to onItemClick: 0 for the row, 1 for phone, 2 for message.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
            int TYPE_ITEM = 0;

            int TYPE_PHONE = 1;

            int TYPE_MESSAGE = 2;
        }
    }

}
