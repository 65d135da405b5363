/*
 * Renders one row of the ding list. The abstract holder fills the shared header (source, time,
 * schedule and remind markers, comment counts) and then hands the item to a content helper chosen
 * once from the type code passed to the constructor. Each content helper inflates its own layout
 * into the shared FrameLayout container and casts the item's vo to the ding class it expects.
 * Subclasses add sender or receiver details by calling this bind first. The audio helper works
 * through the shared DingAudioPlayer instance: clicks attach or pause a source, player callbacks
 * ask the adapter to rebind rows, and bind reads the player's current source and status to draw
 * the button and progress.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.dingtalkadapter.im.dingplugin.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.ding.DingAudioPlayer;
import com.alibaba.taurus.im.ding.components.crateding.widget.DingAudioTrackView;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 钉列表Item，包含来源、时间和ding内容
 */

public abstract class DingListItemHolder extends RecyclerView.ViewHolder {
    private RecyclerView.Adapter adapter;
    protected View sendDivider;
    protected TextView remindText;
    protected TextView scheduleText;
    protected TextView createTimeText;
    public TextView sourceText;
    public RelativeLayout commentContainer;
    public View moreIcon;

    /**
     * Picked once in the constructor and never replaced, so a holder renders the same content kind
     * for every item later bound to it.
     */
    private ItemHolder contentHolder;
    protected FrameLayout contentContainer;


    protected Context context;

    /**
     * Looks up the header views, which must exist in itemView's layout, then builds the content
     * helper. The helper constructors inflate into contentContainer and cast it to FrameLayout, so
     * that view must be a FrameLayout or the cast throws.
     */
    public DingListItemHolder(RecyclerView.Adapter adapter, View itemView, int dingType) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
        sourceText = itemView.findViewById(AppResources9.IdResources.ding_source);
        createTimeText = itemView.findViewById(AppResources9.IdResources.ding_create_time);
        scheduleText = itemView.findViewById(AppResources9.IdResources.ding_schedule_if);
        remindText = itemView.findViewById(AppResources9.IdResources.ding_again_if);
        sendDivider = itemView.findViewById(AppResources9.IdResources.ding_send_divider);
        moreIcon = itemView.findViewById(AppResources9.IdResources.ding_list_item_more_ic);

        moreIcon.setVisibility(View.VISIBLE);

        contentContainer = itemView.findViewById(AppResources9.IdResources.read_unread_list_container);
        commentContainer = itemView.findViewById(AppResources9.IdResources.ding_comment_container);
        // Type codes map in pairs to a content helper, e.g. 2 or 3 gives the image helper and 12
        // or 13 the attachment helper; any code not listed, such as 10, falls back to the text
        // helper just like 0 and 1.
        switch (dingType) {
            case 0:
            case 1:
                contentHolder = new TextMessageHolder(adapter, contentContainer);
                break;
            case 2:
            case 3:
                contentHolder = new ImageMessageHolder(adapter, contentContainer);
                break;
            case 4:
            case 5:
                contentHolder = new AudioMessageHolder(adapter, contentContainer);
                break;
            case 6:
            case 7:
                contentHolder = new VideoMessageHolder(adapter, contentContainer);
                break;
            case 8:
            case 9:
                contentHolder = new FileMessageHolder(adapter, contentContainer);
                break;
            case 14:
            case 15:
                contentHolder = new UrlMessageHolder(adapter,contentContainer);
                break;
            case 12:
            case 13:
                contentHolder = new AttachmentMessageHolder(adapter,contentContainer);
                break;
            default:
                contentHolder = new TextMessageHolder(adapter, contentContainer);
        }
    }

    /**
     * Fills the header, then delegates the content area. The header has two layouts: a sent item
     * with additionalTypes gets schedule, remind and divider handling, while every other item
     * (received, or additionalTypes null) shows a plain time and hides those markers. Visibility
     * is set in every branch because a recycled row keeps whatever the previous item left.
     */
    public void bind(DingListItemVO itemVO, int position) {
        DingMessageUtils.bindDingSource(context, sourceText, itemVO);
        DingMessageUtils.bindCommentCounts(commentContainer, itemVO,0);
        if (itemVO.additionalTypes != null && itemVO.isSent) {
            // A sent ding still waiting for its scheduled time hides the comment area and shows
            // the full schedule time; the create time turns INVISIBLE rather than GONE so it keeps
            // its space in the row.
            if (TextUtils.equals("schedule", itemVO.dingStatus)) {
                commentContainer.setVisibility(View.GONE);
                scheduleText.setText(String.format(context.getString(AppResources9.StringIds.ding_list_schedule), DingMessageUtils.formatFullTime(itemVO.scheduleTime)));
                scheduleText.setVisibility(View.VISIBLE);
                createTimeText.setVisibility(View.INVISIBLE);
            } else {
                // Any other status brings the comment area and the time back, and clears the
                // schedule text a recycled row may still show.
                commentContainer.setVisibility(View.VISIBLE);
                scheduleText.setVisibility(View.GONE);
                createTimeText.setVisibility(View.VISIBLE);
                //定时 or 即时
                if (itemVO.additionalTypes.contains("schedule")) {
                    createTimeText.setText(DingMessageUtils.formatMessageTime(itemVO.scheduleTime));
                } else {
                    createTimeText.setText(DingMessageUtils.formatMessageTime(itemVO.createTime));
                }
            }
            //判断是否需要再次提醒
            if (itemVO.additionalTypes.contains("remind")) {
                remindText.setVisibility(View.VISIBLE);
            } else {
                remindText.setVisibility(View.GONE);
            }
            //确定是否需要分割下划线
            if (itemVO.additionalTypes.contains("remind") && itemVO.additionalTypes.contains("schedule")) {
                // The divider separates the remind marker from the schedule text, so it shows only
                // when both are visible: the types include remind and schedule and the status is
                // still schedule.
                if (TextUtils.equals("schedule", itemVO.dingStatus)) {
                    sendDivider.setVisibility(View.VISIBLE);
                } else {
                    sendDivider.setVisibility(View.GONE);
                }
            } else {
                sendDivider.setVisibility(View.GONE);
            }
        } else {
            // additionalTypes is null-checked here because this branch also runs for items without
            // it; a schedule type still makes the row show scheduleTime instead of createTime.
            if (itemVO.additionalTypes != null && itemVO.additionalTypes.contains("schedule")) {
                createTimeText.setText(DingMessageUtils.formatMessageTime(itemVO.scheduleTime));
            } else {
                createTimeText.setText(DingMessageUtils.formatMessageTime(itemVO.createTime));
            }
            createTimeText.setVisibility(View.VISIBLE);
            scheduleText.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
            sendDivider.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
        }
        // The content helper casts itemVO.vo to its own ding class, so the item must match the
        // type code this holder was built with; only the text helper copes with a mismatch.
        contentHolder.bind(itemVO, position);
    }





    /**
     * Shows the ding text above a link card. Group announcements use a bundled icon and fetch
     * their target URL when tapped; other links load a remote icon and open their stored URL
     * directly.
     */
    static class UrlMessageHolder extends ItemHolder{

        TextView textMessage;
        TUrlImageView urlIcon;
        TextView urlTitle;
        TextView urlContent;
        ViewGroup urlContainer;
        Context context;
        UrlMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            context = view.getContext();
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_jsapi_url_item_view, (FrameLayout) view);
            textMessage = view.findViewById(AppResources9.IdResources.ding_text_message);
            urlIcon = view.findViewById(AppResources9.IdResources.url_ding_icon);
            urlTitle = view.findViewById(AppResources9.IdResources.url_ding_title);
            urlContent = view.findViewById(AppResources9.IdResources.url_ding_content);
            urlContainer = view.findViewById(AppResources9.IdResources.url_container);

        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            // The click listener set below closes over urlDing and itemVO from this call; each
            // bind installs a new one, so a recycled row opens its current item.
            URLDing urlDing = (URLDing) itemVO.vo;
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setTag(itemVO.dingId);
            DingMessageUtils.bindDingCommentClick(textMessage);
            //群公告
            if (TextUtils.equals("groupAnnouncement",urlDing.bizType)){
                textMessage.setText(((URLDing) itemVO.vo).text);
                urlContainer.setVisibility(View.VISIBLE);
                // An empty or null title falls back to a string resource.
                if (TextUtils.isEmpty(urlDing.title)){
                    urlTitle.setText(AppResources9.StringIds.ding_announcement_title);
                }else {
                    urlTitle.setText(urlDing.title);

                }
                urlIcon.setImageResource(AppResources9.DrawableRes.list_announcement_ding);
                urlContent.setText(urlDing.content);
            }else {
                textMessage.setText(urlDing.text);
                urlContainer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(urlDing.title)){
                    urlTitle.setText(AppResources9.StringIds.ding_announcement_title);
                }else {
                    urlTitle.setText(urlDing.title);
                }
                // The remote icon is requested by its media id; if loading fails, the error
                // drawable set next is shown instead.
                urlIcon.setImageUrl(urlDing.iconMediaId);
                urlIcon.setErrorDrawable(context.getDrawable(AppResources9.DrawableRes.ding_url_defalut));
                urlContent.setText(urlDing.content);
            }
            // The emoji pass rebuilds the visible text from urlDing.text; its context cast
            // requires the row to be shown inside an Activity.
            SpannableString spannableString = new SpannableString(textMessage.getText());
            EmojiTextHelper.setEmojiText((Activity) textMessage.getContext(), spannableString, textMessage, urlDing.text);
            // The announcement branch asks for its URL asynchronously and opens it in the
            // callback; the other branch opens urlDing.URL through WebPageController when that
            // service is registered.
            ViewClickUtil.setThrottledClickListener(urlContainer, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("groupAnnouncement",urlDing.bizType)){
                        DingMessageUtils.getAnnouncementUrl(itemVO,new SignCallback() {
                            @Override
                            public void onError(Object data) {
                                ApiError apiError = (ApiError)data;
                                handleError(apiError);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                handleUrl((String)data);
                            }

                            // Error code 130003 shows the returned message, and nothing when that
                            // message is empty; any other code or a null error shows a generic
                            // jump-error toast. Every path is logged.
                            public void handleError(ApiError apiError){
                                if (apiError!=null){
                                    if (TextUtils.equals("130003",apiError.errorCode)){
                                       if (!TextUtils.isEmpty(apiError.errorMsg)){
                                           ToastUtil.showToast(context,apiError.errorMsg);
                                       }
                                   }else {
                                       ToastUtil.showToast(context,context.getString(AppResources9.StringIds.ding_announcement_jump_error));
                                   }

                                }else {
                                    ToastUtil.showToast(context,context.getString(AppResources9.StringIds.ding_announcement_jump_error));
                                }
                                TaurusLogger.error("_IM_GD_","DingListItemViewHolder","get announce url error---");

                            }

                            // Opening needs a registered UriOpener service; without one the tap
                            // does nothing, and an empty URL is only logged.
                            public void handleUrl(String url){
                                if (!TextUtils.isEmpty(url)){
                                    UriOpener urlOpener = TaurusSdk.getService(UriOpener.class);
                                    if (urlOpener!=null){
                                        urlOpener.open(context, Uri.parse(url));
                                    }
                                }else {
                                    TaurusLogger.error("_IM_GD_","DingListItemViewHolder","announce url is empty---");

                                }
                            }
                        });

                    }else {
                        // Any exception thrown while opening the window becomes a toast instead of
                        // escaping the click handler.
                        try {
                            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
                            if (webPageController != null) {
                                webPageController.openWindow(urlDing.URL, null);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(context, context.getString(AppResources9.StringIds.ding_url_jump_error));
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    }

    /**
     * Shows the ding text with emoji, plus an attachment count and icon.
     */
    static class AttachmentMessageHolder extends ItemHolder{

        TextView attachmentCount;
        IconFontImageView attachmentIcon;
        TextView textMessage;
        Context context;
        AttachmentMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            context = view.getContext();
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_attachment_item_view, (FrameLayout) view);
            textMessage = view.findViewById(AppResources9.IdResources.ding_text_message);
            attachmentCount = view.findViewById(AppResources9.IdResources.ding_atta_num);
            attachmentIcon = view.findViewById(AppResources9.IdResources.ding_list_atta_icon);
        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            AttachmentDing ding = (AttachmentDing)itemVO.vo;
            textMessage.setText(ding.text);
            textMessage.setTag(itemVO.dingId);
            DingMessageUtils.bindDingCommentClick(textMessage);
            SpannableString spannableString = new SpannableString(textMessage.getText());
            EmojiTextHelper.setEmojiText((Activity) textMessage.getContext(), spannableString, textMessage, ding.text);
            // Count and icon appear only for a non-empty list, e.g. three attachments fill the
            // count format with 3; a null or empty list hides both so a recycled row drops the
            // previous count.
            if (ding.attachments !=null && ding.attachments.size()>0){
                attachmentCount.setText(String.format(context.getString(AppResources9.StringIds.ding_attachent_num),ding.attachments.size()));
                attachmentCount.setVisibility(View.VISIBLE);
                attachmentIcon.setVisibility(View.VISIBLE);
            }else {
                attachmentCount.setVisibility(View.GONE);
                attachmentIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a file's type icon, name and formatted size; the icon is resolved from iconPath
     * through FileTypeMapper.
     */
    static class FileMessageHolder extends ItemHolder {
        TUrlImageView fileIcon;
        TextView fileName;
        TextView fileSize;

        FileMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_file_message_view, (FrameLayout) view);
            fileIcon = view.findViewById(AppResources9.IdResources.ding_file_message_icon);
            fileName = view.findViewById(AppResources9.IdResources.ding_file_message_name);
            fileSize = view.findViewById(AppResources9.IdResources.ding_file_message_size);
        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            FileDing ding = (FileDing) itemVO.vo;
            fileIcon.setImageResource(FileTypeMapper.getFileType(ding.iconPath).iconResId);
            fileName.setText(ding.fileName);
            fileSize.setText(DingMessageUtils.formatFileSize(ding.fileSize));
        }
    }
    static class VideoMessageHolder extends ItemHolder{
        TUrlImageView videoImage;
        TextView videoSize;
        TextView videoTime;
        private Context context;
        VideoMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            context = view.getContext();
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_message_video_view, (FrameLayout) view);
            videoImage = view.findViewById(AppResources9.IdResources.ding_message_video_image_view);
            videoSize = view.findViewById(AppResources9.IdResources.tv_video_size);
            videoTime = view.findViewById(AppResources9.IdResources.tv_video_time);
        }

        @Override
        public void bind(DingListItemVO itemVO,int position) {
            // Sets 12dp padding on every side of the content container on every bind, sizes the
            // preview from the stored width and height, then loads the thumbnail from ding.path
            // behind a placeholder.
            VideoDing ding = (VideoDing) itemVO.vo;
            itemView.setPadding(DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12));
            ImageTool.computeImageLayout(videoImage, ding.width, ding.height, ding.path);
            videoImage.setPlaceHoldForeground(context.getDrawable(AppResources9.DrawableRes.default_url_image_placeholder));
            videoImage.setImageUrl(ding.path);
            videoSize.setText(DingMessageUtils.formatFileSize(ding.fileSize));
            // Backslashes in the format string become double quotes before formatting, and the
            // duration is divided by 1000 with integer division, e.g. 65400 gives 65.
            videoTime.setText(String.format(context.getString(AppResources9.StringIds.audio_duration_format).replace("\\","\""),ding.duration/1000L));

        }
    }

    static class ImageMessageHolder extends ItemHolder {
        private Context context;
        TUrlImageView imageView;

        ImageMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            context = view.getContext();
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_image_message_view, (FrameLayout) view);
            imageView = view.findViewById(AppResources9.IdResources.ding_image_message_view);
        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            // Same layout steps as the video helper, plus an error image shown when the load
            // fails.
            ImageDing ding = (ImageDing) itemVO.vo;
            itemView.setPadding(DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,12));
            ImageTool.computeImageLayout(imageView, ding.width, ding.height, ding.path);
            imageView.setPlaceHoldForeground(context.getDrawable(AppResources9.DrawableRes.default_url_image_placeholder));
            imageView.setErrorImageResId(AppResources9.DrawableRes.default_error_image_placeholder);
            imageView.setImageUrl(ding.path);
        }
    }

    /**
     * Shows a play button, progress track and duration for an audio ding; playback state lives in
     * the shared DingAudioPlayer, not in this holder.
     */
    static class AudioMessageHolder extends ItemHolder{
        ImageView playButton;
        DingAudioTrackView trackView;
        TextView durationText;

        AudioMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_audio_message_view, (FrameLayout) view);
            playButton = view.findViewById(AppResources9.IdResources.ding_audio_play_btn);
            trackView = view.findViewById(AppResources9.IdResources.ding_audio_track_view);
            durationText = view.findViewById(AppResources9.IdResources.ding_audio_duration);

        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            // Draws state from the player: if this item is the current source, the button is
            // selected while status is 1 and otherwise the saved progress is restored; any other
            // item shows an unselected button at zero progress. A fresh AudioPlayItem is built on
            // every bind, so matching relies on AudioPlayItem.equals, not on identity.
            AudioDing ding = (AudioDing) itemVO.vo;
            EmojiTextHelper.expandTouchArea(playButton,10);
            AudioPlayItem audioPlayItem = new AudioPlayItem(ding,position);
            // The listener captures this bind's item and position, which startPlayback later
            // passes to notifyItemChanged.
            playButton.setOnClickListener(v-> onPlayClick(audioPlayItem,v));
            durationText.setText(String.format(durationText.getContext().getString(AppResources9.StringIds.audio_duration_format).replace("\\","\""),ding.duration/1000L));
            if (audioPlayItem.equals(DingAudioPlayer.getInstance().getSource())){
                // 状态1表示正在播放
                if (DingAudioPlayer.getInstance().getStatus() == 1){
                    playButton.setSelected(true);
                }else {
                    playButton.setSelected(false);
                    trackView.setProgress(DingAudioPlayer.getInstance().getSource().progress);
                }
            }else {
                trackView.setProgress(0);
                playButton.setSelected(false);
            }
        }

        /**
         * Tapping the item that is playing pauses it; any other tap, including one on a paused
         * current item, stops the previous source and goes through attachSource again rather than
         * a resume call.
         */
        private void onPlayClick(AudioPlayItem audioPlayItem ,View v){
            if (audioPlayItem.equals(DingAudioPlayer.getInstance().getSource())
                    && DingAudioPlayer.getInstance().getStatus() == 1){
                pausePlayback();
            }else {
                stopPlayback();
                startPlayback(audioPlayItem);
            }
        }

        /**
         * Each callback refreshes this item's row through the adapter so bind redraws it from
         * player state; onPause refreshes only while this item is still the source.
         */
        private void startPlayback(AudioPlayItem audioPlayItem){
            DingAudioPlayer.getInstance().attachSource(audioPlayItem,new DingAudioPlayer.PlayerListenerAdapter(){
                @Override
                public void onStart(Object source) {
                    adapter.notifyItemChanged(audioPlayItem.position);
                }

                @Override
                public void onPause(Object source) {
                    AudioPlayItem currentItem = DingAudioPlayer.getInstance().getSource();
                    if (currentItem != null && currentItem.equals(audioPlayItem)) {
                        adapter.notifyItemChanged(audioPlayItem.position);
                    }
                }

                @Override
                public void onResume(Object source) {
                    adapter.notifyItemChanged(audioPlayItem.position);
                }

                @Override
                public void onError(Object source, int errorCode) {
                    // Errors and completion clear the player's source, so the rebound row draws as
                    // idle at zero progress.
                    DingAudioPlayer.getInstance().setSource(null);
                    adapter.notifyItemChanged(audioPlayItem.position);
                }

                @Override
                public void onProgress(Object source, int current, int duration) {
                    AudioPlayItem currentItem = DingAudioPlayer.getInstance().getSource();
                    if (currentItem == null) {
                        return;
                    }
                    // Progress is stored as a percentage on the current source, e.g. 1500 of 6000
                    // gives 25, and is drawn straight onto this holder's track view without a
                    // rebind; bind reads the stored value back while the item is paused.
                    currentItem.progress = (int) (100f * current / duration);
                    trackView.setProgress(currentItem.progress);
                }

                @Override
                public void onComplete(Object source) {
                    DingAudioPlayer.getInstance().setSource(null);
                    adapter.notifyItemChanged(audioPlayItem.position);
                }
            });
        }

        /**
         * Pausing keeps the source attached, so the rebound row shows the stored progress with an
         * unselected button.
         */
        private void  pausePlayback(){
            AudioPlayItem audioPlayItem = DingAudioPlayer.getInstance().getSource();
            if (audioPlayItem!=null){
                DingAudioPlayer.getInstance().pause();
                adapter.notifyItemChanged(audioPlayItem.position);
            }
        }

        /**
         * Pauses and clears whatever source is attached. notifyItemChanged only schedules a
         * rebind, so by the time that row redraws the source is null and it resets to zero
         * progress.
         */
        private void stopPlayback(){
            AudioPlayItem audioPlayItem = DingAudioPlayer.getInstance().getSource();
            if (audioPlayItem!=null){
                DingAudioPlayer.getInstance().pause();
                adapter.notifyItemChanged(audioPlayItem.position);
                DingAudioPlayer.getInstance().setSource(null);
            }
        }
    }

    /**
     * Shows plain text with emoji; tapping it opens the source chat at the linked message.
     */
    static class TextMessageHolder extends ItemHolder {
        TextView textView;

        TextMessageHolder(RecyclerView.Adapter adapter, View view) {
            super(adapter, view);
            View.inflate(view.getContext(), AppResources9.LayoutIds.ding_text_message_view, (FrameLayout) view);
            textView = view.findViewById(AppResources9.IdResources.ding_text_message);
        }

        @Override
        public void bind(DingListItemVO itemVO, int position) {
            // Any vo that isn't a TextDing, e.g. one from an unmapped type code, shows a fallback
            // string and returns before the click listener is set.
            if (!(itemVO.vo instanceof TextDing)) {
                textView.setText(AppResources9.StringIds.message_low);
                return;
            }
            TextDing ding = (TextDing) itemVO.vo;
            if (textView instanceof EmojiconTextView) {
                ((EmojiconTextView) textView).setEmotionEnabled(true);
            }
            textView.setText(ding.text);
            SpannableString spannableString = new SpannableString(textView.getText());
            EmojiTextHelper.setEmojiText((Activity) textView.getContext(), spannableString, textView, ding.text);
            textView.setOnClickListener(v -> onItemClick(itemVO, v));
        }

        /**
         * Does nothing without a message id in ext; otherwise it opens the chat for sourceId at
         * that message and marks the ding read if it isn't read yet.
         */
        private void onItemClick(DingListItemVO itemVO, View v) {
            if (itemVO == null || itemVO.ext == null || TextUtils.isEmpty(itemVO.ext.msgId)) {
                return;
            }
            DingMessageUtils.openChatAndLocateMessage(textView.getContext(), itemVO.sourceId, itemVO.ext.msgId);

            if (!itemVO.hasRead) {
                markRead(itemVO.dingId);
            }
        }

        /**
         * Marks the ding read with the tag "list". On success it posts a read-status event
         * carrying the ding id, whatever Boolean comes back; failures are only logged.
         */
        private void markRead(String dingId) {
            DingService dingService = TaurusSdk.getService(DingService.class);
            dingService.markDingRead(dingId, "list", new SignCallback() {
                @Override
                public void onError(Object data) {
                    ApiError apiError = (ApiError) data;
                    handleError(apiError);
                }

                @Override
                public void onSuccess(Object data) {
                    Boolean read = (Boolean) data;
                    handleSuccess(read);
                }

                public void handleError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", "DingListItemViewHolder", "markRead:" + apiError.errorCode + "#" + apiError.errorMsg);
                }

                public void handleSuccess(Boolean read) {
                    TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(dingId));
                }
            });
        }
    }


    /**
     * Plain helper, not a RecyclerView holder. It keeps the adapter so audio callbacks can request
     * row refreshes, and itemView is the shared content FrameLayout that subclasses inflate into.
     */
    abstract static class ItemHolder {
        RecyclerView.Adapter adapter;
        View itemView;

        ItemHolder(RecyclerView.Adapter adapter, View itemView) {
            this.adapter = adapter;
            this.itemView = itemView;
        }

        abstract void bind(DingListItemVO itemVO, int position);
    }


}
