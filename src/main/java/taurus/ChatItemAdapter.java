/*
 * Binds chat Messages to list rows through DisplayConfig holders that ChatItemFactory creates per
 * display type. getView reuses a recycled row only if its holder's view type equals the message's
 * type ordinal, then pushes the adapter's conversation state (type, id, title, theme, quote, time
 * header, chat mode) into the holder and binds it. Binding also has side effects: the last
 * received message is marked viewed, a conversation tip is reported once, holders are indexed by
 * message ID when the conversation type is 4, and rich-text card holders are collected so
 * release() can free them. Setters such as setConversationId and setQuoteMessage affect only rows
 * bound after they are called.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天页面的adapter实现类
 */
public class ChatItemAdapter extends BaseListAdapter {

    /**
     * Forwarded to each holder via setTimeVisible; separate from isTimeVisible, which decides
     * whether nearby time headers are merged.
     */
    private boolean timeVisible;
    private final int chatMode;
    private long conversationType;
    private long conversationId;
    /**
     * Rows showing this message, or a combined message containing it, are bound highlighted.
     */
    private Message quoteMessage;
    private String conversationTitle;
    private final DisplayConfig.OnItemBindListener itemListener;
    private String chatTag;
    private long currentUserId;
    /**
     * Passed to user-message holders for content translation; a value of zero or less also
     * unchecks their rows.
     */
    private float textSize;
    private View.OnClickListener itemClickListener;
    /** key: 消息ID，value: holder */
    private Map<Long, DisplayConfig> messageViewMap;

    /**
     * Three states: 0 means the tip extension has not been parsed yet, -1 means there is no tip to
     * report or it was already reported, and a positive value is the tip message ID being waited
     * for.
     */
    private long conversationTipMsgId = 0L;

    private ChatThemeItemObject chatTheme;
    private final ChatFilter chatFilter;

    private final ItemCleaner cleaner;

    /**
     * Holds every rich-text card holder bound so far so release() can release each one; rebinding
     * the same holder keeps a single entry.
     */
    private Set<RichTextCardChatItem> richTextItems = new HashSet<>();

    /**
     * When canDecorate returns true, getView skips read marking and conversation-tip handling.
     */
    public interface ChatFilter {
        boolean canDecorate();
    }

    @Override
    public String getItemKey(Object item) {
        // Items are keyed by their message ID as a string; the cast requires every item to be a
        // Message.
        return getMessageIdString((Message) item);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ChatItemAdapter(Activity activity, List<Message> items, int chatMode, long conversationType,
                           DisplayConfig.OnItemBindListener itemListener,boolean timeVisible, ChatFilter chatFilter) {
        super(activity, items);
        this.chatMode = chatMode;
        this.conversationType = conversationType;
        // The current user ID is read once here and reused for every bind, including the
        // sent-by-user check.
        this.currentUserId = AppContext2.getInstance().getAppDelegate().getCurrentUserId();
        this.itemListener = itemListener;
        // The map exists only once the adapter has conversation type 4 (here or through
        // setConversationType). Otherwise getMessageViewMap returns null.
        if (this.conversationType == 4) {
            messageViewMap = new HashMap<Long, DisplayConfig>();
        }
        this.timeVisible = timeVisible;
        this.chatFilter = chatFilter;

        this.cleaner = new ItemCleaner(activity, this);
    }

    public void setConversationType(long conversationType, boolean autoNotify) {
        // Passing the current type again does nothing, not even a notify. Switching to 4 creates
        // the holder map if it is absent; switching away keeps the existing map.
        if (this.conversationType != conversationType) {
            this.conversationType = conversationType;
            if (conversationType == 4 && messageViewMap == null) {
                messageViewMap = new HashMap<Long, DisplayConfig>();
            }
            if (autoNotify) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }


    public void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void setItems(List list) {
        // Replaces the list without notifying; call notifyDataSetChanged afterwards for the rows
        // to refresh.
        items = list;
    }

    public void setQuoteMessage(Message quoteMessage) {
        this.quoteMessage = quoteMessage;
    }

    public boolean isPositionValid(int position) {
        // Checks only the upper bound; getMessage also rejects negative positions.
        return position < getCount();
    }

    @Override
    public View getView(int position,  View convertView, final ViewGroup parent) {
        final Message message  = getMessage(position);
        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        if (type == null) {
            TraceUtil.recordTrace("im", "ChatItemAdapter", StringUtils3.concat("getView position: ", String.valueOf(position), ", message.msgDisplayType is null"));
            // With no display type nothing is bound and the recycled view is handed back as it
            // came.
            return convertView;
        }
        View view = null;
        DisplayConfig holder;
        // 当需要重用view的时候，检查下view的类型是否一致
        if(convertView == null || ((DisplayConfig)convertView.getTag()).getViewType() == type.ordinal()) {
            view = convertView;
        }
        if (view == null) {
            holder = ChatItemFactory.create(message,type);
            holder.setConversationType(this.conversationType);
            holder.setItemBindListener(this.itemListener);
            view = holder.inflate(this.activity, parent); //inflate layout
            view.setTag(holder);
        } else {
            holder = (DisplayConfig) view.getTag();
            // Clears the previous message's state and views before the holder is bound to the new
            // message.
            holder.onRecycle();
            holder.resetViews();
        }
        holder.bindView(view);
        if(holder instanceof AudioMessageHolder){
            BootstrapHolder holderManager = BootstrapHolder.getInstance();
            // Registers the voice view with the shared BootstrapHolder listener list and syncs it
            // with the current playback state.
            holderManager.addListener(((AudioMessageHolder)holder).voicePlayView);
            ((AudioMessageHolder) holder).voicePlayView.updateUIFromPlayer();
        }
        if(holder instanceof VoiceMsgBaseHolder){
            ((VoiceMsgBaseHolder)holder).cancelVoiceDownload(!message.equals(holder.getMessage()));
        }
        if (holder instanceof NameLoaderItem) {
            ((NameLoaderItem) holder).reset();
        }
        holder.setParent(parent);
        holder.setViewType(type.ordinal());
        holder.setChatTheme(chatTheme);

        // Only rows whose root is a ViewGroup get the item click listener.
        if (view instanceof ViewGroup && null != itemClickListener) {
            view.setOnClickListener(itemClickListener);
        }

        long msgTime = getMessageTime(message);
        boolean showMsgTime = true;
        // The time header is hidden when the previous message is less than 15 minutes (900,000 ms)
        // away in either direction. Example: previous at 10:00:00 and this at 10:14:59 differ by
        // 899,000 ms, so it is hidden; at 10:15:00 it is shown. Position 0 always shows it.
        if (isTimeVisible()) {
            if (position > 0) {
                int lastPosition = position - 1;
                Message lastMessage = (Message) items.get(lastPosition);
                if(lastMessage != null) {
                    long lastMsgTime = getMessageTime(lastMessage);
                    if(Math.abs(Long.valueOf(msgTime-lastMsgTime)) < 15*60*1000) {
                        showMsgTime = false;
                    }
                }
            }
        } else {
            showMsgTime = true;
        }

        // Quote highlighting wins over the special highlight given to messages tagged 300.
        if (message.equals(quoteMessage) || CombineMsgUtils.isMessageInCombine(message, quoteMessage)) {
            holder.setHighlighted(true);
        } else {
            if (isSpecialMessage(message)) {
                holder.setSpecialHighlighted(true);
            } else {
                holder.setHighlighted(false);
            }
        }

        // Set again because a reused holder skipped the setup done when it was created.
        holder.setConversationType(this.conversationType);
        holder.setConversationId(this.conversationId);
        holder.setConversationTitle(this.conversationTitle);
        holder.setMessage(message);
        holder.setPositionInfo(position, showMsgTime, msgTime);
        holder.setMessageTime(msgTime);
        holder.setChatMode(chatMode);
        holder.bind(this.getActivity(), currentUserId, message,position);

        // Read marking and tip handling run only when there is no filter or the filter declines
        // decoration.
        if (chatFilter == null || !chatFilter.canDecorate()) {
            if (!MessageStatusHelper.getInstance().isSentByUser(currentUserId, message)){
                // 最后一条消息标记为已读
                if ((items.size() - 1) == position) {
                    // A message-extension plugin for the conversation's biz code takes over if one
                    // is registered; otherwise viewMessage is called directly.
                    MessageExtensionPlugin messageExtensionPlugin = PluginManager.getInstance().getModule(com.alibaba.android.dingtalk.plugin.biz.Module.IM)
                            .getPlugin(ConversationBizCode.fromConversation(message.conversation()), MessageExtensionPlugin.class);
                    if(null != messageExtensionPlugin) {
                        messageExtensionPlugin.applyExtension(message);
                    } else {
                        message.viewMessage();
                    }
                }
            }
            updateConversationTip(message);
        }

        // Builds the message's info first, so the type-4 block can read it back through
        // getBuildInfo.
        ChatMessageBuilder2.getInstance().build(message,conversationType);

        if (conversationType == 4) {
            if (message.messageContent() != null
                    && MessageUtils2.isTrackable(message) ){
                // Only trackable messages with content are indexed by message ID, letting callers
                // of getMessageViewMap find the holder that shows them.
                messageViewMap.put(message.messageId(), holder);
            }
            ChatMessageBuilder2.BuildInfo buildInfo = ChatMessageBuilder2.getInstance().getBuildInfo(message.messageId());
            holder.setBuildInfo(buildInfo);
            if (holder.durationView != null) {
                String durationText = null;
                if (buildInfo != null) {
                    // Durations are whole seconds, shown as minutes and seconds once a minute is
                    // reached. Example: 125,000 ms gives 125 s, minute 2 and second 5, so 2, the
                    // prime symbol, 5, the double-prime symbol; 45,000 ms gives 45 and the
                    // double-prime symbol; under 1,000 ms the text stays null and the view is
                    // cleared.
                    long duration = buildInfo.durationMillis / 1000;
                    long minute = duration / 60;
                    if (minute > 0) {
                        long second = duration % 60;
                        durationText = StringUtils3.concat(String.valueOf(minute), PunctuationUtils.getPrimeSymbol(), String.valueOf(second), PunctuationUtils.getDoublePrimeSymbol());
                    } else if (duration != 0) {
                        durationText = StringUtils3.concatValues(duration, PunctuationUtils.getDoublePrimeSymbol());
                    }
                }
                holder.durationView.setText(durationText);
            }
        }

        if(holder instanceof AbsUserMsgViewHolder ) {
            ((AbsUserMsgViewHolder)holder).setContentTranslation(textSize);
        }
        if (holder instanceof AbsUserMsgViewHolder) {
            // Outside multi-select (no positive text size) no row is checked; in it, bind checked
            // the rows whose messages are picked.
            if(textSize <= 0) {
                ((AbsUserMsgViewHolder)holder).setCheckedState(false);
            }
        }

        if (holder instanceof BaseMarkdownItem) {
            ((BaseMarkdownItem)holder).updateNameText(chatTag);
            ((BaseMarkdownItem)holder).setContentType(chatMode);
        }

        if(holder instanceof RichTextCardChatItem) {
            // Collected so release() can free every rich-text holder created by this adapter.
            richTextItems.add((RichTextCardChatItem)holder);
        }

        holder.setTimeVisible(timeVisible);
        if (this.itemListener != null) {
            // The listener sees the row only after the holder is fully bound.
            this.itemListener.onItemBind(position, message , view);
        }

        // Accessibility text is the holder's description prefix followed by its suffix.
        view.setContentDescription(StringUtils3.concat(holder.getDescriptionPrefix(), holder.getDescriptionSuffix()));

        // 设置附加view的描述信息
        final View viewR = holder.getAccessoryView();
        if(viewR != null) {
            viewR.setContentDescription(holder.getAccessoryDescription());
        }

        return view;
    }

    /**
     * The conversation's "conversationTip" extension is parsed only while the state is 0, so once
     * per tip. Example: {"tipMsgId":1234} stores 1234; binding message 1234 then reports the tip
     * with chatTag and sets -1 so it is not reported again. A zero tipMsgId or a null parse result
     * gives -1; an empty extension resets the state to 0 so a later tip is parsed afresh.
     */
    private void updateConversationTip(Message message) {
        if (message != null && message.conversation() != null) {
            String tipExt = message.conversation().privateExtension("conversationTip");
            if (!TextUtils.isEmpty(tipExt)) {
                if (conversationTipMsgId == 0) {
                    JSONObject tipJson = (JSONObject) JsonUtils.parse(tipExt);
                    if (tipJson != null) {
                        conversationTipMsgId = NumberUtils.toLong(tipJson.getLong("tipMsgId"), -1);
                        conversationTipMsgId = (conversationTipMsgId == 0 ? -1 : conversationTipMsgId);
                    } else {
                        conversationTipMsgId = -1;
                    }
                }
            } else {
                conversationTipMsgId = 0;
            }

            if (conversationTipMsgId > 0 && message.messageId() == conversationTipMsgId) {
                ConversationTipApiImpl.getInstance().viewConversationTip(chatTag);
                conversationTipMsgId = -1;
            }
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    protected long getMessageTime(Message message) {
        // A null message counts as time 0.
        if (message == null) {
            return 0;
        }

        // Combined messages take the combine box's creation time, so time headers follow the box
        // rather than the wrapper message.
        if (CombineMsgUtils.hasCombineBox(message)) {
            CombineBox combineBox = CombineMsgUtils.getCombineBox(message);
            if (combineBox != null) {
                return combineBox.getCreatedAt();
            }
        }
        return message.createdAt();
    }

    protected boolean isTimeVisible(){
        // Always true here, so the else branch in getView is reached only through an override.
        return true;
    }

    /** The chat mode the rows are bound in; 0 for an ordinary chat. */
    public int getChatMode() {
        return chatMode;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType can return; card types add up to 99 to a
        // display-type ordinal.
        return 1024;
    }

    @Override
    public int getItemViewType(int position) {
        Message message  = getMessage(position);
        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        // A missing message or type falls back to the FromUnknown ordinal, so the list always
        // receives a valid type.
        if (message == null || type == null) {
            TraceUtil.recordTrace("im", "ChatItemAdapter", StringUtils3.concat(
                    "getItemViewType position: ", String.valueOf(position),
                    (message == null) ? ", message is null " : ", message.msgDisplayType is null",
                    ", return 1 (MsgDisplayType.FromUnknown.ordinal()) instead"
            ));
            return MsgDisplayType.FromUnknown.ordinal();
        }
        // Card types take precedence, so interactive cards from different apps use separate
        // recycle pools.
        int cardType = getCardViewType(message);
        if (cardType > 0) {
            return cardType;
        }
        return type.ordinal();
    }

    public Message getMessage(int position) {
        int size = items.size();
        // Out-of-range positions, negative ones included, give null.
        if (position < 0 || position >= size) {
            return null;
        } else {
            return (Message) items.get(position);
        }
    }

    /**
     * 返回CardViewType
     */
    public int getCardViewType(Message message) {
        // Returns -1 for non-card types. An interactive card gets its ordinal plus the absolute
        // appId hashCode mod 100; a hash of -357, for example, adds 57. An aggregation card gets
        // this key only when its combine type is 2606 and its last combined message is an
        // interactive card, whose appId is then used. Any other card falls back to FromUnknown's
        // ordinal.
        MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
        if (type == MsgDisplayType.ToInteractiveCard || type == MsgDisplayType.ToInteractiveCardDX || type == MsgDisplayType.FromInteractiveCard ||
                type == MsgDisplayType.FromInteractiveCardDX || type == MsgDisplayType.InteractiveCardNoAvatar || type == MsgDisplayType.InteractiveCardDXNoAvatar || type == MsgDisplayType.AggregationCard) {
            if(type == MsgDisplayType.AggregationCard) {
                CombineBox combineBox = CombineMsgUtils.getCombineBox(message);
                if (combineBox != null && combineBox.getCombineType() == 2606) {
                    List<Message> msgs = combineBox.getItems();
                    if(msgs != null && msgs.size() > 0) {
                        Message msg = msgs.get(msgs.size() - 1);
                        if(msg.messageContent() instanceof MessageContent.InteractiveCardContent) {
                            String appId = ((MessageContent.InteractiveCardContent)(msg.messageContent())).getAppId();
                            return type.ordinal() + Math.abs(appId.hashCode()) % 100;
                        }
                    }
                }
            } else if(message.messageContent()!= null && message.messageContent() instanceof MessageContent.InteractiveCardContent) {
                String appId = ((MessageContent.InteractiveCardContent)(message.messageContent())).getAppId();
                return type.ordinal() + Math.abs(appId.hashCode()) % 100;
            }
        } else {
            return -1;
        }
        return MsgDisplayType.FromUnknown.ordinal();
    }

    public String getMessageIdString(Message message) {
        return String.valueOf(message.messageId());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void cleanup() {
        this.cleaner.clean();
    }



    /**
     * 设置item的点击监听
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public Map<Long, DisplayConfig> getMessageViewMap() {
        return messageViewMap;
    }

    private boolean isSpecialMessage(Message message) {
        // Only tag 300 marks a message as special.
        if (message.tag() != 300L) {
            return false;
        }
        return true;
    }

    public void setChatTheme(ChatThemeItemObject chatTheme) {
        this.chatTheme = chatTheme;
    }

    public void release() {
        // Drops the click listener, clears the card view caches built for the "im" and
        // "im_rich_text" configs, releases every collected rich-text holder, and disposes the IM
        // tangle containers when the tangle gray flag is on.
        setItemClickListener(null);
        CardViewFactory.clearCache(ConversationUtils2.buildCardConfig("im", activity));
        CardViewFactory.clearCache(ConversationUtils2.buildCardConfig("im_rich_text", activity));
        for (RichTextCardChatItem chatItem : richTextItems) {
            chatItem.release();
        }
        if(ImGrayConfig.isTangleGrayEnabled()){
            LightAppRuntimeReverseInterface.getInterfaceImpl().disposeAllTangleContainer(TangleConstants.TangleScene.IM);
        }
    }
}
