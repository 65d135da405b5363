/*
 * Renders a group announcement card in a chat row. bindViews inflates the card into the row's
 * content stub and finds its header, body, footer and ding views. bindExtra reads announcement
 * JSON from the message's local extras or its custom extension and parses the action, style and
 * content sections. When parsing fails or no style is given, it falls back to default texts and a
 * template style. A click opens the announcement page through the UriOpener service when the
 * action has a URL. Subclasses supply the row layout and the initExtraViews and bindExtraViews
 * hooks.
 */
package taurus;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingtalkadapter.im.messageviw.announcement.GroupAnnouncementMessageVO;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public abstract class GroupAnnouncementHolder extends BaseMessageViewHolder {

    private View container;

    /**
     * 头部布局
     */
    private TUrlImageView headerIcon;
    private TaurusTextView headerTitle;

    /**
     * 内容
     */
    private TextView contentText;

    /**
     * 底部布局
     */
    private TUrlImageView footerIcon;
    private TaurusTextView footerText;

    /**
     * 标签
     */
    private ImageView dingIcon;

    public GroupAnnouncementHolder(boolean alignRight) {
        super(alignRight);
    }

    @Override
    public abstract int getLayoutId();

    /** The announcement card, inflated into the row's content stub. */
    public int getItemLayoutId() {
        return AppResources9.LayoutIds.taurus_chatting_group_announcement_item;
    }

    @Override
    protected void bindViews(Activity activity, View view) {
        super.bindViews(activity, view);
        // The card is inflated before the lookups below, which search the passed view for the
        // card's ids.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getItemLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }
        // Stored here because the parse fallback in bindExtra reads strings through this field, so
        // bindViews must run before bindExtra.
        this.activity = activity;
        container = view.findViewById(AppResources9.IdResources.group_announcement_container);

        headerIcon = (TUrlImageView) view.findViewById(AppResources9.IdResources.group_announcement_header_icon);
        headerTitle = (TaurusTextView) view.findViewById(AppResources9.IdResources.group_announcement_header_title);

        contentText = (TextView) view.findViewById(AppResources9.IdResources.group_announcement_content);

        footerIcon = (TUrlImageView) view.findViewById(AppResources9.IdResources.group_announcement_footer_icon);
        footerText = (TaurusTextView) view.findViewById(AppResources9.IdResources.group_announcement_footer_text);

        dingIcon = (ImageView) view.findViewById(AppResources9.IdResources.group_announcement_ding_icon);
        initExtraViews(view);
    }

    @Override
    public void bindExtra(Activity activity, final Message message, final int position) {
        super.bindExtra(activity, message, position);

        MessageContent messageContent = message.messageContent();
        // Messages without custom content skip all card binding and only run the subclass hook.
        if (!(messageContent instanceof CustomContentImpl)) {
            bindExtraViews(rootView);
            return;
        }
        String content = null;
        // Cached JSON in the local extras wins. Otherwise the custom extension map is serialized
        // to JSON and parsed below.
        if (message.localExtras() != null) {
            content = message.localExtras().get("group_announcement_content");
        }
        if (TextUtils.isEmpty(content)) {
            content = JSON.toJSONString(((CustomContentImpl) messageContent).extension());
        }

        GroupAnnouncementMessageVO contentVO = new GroupAnnouncementMessageVO();

        // Each section is read as a string from the top-level object and parsed into its own type.
        // If any step throws, sections set before the failure are kept and the content is replaced
        // by fallback header, body and footer strings.
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            GroupAnnouncementMessageVO.Action action = JSON.parseObject(jsonObject.getString("action"), GroupAnnouncementMessageVO.Action.class);
            contentVO.setAction(action);
            GroupAnnouncementMessageVO.Style style = JSON.parseObject(jsonObject.getString("style"), GroupAnnouncementMessageVO.Style.class);
            contentVO.setStyle(style);
            GroupAnnouncementMessageVO.Content reContent = JSON.parseObject(jsonObject.getString("content"), GroupAnnouncementMessageVO.Content.class);
            contentVO.setContent(reContent);

        } catch (Exception error) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "GroupAnnouncementMessageViewHolder", "groupAnnouncementMessage decrypt failed:", error);
            GroupAnnouncementMessageVO.Content reContent = new GroupAnnouncementMessageVO.Content();
            reContent.setHeaderText(this.activity.getString(AppResources9.StringIds.taurus_im_group_announcement));
            reContent.setBodyText(this.activity.getString(AppResources9.StringIds.taurus_im_unsupport_encrypt_version));
            reContent.setFooterText(this.activity.getString(AppResources9.StringIds.taurus_im_group_announcement));
            contentVO.setContent(reContent);
        }

        // Any card still without a style, including after a parse failure, gets the style parsed
        // from template "102".
        if (contentVO.getStyle() == null) {
            GroupAnnouncementMessageVO.Style reStyle = AnnouncementTemplateParser.getInstance().parseTemplate("102", GroupAnnouncementMessageVO.Style.class);
            contentVO.setStyle(reStyle);
        }
        applyStyle(contentVO);

        bindHeader(contentVO);

        // The ding icon shows only for messages that DingMessageUtils reports as ding messages.
        if (DingMessageUtils.isDingMessage(message)) {
            dingIcon.setVisibility(View.VISIBLE);
        } else {
            dingIcon.setVisibility(View.GONE);
        }

        bindBody(contentVO);

        bindFooter(contentVO);

        final GroupAnnouncementMessageVO.Action action = contentVO.getAction();
        // The click and long-click listeners are installed only when there is an action URL.
        // Without one, this bind clears the click listener and sets no long-click listener.
        if (action != null && !TextUtils.isEmpty(action.getActionUrl())) {
            container.setOnClickListener(v -> onAnnouncementClick(message, v));
            container.setOnLongClickListener(chatAnalytics);
        } else {
            container.setOnClickListener(null);
            TaurusLogger.error("_IM_GD_", "GroupAnnouncementMessageViewHolder", "actionUrl is empty!");
        }

        bindExtraViews(rootView);
    }

    private void onAnnouncementClick(Message message, View v) {
        final UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
        if (uriOpener != null) {
            // The user counts as an admin when their id is in the conversation's admin list or
            // equals the owner id in string form.
            boolean isAdmin = message.conversation().getAdmins().contains(SessionManager.getInstance().getUserId())
                    || TextUtils.equals(String.valueOf(message.conversation().getOwnerId()), SessionManager.getInstance().getUserId());
            StringBuilder url = AnnouncementUrls.buildUrl(message.conversation().conversationId(), String.valueOf(message.conversation().getOwnerId()), isAdmin, message.extension("groupAnnouncementId"));
            // When the deleted-flag extension is present, the last two characters of the built URL
            // are cut, the flag is appended as a parameter and "#/" is added. For example,
            // "...?id=5#/" with the flag true becomes
            // "...?id=5&groupAnnouncementHasDeleted=true#/".
            if (message.extension("groupAnnouncementHasDeleted") != null) {
                url = url.delete(url.length() - 2, url.length());
                url.append("&groupAnnouncementHasDeleted=");
                url.append(message.extension("groupAnnouncementHasDeleted"));
                url.append("#/");
            }
            // Nothing opens when the UriOpener service is not available.
            uriOpener.open(activity, Uri.parse(url.toString()));
        }
    }

    private void bindHeader(GroupAnnouncementMessageVO contentVO) {
        final GroupAnnouncementMessageVO.Content content = contentVO.getContent();
        final GroupAnnouncementMessageVO.Style style = contentVO.getStyle();
        // The header icon shows only when there is content; with no content the title is set to
        // empty.
        if (content == null) {
            headerIcon.setVisibility(View.GONE);
        } else {
            headerIcon.setVisibility(View.VISIBLE);
        }

        headerTitle.setText(content == null ? "" : content.getHeaderText());

        // Sizes are in dp. Colors go through Color.parseColor, which throws
        // IllegalArgumentException on an unknown color string. An empty color leaves the current
        // color in place.
        if (style != null) {
            headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getHeaderTextSize());
            if (!TextUtils.isEmpty(style.getHeaderTextColor())) {
                headerTitle.setTextColor(Color.parseColor(style.getHeaderTextColor()));
            }
        }
    }

    /**
     * The body text is empty when there is no content; its size and color follow the same rules as
     * the header.
     */
    private void bindBody(GroupAnnouncementMessageVO contentVO) {
        final GroupAnnouncementMessageVO.Content content = contentVO.getContent();
        contentText.setText(content == null ? "" : content.getBodyText());

        final GroupAnnouncementMessageVO.Style style = contentVO.getStyle();
        if (style != null) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getBodyTextSize());
            if (!TextUtils.isEmpty(style.getBodyTextColor())) {
                contentText.setTextColor(Color.parseColor(style.getBodyTextColor()));
            }
        }
    }

    private void bindFooter(GroupAnnouncementMessageVO contentVO) {
        final GroupAnnouncementMessageVO.Content content = contentVO.getContent();
        final GroupAnnouncementMessageVO.Style style = contentVO.getStyle();
        // Without a style the footer icon is hidden, and the footer text keeps its previous size
        // and color. The icon shows only when the style gives a footer icon URL.
        if (style == null) {
            footerIcon.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(style.getFooterIcon())) {
                footerIcon.setVisibility(View.GONE);
            } else {
                footerIcon.setVisibility(View.VISIBLE);
                footerIcon.setImageUrl(style.getFooterIcon());
            }

            footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFooterTextSize());
            if (!TextUtils.isEmpty(style.getFooterTextColor())) {
                footerText.setTextColor(Color.parseColor(style.getFooterTextColor()));
            }
        }
        // Set outside the style check, so the footer text always matches this message.
        footerText.setText(content == null ? "" : content.getFooterText());
    }

    private void applyStyle(GroupAnnouncementMessageVO contentVO) {
    }

    /**
     * Called at the end of bindViews with the row view.
     */
    protected abstract void initExtraViews(View view);

    /**
     * Called at the end of every bindExtra, including the early return for non-custom content.
     */
    protected abstract void bindExtraViews(View view);

    @Override
    public String getAccessibilityText() {
        // Spoken description: the sender name followed by the sent-notice accessibility string.
        return StringUtils3.join(new String[]{
                getSenderName(),
                getString(AppResources9.StringIds.dt_accessibility_conversation_send_notice)
        });
    }

    @Override
    public String getSummary() {
        return StringUtils3.join(new String[]{getString(AppResources9.StringIds.lst_msg_tip_group_announce)});
    }
}
