/*
 * Renders one row of chat search results: avatar, name, a message snippet or file card, and a
 * date. One setData takes a single message record; the other takes a grouped result and shows
 * either its only message or a tip with the match count. bindMessage switches between the snippet
 * text view and a file card inflated from a ViewStub the first time a file message appears.
 * viewFile stays null until then, so every path that hides the card checks it first.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.models.BaseChatMsgModel;
import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import taurus.AppStrings;
import taurus.ChatMessageUtils2;
import taurus.ChatMsgExtra;
import taurus.ChatSearchResult;
import taurus.FileTypeMapper;
import taurus.NameFormatter;
import taurus.TaurusManager;
import taurus.TextChatMsg;

public class SearchChatItemView extends RelativeLayout {

    private Context context;

    private AvatarImageView avatarView;
    private TextView nameView;
    /**
     * Holds the message snippet or the match-count tip, not a job title.
     */
    private TextView jobTitleView;
    private TextView dateView;

    /**
     * The stub is inflated at most once; viewFile keeps the inflated card for later binds.
     */
    ViewStub viewStubFile;
    View viewFile;

    public SearchChatItemView(Context context) {
        this(context, null);

    }

    public SearchChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchChatItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View v = inflate(context, AppStrings.layout.search_view_chat_select_item, this);

        avatarView = v.findViewById(AppStrings.id.staff_avatar);
        nameView = v.findViewById(AppStrings.id.staff_name);
        jobTitleView = v.findViewById(AppStrings.id.staff_job_title);
        dateView = v.findViewById(AppStrings.id.tv_date);
    }

    public void setData(SearchChatRecordModel searchChatRecordModel) {
        String groupOrPersonName = searchChatRecordModel.senderName;
        String icon = searchChatRecordModel.senderAvatar;
        String conversationTitle = searchChatRecordModel.conversationTitle;
        if (searchChatRecordModel.searchResult != null) {
            // Dates are shown only for records that carry a search result; createdAt is formatted
            // as epoch milliseconds.
            BaseChatMsgModel msg = ChatMessageUtils2.buildSearchResultModel(searchChatRecordModel.searchResult);
            bindMessage(msg);
            // The date pattern comes from a string resource and uses the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(TaurusManager.getApplication().getString(AppStrings.string.time_ymd), Locale.getDefault());
            long createdAt = searchChatRecordModel.searchResult.message.createdAt;
            dateView.setText(sdf.format(createdAt));
        } else {
            // With no result, the date is cleared and both the snippet and the file card are
            // hidden.
            dateView.setText("");
            jobTitleView.setVisibility(GONE);
            if (viewFile != null){
                viewFile.setVisibility(GONE);
            }
        }
        // Always takes the person path, so setAvatar is called even when the icon is empty.
        bindAvatar(false, groupOrPersonName, icon);
        // Shows the sender and the conversation as "sender > title" when a title is present,
        // otherwise just the sender.
        if (!TextUtils.isEmpty(conversationTitle)) {
            nameView.setText(groupOrPersonName + " > " + conversationTitle);
        } else {
            nameView.setText(groupOrPersonName);
        }
        nameView.setTextColor(context.getResources().getColor(AppStrings.color.taurus_standard_color_black_transparent_40));
        jobTitleView.setTextColor(context.getResources().getColor(AppStrings.color.taurus_standard_color_black));
    }

    public void setData(ChatSearchResult  searchChatResult) {

        String avatar = "";
        String name = "";

        // A count of 1 shows that record's message, which requires the record list to be
        // non-empty. Any other count hides the file card and shows the tip; a count of 5 puts "5"
        // into the format string.
        if (searchChatResult.getCount() == 1) {
            bindMessage(ChatMessageUtils2.buildSearchResultModel(searchChatResult.getRecords().get(0).searchResult));
        } else {
            if (viewFile != null){
                viewFile.setVisibility(GONE);
            }
            String tip = String.format(context.getString(AppStrings.string.search_chat_result_tip_format), searchChatResult.getCount() + "");
            jobTitleView.setText(tip);
            jobTitleView.setVisibility(VISIBLE);
        }

        // User labels come first, and a missing label becomes an empty string; without a user, the
        // conversation's icon and title are used.
        if (searchChatResult.getUser() != null) {
            UserBean.RichLabel a = searchChatResult.getUser().avatar;
            UserBean.RichLabel n = searchChatResult.getUser().name;
            avatar = a == null ? "" : a.value;
            name = n == null ? "" : n.value;

        } else {
            avatar = searchChatResult.getConversation().icon();
            name = searchChatResult.getConversation().title();
        }

        // getConversation is called on every path, so a grouped result must carry a conversation;
        // type 2 takes the group branch of bindAvatar.
        bindAvatar( searchChatResult.getConversation().type() == 2, name, avatar);

        nameView.setText(name);
    }

    /**
     * Only a group with an empty icon gets the default group drawable; every other case goes to
     * setAvatar.
     */
    private void bindAvatar(boolean isGroup, String name, String icon) {
        if (isGroup) {
            if (!TextUtils.isEmpty(icon)) {
                avatarView.setAvatar(name, icon);
            } else {
                avatarView.setImageResource(AppStrings.drawable.default_group_icon);
            }
        } else {
            avatarView.setAvatar(name, icon);
        }
    }


    /**
     * File messages show the card with the formatted content as the name, an icon chosen by the
     * title's file type, and the summary as the size. Text messages show the snippet. Other
     * message types leave visibility as it was.
     */
    private void bindMessage(BaseChatMsgModel messageModel) {
        if (messageModel instanceof ChatMsgExtra) {
            ChatMsgExtra extra = (ChatMsgExtra) messageModel;
            jobTitleView.setVisibility(GONE);
            // A ViewStub can be inflated only once, so the null check keeps this from running
            // again.
            if (viewStubFile == null) {
                viewStubFile = findViewById(AppStrings.id.view_stub_file);
                viewFile = viewStubFile.inflate();
            }
            viewFile.setVisibility(VISIBLE);
            TUrlImageView imageView = viewFile.findViewById(AppStrings.id.image_file);
            TextView tvFileName = viewFile.findViewById(AppStrings.id.tv_file_name);
            TextView tvFileSize = viewFile.findViewById(AppStrings.id.tv_file_size);

            tvFileName.setText(NameFormatter.formatText(messageModel.getContent()));
            imageView.setImageResource(FileTypeMapper.getFileType(extra.getTitle()).iconResId);
            tvFileSize.setText(extra.getSummary());
        } else if (messageModel instanceof TextChatMsg) {
            jobTitleView.setText(NameFormatter.formatText(messageModel.getContent()));
            jobTitleView.setVisibility(VISIBLE);
            if (viewFile != null){
                viewFile.setVisibility(GONE);
            }
        }

    }

}
