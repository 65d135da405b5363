/*
 * Renders one staff row in a contact picker: avatar, a name line with optional phone and domain
 * tag, job and subtitle lines, and the checkbox, remove, call, message and profile icons.
 * setShowType has to run before any bind call, because it sets showActionIcons and the checkbox
 * and remove-icon visibility that the bind path reads. The model entry points (setData with a
 * Staff or ContactModel, setDataFromPage, setDataFromSearch) work out the domain tag, the call and
 * chat permissions and the icon visibility. They then pass through the string setData overloads
 * into bindData, which reads nameTag as a SelectType key for the checkbox state, builds the name
 * and fills the subtitles. Clicks on the icons reach one OnItemClickListener together with an
 * ItemKey string.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.ContactModel;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.ExpansionMultiTextView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.contactselect.models.ContactStaffModel;
import com.alibaba.wukong.im.Conversation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

import taurus.ContactSelectUtils;
import taurus.DensityUtil;
import taurus.NameFormatter;
import taurus.R;
import taurus.SelectOverlayHelper;

/**
 * 员工选择条目
 *
 */

public class ContactStaffSelectItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Keys that arrive as nameTag or actionType and end up in bindData; only REQUIRED, SELECT,
     * UN_SELECT and DISABLE change the checkbox and enabled state there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
        String NORMAL = "normal";
        String REQUIRED = "required";
        String SELECT = "select";
        String UN_SELECT = "unSelect";
        String SECOND_CONV = "sec_conv";
        String DISABLE = "disable";
    }

    /**
     * Key string that onClick passes to OnItemClickListener along with the icon that was clicked.
     */
    public @interface ItemKey {
        String REMOVE = "remove";
        String SEND_MSG = "sendMsg";
        String PHONE_CALL = "phoneCall";
        String PROFILE = "profile";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
        //普通列表模式
        int NORMAL = 0;

        //搜索列表模式
        int SEARCH = 1;

        //搜索列表管理界面
        int CHECK = 2;

        //选择列表模式
        int SELECT = 3;

        /**
         * Multi-select list mode: the checkbox is shown and the action icons stay hidden.
         */
        int MULTI_SELECT = 4;
        //搜索列表选择
        int SEARCH_SELECT = 5;
        //搜索列表多选
        int SEARCH_MULTI_SELECT = 6;
        //多选列表模式,不可选中
        int MULTI_SELECT_INVISABLE = 7;

    }

    /**
     * Bracketed phone text placed after the name; bindJobInfo clears it and fills it only in the
     * search show types, and both name renderers read it.
     */
    private String phone;
    /**
     * When non-empty, bindData renders through setSpannableStringName, and in the search show
     * types this text replaces the composed name.
     */
    private String highLightName;
    private View staffInfoLayout;

    /**
     * Set by setShowType and turned on only for SEARCH; while it is false, bindModel hides both
     * the call and message icons.
     */
    private boolean showActionIcons;

    private boolean showSpecialAttention;
    /**
     * phoneCallEnabled and chatEnabled drive the selected state of the call and message icons;
     * bindModel resets both to true before it applies restrictions.
     */
    private boolean phoneCallEnabled = true;

    private boolean chatEnabled = true;
    private int showType;
    private boolean enableStatus;
    private boolean showDomainName = true;


    private Context context;
    private View rootView;
    private AvatarImageView avatarView;
    private View specialIcon;
    private TextView nameView;
    private TextView domainView;
    private TextView tagView;
    private ExpansionMultiTextView expansionTextView;
    private ImageView selectCheckbox;
    private View removeIcon;
    private IconFontImageView phoneCallIcon;
    private IconFontImageView sendMsgIcon;
    private IconFontImageView profileIcon;
    private TextView jobTypeView;
    private TextView mainJobView;
    private TextView crossTagView;
    private String domainTag;

    private View relNameInfoView;
    private OnItemClickListener onItemClickListener;

    /**
     * Stored by bindModel and applied in bindData: expandModeEnable goes to setExpandEnable, and
     * expandMode is passed negated to setText.
     */
    boolean expandMode;
    boolean expandModeEnable;
    /**
     * When true, bindData shows the nick name and the real name together if they differ.
     */
    boolean multiNameShow;

    /**
     * Unit whose job description and attributes bindJobInfo shows; it is used ahead of the
     * search-type job line when the width limit is off.
     */
    private String currentUnitCode;


    public ContactStaffSelectItemView(Context context) {
        this(context, null);
    }

    public ContactStaffSelectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout into this view and caches the children. Only profileIcon gets its
     * click listener here; the other icons are wired during binding.
     */
    public ContactStaffSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = View.inflate(context, R.layout.view_contact_staff_select_item, this);

        avatarView = (AvatarImageView) rootView.findViewById(R.id.staff_avatar);

        specialIcon = rootView.findViewById(R.id.special_icon);

        nameView = (TextView) rootView.findViewById(R.id.staff_name);
        domainView = (TextView) rootView.findViewById(R.id.tv_domain);
        tagView = (TextView) rootView.findViewById(R.id.staff_tag);
        expansionTextView = (ExpansionMultiTextView) rootView.findViewById(R.id.tv_expand_custom);

        selectCheckbox = (ImageView) rootView.findViewById(R.id.staff_select_checkbox);

        removeIcon = rootView.findViewById(R.id.icon_remove);

        phoneCallIcon = (IconFontImageView) rootView.findViewById(R.id.icon_phone_call);
        sendMsgIcon = (IconFontImageView) rootView.findViewById(R.id.icon_send_msg);

        profileIcon = (IconFontImageView) rootView.findViewById(R.id.icon_profile);
        // The profile icon is always drawn in its selected state.
        profileIcon.setSelected(true);
        profileIcon.setOnClickListener(this);

        staffInfoLayout = rootView.findViewById(R.id.ll_staff_info);

        jobTypeView = (TextView) rootView.findViewById(R.id.staff_job_type);

        mainJobView = (TextView) rootView.findViewById(R.id.staff_main_job);
        crossTagView = (TextView) rootView.findViewById(R.id.cross_tag);

        relNameInfoView = rootView.findViewById(R.id.rel_name_info);

    }

    /**
     * Conversation types are checked in a fixed order: interconnect, then normal group, then org
     * group. The first match picks the tag text, and any other conversation hides the tag.
     */
    public void updateTag(Conversation conversation) {
        if (ContactSelectUtils.isInterconnectConversation(conversation)) {
            crossTagView.setVisibility(View.VISIBLE);
            crossTagView.setText(R.string.tag_group_out);
        } else if (ContactSelectUtils.isNormalGroup(conversation)) {
            crossTagView.setVisibility(View.VISIBLE);
            crossTagView.setText(R.string.tag_group_dep);
        } else if (ContactSelectUtils.isOrgGroup(conversation)) {
            crossTagView.setVisibility(View.VISIBLE);
            crossTagView.setText(R.string.tag_group_unit);
        } else {
            crossTagView.setVisibility(View.GONE);
        }
    }

    public void cleanTag() {
        crossTagView.setVisibility(View.GONE);
    }

    public void setShowSpecialAttention(boolean showSpecialAttention) {
        this.showSpecialAttention = showSpecialAttention;
        if (showSpecialAttention) {
            specialIcon.setVisibility(View.VISIBLE);
        } else {
            specialIcon.setVisibility(View.GONE);
        }
    }

    public void setShowProfileIcon(boolean profileIconShow) {
        if (profileIconShow) {
            profileIcon.setVisibility(View.VISIBLE);
        } else {
            profileIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Call this before binding: bindData wires the remove click only when the remove icon is
     * already visible.
     */
    public void setShowType(int item) {
        this.showType = item;
        switch (showType) {
            case ShowType.SEARCH:
                showActionIcons = true;
                removeIcon.setVisibility(View.GONE);
                selectCheckbox.setVisibility(View.GONE);

                break;
            case ShowType.CHECK:
                showActionIcons = false;
                selectCheckbox.setVisibility(View.GONE);

                removeIcon.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) staffInfoLayout.getLayoutParams())
                        .addRule(RelativeLayout.START_OF, R.id.icon_remove);
                break;
            case ShowType.SELECT:
            case ShowType.SEARCH_SELECT:
                showActionIcons = false;
                removeIcon.setVisibility(View.GONE);
                selectCheckbox.setVisibility(View.GONE);
                break;
            case ShowType.MULTI_SELECT:
            case ShowType.SEARCH_MULTI_SELECT:
                showActionIcons = false;
                removeIcon.setVisibility(View.GONE);
                selectCheckbox.setVisibility(View.VISIBLE);
                break;
            case ShowType.MULTI_SELECT_INVISABLE:
                showActionIcons = false;
                removeIcon.setVisibility(View.GONE);
                selectCheckbox.setVisibility(View.INVISIBLE);
                break;
            // NORMAL and unknown values leave showActionIcons at its previous value.
            default:
                selectCheckbox.setVisibility(View.GONE);
                removeIcon.setVisibility(View.GONE);
                break;
        }
    }

    public void setShowDomainName(boolean showDomainName) {
        this.showDomainName = showDomainName;
    }

    /**
     * The call icon is always hidden on this path and only the message icon follows
     * showActionIcons. nameTag becomes the SelectType key and orgName the second subtitle line,
     * through the six-argument string overload.
     */
    public void setData(ContactModel model, String nameTag) {
        phoneCallIcon.setVisibility(View.GONE);
        sendMsgIcon.setVisibility(showActionIcons ? View.VISIBLE : View.GONE);
        if (showActionIcons) {
            // Calling counts as enabled only when the contact's domain code equals the querying
            // domain code; otherwise the icon is unselected and gets no listener.
            phoneCallEnabled = model.domainCode.equals(model.queryDomainCode);
            phoneCallIcon.setSelected(phoneCallEnabled);
            sendMsgIcon.setSelected(true);
            if (phoneCallEnabled) {
                phoneCallIcon.setOnClickListener(this);
            }
            sendMsgIcon.setOnClickListener(this);
        }

        setData(model.avatar, model.name, model.memoName, model.orgName, nameTag, false);
    }

    /**
     * Puts prebuilt text in as is, with no phone or domain handling; a null truncateAt falls back
     * to END.
     */
    public void setSpannableStringName(SpannableString spannableString, TextUtils.TruncateAt truncateAt) {

        nameView.setText(spannableString);
        nameView.setEllipsize(null == truncateAt ? TextUtils.TruncateAt.END : truncateAt);
    }

    public void setCurrentUnitCode(String unitCode) {
        this.currentUnitCode = unitCode;
    }

    /**
     * Wraps the staff in a ContactStaffModel and binds it with the width limit and expansion
     * turned off; setDataFromPage does exactly the same.
     */
    public void setData(Staff staff, String nameTag) {
        ContactStaffModel contactStaffModel = new ContactStaffModel(staff);
        bindModel(contactStaffModel, nameTag, false, false, false);
    }

    public void setDataFromPage(Staff staff, String nameTag) {
        ContactStaffModel contactStaffModel = new ContactStaffModel(staff);
        bindModel(contactStaffModel, nameTag, false, false, false);
    }

    /**
     * limitHalfScreenEnable arrives in bindModel as nameMaxWdithEnable, which selects the
     * strip-line org name in bindJobInfo.
     */
    public void setDataFromSearch(
            ContactStaffModel contactStaffModel,
            String nameTag,
            boolean limitHalfScreenEnable,
            boolean expandUnitModeEnable,
            boolean expandUnitMode
    ) {
        bindModel(contactStaffModel, nameTag, limitHalfScreenEnable, expandUnitModeEnable, expandUnitMode);
    }

    /**
     * Works out the domain tag, the call and chat permissions and the icon visibility. It then
     * hands the name and job text to bindJobInfo and the inactive flag to updateInactiveTag.
     */
    private void bindModel(
            ContactStaffModel contactStaffModel,
            String nameTag, boolean nameMaxWdithEnable,
            boolean expandModeEnable,
            boolean expandMode
    ) {

        boolean out = contactStaffModel.isOutDomainUser;
        String domainCode = contactStaffModel.getDomainCode();
        String queryDomain = contactStaffModel.getMyDomainCode();
        String outTag = contactStaffModel.getDomainTag();
        domainTag = buildDomainTag(out, domainCode, queryDomain, outTag);
        this.expandModeEnable = expandModeEnable;
        this.expandMode = expandMode;
        // Reset here so a reused row does not keep a restriction left over from the previous
        // model.
        phoneCallEnabled = true;
        chatEnabled = true;
        // Restrictions apply only when a visibility model exists and reports not visible. Each
        // code switches off one action: codes [PHONE_HIDE] disable calling but leave chat enabled.
        if (null != contactStaffModel
                .getVisibilityModel() && !contactStaffModel.getVisibilityModel().isVisibility()) {
            List<Staff.OperatorModel> serviceTypeModels = contactStaffModel
                    .getVisibilityModel().getServiceTypeModels();
            if (serviceTypeModels != null) {
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    String code = serviceTypeModels.get(i).getServiceTypeCode();

                    if ("PHONE_HIDE".equals(code)) {
                        phoneCallEnabled = false;
                    } else if ("CHAT_INVALID".equals(code)) {
                        chatEnabled = false;
                    }
                }
            }
        }

        boolean jobAttribute = contactStaffModel.isShowJobAttributes();
        boolean activeLevel = contactStaffModel.isShowActiveLevel();
        boolean msgIcon = contactStaffModel.isShowMakeChat();
        boolean phoneIcon = contactStaffModel.isShowMakePhone();

        if (showActionIcons) {
            // Reserves 66dp at the end of the name block whenever either icon may appear. It
            // replaces the block's params with LinearLayout params copied from the current ones.
            if (contactStaffModel.isShowPhoneIcon() || contactStaffModel.isShowMsgIcon()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relNameInfoView.getLayoutParams());
                layoutParams.setMarginEnd(DensityUtil.dip2px(context, 66.0F));
                relNameInfoView.setLayoutParams(layoutParams);
            }

            // Each icon needs both the model's permission flag (isShowMakePhone or isShowMakeChat)
            // and its display flag.
            phoneCallIcon.setVisibility(phoneIcon && contactStaffModel.isShowPhoneIcon() ? View.VISIBLE : View.GONE);
            if (msgIcon && contactStaffModel.isShowMsgIcon()) {
                sendMsgIcon.setVisibility(View.VISIBLE);
            } else {
                // While the call icon shows, the hidden message icon is INVISIBLE and keeps its
                // space; otherwise it collapses.
                sendMsgIcon.setVisibility(phoneCallIcon.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE);
            }
        } else {
            phoneCallIcon.setVisibility(View.GONE);
            sendMsgIcon.setVisibility(View.GONE);
        }

        // A visible icon shows as selected only when its action is permitted, but the listener is
        // attached either way. A click on a restricted icon therefore still reaches
        // OnItemClickListener.
        if (phoneCallIcon.getVisibility() == View.VISIBLE) {
            phoneCallIcon.setSelected(phoneCallEnabled);
            phoneCallIcon.setOnClickListener(this);
        }

        if (sendMsgIcon.getVisibility() == View.VISIBLE) {
            sendMsgIcon.setSelected(chatEnabled);
            sendMsgIcon.setOnClickListener(this);
        }

        bindJobInfo(contactStaffModel, nameTag, nameMaxWdithEnable, jobAttribute);
        updateInactiveTag(contactStaffModel.isInactive(), activeLevel);
    }

    /**
     * The inactive tag shows only when active-level display is on and the staff is inactive.
     */
    private void updateInactiveTag(boolean status, boolean isShowActiveLevel) {
        if (isShowActiveLevel && status) {
            tagView.setText(R.string.contact_staff_inactive);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the second subtitle line by priority. With the width limit on, it uses the strip-line
     * org name; otherwise, with a current unit code, the unit's job text; otherwise, in the search
     * show types, the main job line. mainJob becomes cardCompany and nameTag the select key.
     */
    private void bindJobInfo(
            ContactStaffModel contactStaffModel,
            String nameTag,
            boolean nameMaxWdithEnable,
            boolean isShowJobAttribute
    ) {
        String avatar = contactStaffModel.getAvatar();
        String name = contactStaffModel.getName();
        String mainJob = contactStaffModel.getMainJob();
        // Falls back to an empty string when the search staff or its user info is null.
        String customFields = null == contactStaffModel.getSearchStaff() ? "" : null == contactStaffModel.getSearchStaff().getUserInfo() ? "" : contactStaffModel.getSearchStaff().getUserInfo().customFields;
        String nickName = contactStaffModel.getDisplayName();

        String stripLineOrgName = "";
        if (nameMaxWdithEnable) {
            stripLineOrgName = contactStaffModel.getStripLineOrgName();
        } else if (!TextUtils.isEmpty(currentUnitCode)) {
            // 搜索页vo如果补充了unit和job信息
            jobTypeView.setVisibility(View.GONE);
            mainJob = contactStaffModel.getJobDesc(currentUnitCode);
            String jobAttributes = contactStaffModel.getJobAttributes(currentUnitCode);
            if (isShowJobAttribute && !TextUtils.isEmpty(jobAttributes)) {
                jobTypeView.setVisibility(View.VISIBLE);
                jobTypeView.setText(jobAttributes);
            }
        } else if (isSpecialShowType()) {
            stripLineOrgName = contactStaffModel.getMainJobLineDesc();
        }

        //专有
        phone = "";
        // The phone appears next to the name only in the search show types.
        if (isSpecialShowType()) {
            if (!TextUtils.isEmpty(contactStaffModel.getPhone())) {
                phone = contactStaffModel.getPhone();
            }
        }
        // Overwrites any value set through setmHighLightName before bindData reads it.
        this.highLightName = contactStaffModel.getHighLightName();

        //自定义字段处理
        setData(avatar, name, nickName, mainJob, stripLineOrgName, nameTag, false, customFields);
    }

    public void setmHighLightName(String mHighLightName) {
        this.highLightName = mHighLightName;
    }

    /**
     * The name is drawn in blue through NameFormatter, then any phone in brackets is added. The
     * domain goes to its own view, not into the name text. Showing the domain forces MIDDLE
     * ellipsizing, whatever truncateAt was given.
     */
    public void setSpannableStringName(String name, String domain, TextUtils.TruncateAt truncateAt) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(name)) {
            sb.append(NameFormatter.formatText(name, context.getResources().getColor(R.color.taurusColorBlue)));
        }
        // The phone comes from the field set by bindJobInfo, not from a parameter.
        if (!TextUtils.isEmpty(phone)) {
            sb.append(buildPhoneSpan(phone));
        }

        if (!TextUtils.isEmpty(domain) && showDomainName) {
            truncateAt = TextUtils.TruncateAt.MIDDLE;
            domainView.setVisibility(View.VISIBLE);
            domainView.setText(domain);
        } else {
            domainView.setVisibility(View.GONE);
        }

        nameView.setText(sb);
        nameView.setEllipsize(null == truncateAt ? TextUtils.TruncateAt.END : truncateAt);
    }

    /**
     * Used when there is neither a highlight nor a domain tag. It hides the domain view and draws
     * the name in the primary text color instead of blue.
     */
    public void setDefaultName(String name, TextUtils.TruncateAt truncateAt) {
        domainView.setVisibility(View.GONE);
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(name)) {
            sb.append(NameFormatter.formatText(name, context.getResources().getColor(R.color.textColorPrimary)));
        }
        if (!TextUtils.isEmpty(phone)) {
            sb.append(buildPhoneSpan(phone));
        }

        nameView.setText(sb);
        nameView.setEllipsize(null == truncateAt ? TextUtils.TruncateAt.END : truncateAt);
    }

    /**
     * Builds "(phone)": grey brackets come first, then the blue-formatted phone is inserted at
     * index 1, inside the grey span's range. A 12dp size span then covers the whole result.
     */
    private SpannableStringBuilder buildPhoneSpan(String targetString) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        ForegroundColorSpan greyColor = new ForegroundColorSpan(context.getResources().getColor(R.color.textColorSecondary));
        sb.append("(");
        sb.append(")");
        sb.setSpan(greyColor, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence userSpanName = NameFormatter.formatText(targetString, context.getResources().getColor(R.color.taurusColorBlue));
        sb.insert(1, userSpanName);
        AbsoluteSizeSpan spansmall = new AbsoluteSizeSpan(12, true);
        // Because the span is EXCLUSIVE_INCLUSIVE, text appended at the end of this builder would
        // also take the small size.
        sb.setSpan(spansmall, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * These three search modes show the phone and the highlighted name, and can show the main job
     * line.
     */
    private boolean isSpecialShowType() {
        return showType == ShowType.SEARCH || showType == ShowType.SEARCH_SELECT || showType == ShowType.SEARCH_MULTI_SELECT;
    }


    /**
     * Every string overload ends in bindData. A missing nick name, company or company name is
     * passed as an empty string, and customField as null.
     */
    public void setData(String cardIcon, String cardName,
                        String cardCompany, String actionType) {
        setData(cardIcon, cardName, "", cardCompany, "", actionType);
    }


    public void setData(String cardIcon, String cardName, String nickName,
                        String cardCompany, String actionType) {
        setData(cardIcon, cardName, nickName, cardCompany, "", actionType);
    }


    public void setData(String cardIcon, String cardName, String nickName, String cardCompany, String cardCompanyName,
                        String actionType) {
        bindData(cardIcon, cardName, nickName, cardCompany, cardCompanyName, actionType, false, null);
    }


    public void setData(String cardIcon, String cardName, String nickName, String cardCompany, String cardCompanyName, String subText, boolean nameMaxWdithEnable) {
        bindData(cardIcon, cardName, nickName, cardCompany, cardCompanyName, subText, nameMaxWdithEnable, null);
    }


    public void setData(String cardIcon, String cardName, String nickName, String cardCompany, String cardCompanyName, String subText, boolean nameMaxWdithEnable, String cumstomFields) {
        bindData(cardIcon, cardName, nickName, cardCompany, cardCompanyName, subText, nameMaxWdithEnable, cumstomFields);
    }


    public void setData(String cardIcon,
                        String cardName,
                        String nickName,
                        String cardCompanyName,
                        String actionType, boolean nameMaxWdithEnable) {
        bindData(cardIcon, cardName, nickName, "", cardCompanyName, actionType, nameMaxWdithEnable, null);
    }

    /**
     * Passes out as false, so the tag appears only when both codes are non-empty and different.
     */
    public void setDomainTag(String domainTag, String domainCode, String queryDomain) {
        this.domainTag = buildDomainTag(false, domainCode, queryDomain, domainTag);
    }

    /**
     * A disabled row gets the avatar overlay and the disabled title and subtitle colors; an
     * enabled row gets the primary and secondary colors back.
     */
    private void setEnableStatus(boolean enabled) {
        this.enableStatus = enabled;
        if (!enabled) {
            SelectOverlayHelper.setItemOverlay(getContext(), avatarView, true);
            nameView.setTextColor(getResources().getColor(R.color.contact_item_disable_title));
            expansionTextView.setTextColor(getResources().getColor(R.color.contact_item_disable_subtitle));
        } else {
            SelectOverlayHelper.setItemOverlay(getContext(), avatarView, false);
            nameView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            expansionTextView.setTextColor(getResources().getColor(R.color.textColorSecondary));
        }
    }

    /**
     * Maps the select key to a checkbox state, builds and renders the name, then sets the avatar,
     * the job line and the expandable subtitle.
     */
    private void bindData(String cardIcon, String cardName, String nickName, String cardCompany, String cardCompanyName, String typeKey, boolean nameMaxWidthEnable, String customField) {
        int type;
        // NORMAL, SECOND_CONV and any other key map to -1, which keeps the checkbox and enabled
        // state from the previous bind.
        switch (typeKey) {
            case SelectType.REQUIRED:
                type = 0;
                break;
            case SelectType.SELECT:
                type = 1;
                break;
            case SelectType.UN_SELECT:
                type = 2;
                break;
            case SelectType.DISABLE:
                type = 3;
                break;
            default:
                type = -1;
        }

        switch (type) {
            // REQUIRED is checked but locked and greys the row; DISABLE is unchecked and also
            // greyed.
            case 0:
                selectCheckbox.setSelected(true);
                selectCheckbox.setEnabled(false);
                setEnableStatus(false);
                break;
            case 1:
                selectCheckbox.setSelected(true);
                selectCheckbox.setEnabled(true);
                setEnableStatus(true);
                break;
            case 2:
                selectCheckbox.setSelected(false);
                selectCheckbox.setEnabled(true);
                setEnableStatus(true);
                break;
            case 3:
                selectCheckbox.setSelected(false);
                selectCheckbox.setEnabled(false);
                setEnableStatus(false);
                break;
        }

        String name;
        if (multiNameShow) {
            // Example: nickName "Ann" and cardName "Ann Lee" fill the my_contact_show_name format
            // with both values. An empty nick name, or one equal to cardName, gives just cardName.
            if (!TextUtils.isEmpty(nickName) && !TextUtils.equals(nickName, cardName)) {
                name = String.format(getContext().getString(R.string.my_contact_show_name), nickName, cardName);
            } else {
                name = cardName;
            }
        } else {
            name = !TextUtils.isEmpty(nickName) ? nickName : cardName;
        }

        // With a highlight, the truncation is left null. setSpannableStringName then uses MIDDLE
        // if a domain tag exists and END otherwise.
        if (!TextUtils.isEmpty(highLightName)) {
            name = isSpecialShowType() ? highLightName : name;
            setSpannableStringName(name, domainTag, null);
        } else {
            if (!TextUtils.isEmpty(domainTag)) {
                setSpannableStringName(name, domainTag, TextUtils.TruncateAt.MIDDLE);
            } else {
                setDefaultName(name, null);
            }
        }

        // The avatar is seeded with the card name, falling back to the nick name when the card
        // name is empty.
        avatarView.setAvatar(TextUtils.isEmpty(cardName) ? nickName : cardName, cardIcon);
        // Needs setShowType(CHECK) beforehand; otherwise the remove icon never gets a listener.
        if (removeIcon.getVisibility() == View.VISIBLE) {
            removeIcon.setOnClickListener(this);
        }

        mainJobView.setText(cardCompany);
        mainJobView.setVisibility(TextUtils.isEmpty(cardCompany) ? GONE : VISIBLE);
        expansionTextView.setExpandEnable(expandModeEnable);
        // The formatted custom field comes first and the company name second; the view hides only
        // when both are empty.
        expansionTextView.setText(Arrays.<CharSequence>asList(NameFormatter.formatText(customField), cardCompanyName), !expandMode);
        expansionTextView.setVisibility(!TextUtils.isEmpty(cardCompanyName) || !TextUtils.isEmpty(customField) ? VISIBLE : GONE);
    }

    public void setMultiNameShow(boolean isMultiNameShow) {
        multiNameShow = isMultiNameShow;
    }

    private String buildDomainTag(boolean out, String domainCode, String queryDomain, String outTag) {

        if (TextUtils.isEmpty(outTag)) {
            return "";
        } else if (out || (!TextUtils.isEmpty(domainCode) && !TextUtils.isEmpty(queryDomain) && !TextUtils.isEmpty(outTag) && !TextUtils.equals(domainCode, queryDomain))) {
            return " @" + outTag;
        } else {
            return "";
        }
    }

    public AvatarImageView getAvatar() {
        return avatarView;
    }


    /**
     * Copies the row's selection onto the checkbox so the two stay in step.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        selectCheckbox.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectCheckbox.setEnabled(enabled);
    }

    /**
     * Changes only the checkbox's enabled state; the row itself stays enabled.
     */
    public void setSelectable(boolean visible) {
        selectCheckbox.setEnabled(visible);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped. Otherwise the clicked view is matched against
        // the four icons and reported with its ItemKey.
        if (onItemClickListener != null) {
            if (v.equals(removeIcon)) {
                onItemClickListener.onItemClick(removeIcon, ItemKey.REMOVE);
            } else if (v.equals(sendMsgIcon)) {
                onItemClickListener.onItemClick(sendMsgIcon, ItemKey.SEND_MSG);
            } else if (v.equals(phoneCallIcon)) {
                onItemClickListener.onItemClick(phoneCallIcon, ItemKey.PHONE_CALL);
            } else if (v.equals(profileIcon)) {
                onItemClickListener.onItemClick(profileIcon, ItemKey.PROFILE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String key);
    }
}
