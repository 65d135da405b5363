/*
 * Binds chat-record search hits to rows of one inflated layout: sender avatar and display name, a
 * preview of the message text with search matches coloured, and the message date. addItems appends
 * to an internal list and clearItems empties it, and each call is followed by a full refresh.
 * bindItem derives the preview from the message content type and swaps @ open ids for nicknames.
 * It then colours the highlight ranges that fit inside that text. A tap on a row hands its
 * AIMSearchChatResult to the listener set through setResultClickListener, read when the tap
 * happens.
 */
package com.alibaba.taurus.im.chatsearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgStructElement;
import com.alibaba.android.ark.AIMMsgStructElementType;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.android.ark.AIMSearchHighlightRange;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.MessageDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import taurus.AppResources9;
import taurus.ImLog;
import taurus.MediaUrlResolver2;
import taurus.MessageTextConverter;
import taurus.SearchResultItem;
import taurus.StringUtils3;
import taurus.TaurusManager;

public class ChatRecordAdapter extends RecyclerView.Adapter {

    private final String tag = "ChatRecordAdapter";
    private final Context context;
    private final List<SearchResultItem> items;

    /**
     * The pattern yields a four-digit year, a two-digit month and a two-digit day separated by
     * slashes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    /**
     * Read once from the application resources when the adapter is built; binding only takes its
     * colour and never attaches this instance to text.
     */
    private final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.taurus_text_color_blue));
    private OnResultClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a SearchResultViewHolder from
        // createItemView.
        bindItem((SearchResultViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public ChatRecordAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, which lets later pages of results add to earlier ones; a null
     * list is ignored but the refresh still runs.
     */
    public void addItems(List<SearchResultItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public SearchResultViewHolder createItemView(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(
            LayoutInflater.from(context).inflate(AppResources9.LayoutIds.item_chat_record, parent,
                false));
    }

    public void bindItem(final SearchResultViewHolder holder, int position) {
        final SearchResultItem item = items.get(position);
        final AIMSearchChatResult searchResult = item.result;
        // When the result or its message is null, no view in the row is set here; only the click
        // listener below is installed.
        if (searchResult != null && searchResult.message != null) {
            // An avatar url that fails MediaUrlResolver2.isValidUrl is replaced by null, so only
            // the subtitle is passed along.
            if (MediaUrlResolver2.isValidUrl(item.url)) {
                holder.avatarView.setAvatar(item.subtitle, item.url);
            } else {
                holder.avatarView.setAvatar(item.subtitle, null);
            }
            holder.nameView.setText(item.title);

            if (searchResult.message.content != null) {
                // Starts empty: a message with bizText set whose content type is none of text,
                // struct or custom shows an empty preview.
                String content = "";
                // The content-type branches run only when bizText is non-empty; without it the
                // plain text content is used directly, when present.
                if (searchResult.message.bizInfo != null && !TextUtils.isEmpty(
                    searchResult.message.bizInfo.bizText)) {
                    if (searchResult.message.content.contentType
                        == AIMMsgContentType.CONTENT_TYPE_TEXT) {
                        content = searchResult.message.content.textContent.text;
                    } else if (searchResult.message.content.contentType
                        == AIMMsgContentType.CONTENT_TYPE_STRUCT) {
                        // Struct content is rebuilt by joining elements in order: a uid element
                        // adds its prefix then its default nick, a text element adds its text, and
                        // other types add nothing. For example, a uid with prefix "@" and nick
                        // "Ann" followed by text " hi" gives "@Ann hi".
                        ArrayList<AIMMsgStructElement> list = searchResult.message.content.getStructContent().elements;
                        if (list != null) {
                            StringBuilder sb = new StringBuilder();
                            for (AIMMsgStructElement element : list) {
                                if (element.elementType
                                    == AIMMsgStructElementType.ELEMENT_TYPE_UID) {
                                    sb.append(element.uidElement.prefix);
                                    sb.append(element.uidElement.defaultNick);
                                } else if (element.elementType
                                    == AIMMsgStructElementType.ELEMENT_TYPE_TEXT) {
                                    sb.append(element.textContent.text);
                                }
                            }

                            // Only a non-empty result replaces content; the message is wrapped in
                            // a Message delegate so MessageTextConverter can read its @ open ids,
                            // which StringUtils3.replaceAtOpenIds then swaps in the text.
                            if (!TextUtils.isEmpty(sb.toString())) {
                                String textContent = sb.toString();
                                Message message = MessageDelegate.Companion.createDelegate(searchResult.message);
                                content = StringUtils3.replaceAtOpenIds(textContent,
                                    MessageTextConverter.INSTANCE.getAtOpenIds(message.messageContent()));
                            }
                        }
                    } else if (searchResult.message.content.contentType
                        == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
                        // Custom content is JSON in binaryData; only the first entry of
                        // attachments is read, its extension giving replyContent as the preview
                        // and atListJson as a map from open-id keys to nicknames.
                        JSONObject json = (JSONObject) JSON.parse(
                            searchResult.message.content.customContent.binaryData);
                        if (json != null) {
                            JSONArray array = json.getJSONArray("attachments");

                            if (array != null && array.size() > 0) {
                                JSONObject atListJson = ((JSONObject) array.get(
                                    0)).getJSONObject(
                                    "extension").getJSONObject("atListJson");
                                content = ((JSONObject) array.get(0)).getJSONObject(
                                    "extension").getString("replyContent");

                                if (atListJson != null) {
                                    Set<String> keys = atListJson.keySet();

                                    Map<Long, String> openIdNickNameMap = new HashMap<>();
                                    // Keys that do not parse as long are logged and skipped, so
                                    // one bad key leaves the other replacements intact; keys "123"
                                    // and "abc" yield a map holding only 123.
                                    for (String s : keys) {
                                        try {
                                            openIdNickNameMap.put(Long.parseLong(s),
                                                atListJson.getString(s));
                                        } catch (Exception e) {
                                            ImLog.logError(tag, "long parse error:" + s);
                                        }
                                    }

                                    content = StringUtils3.replaceAtOpenIds(content, openIdNickNameMap);
                                }
                            }
                        }
                    }
                } else if (searchResult.message.content.textContent != null) {
                    content = searchResult.message.content.textContent.text;
                }

                // Each range that ends within the preview is coloured; a range past the end is
                // logged with the whole result and skipped, while the others still apply. With a
                // 10-character preview, start 2 length 3 colours characters 2 to 4, but start 8
                // length 3 needs 11 characters and is skipped.
                if (searchResult.ranges != null && searchResult.ranges.size() > 0) {
                    SpannableString span = new SpannableString(content);
                    for (AIMSearchHighlightRange range : searchResult.ranges) {
                        if (content.length() >= (range.start + range.length)) {
                            // each range needs its own span object, a reused one would only be moved
                            span.setSpan(new ForegroundColorSpan(highlightSpan.getForegroundColor()), range.start,
                                range.start + range.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            String info =
                                "setSpan error:content:" + content + ";" + JSON.toJSONString(
                                    searchResult);
                            ImLog.logError(tag, info);
                        }
                    }
                    holder.contentView.setText(span);
                } else {
                    holder.contentView.setText(content);
                }
            }
            // createdAt is handed to Date, which reads it as milliseconds since the epoch.
            holder.dateView.setText(dateFormat.format(new Date(searchResult.message.createdAt)));
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // taps; searchResult is passed as bound and may be null.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultClick(searchResult);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Both overrides defer to RecyclerView defaults, so every row shares one view type and items
     * carry no stable ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setResultClickListener(OnResultClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's views by id once when the row is inflated, so each binding reuses them.
     */
    static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, contentView, dateView;
        private AvatarImageView avatarView;
        private View rootView;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentView = (TextView) itemView.findViewById(
                AppResources9.IdResources.content);
            nameView = (TextView) itemView.findViewById(AppResources9.IdResources.name);
            dateView = (TextView) itemView.findViewById(AppResources9.IdResources.date);
            avatarView = (AvatarImageView) rootView.findViewById(
                AppResources9.IdResources.avatar);
        }
    }

    /**
     * Receives the raw search result behind a tapped row.
     */
    public interface OnResultClickListener {
        void onResultClick(AIMSearchChatResult item);
    }
}
