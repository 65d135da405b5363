/*
 * Builds and fills the detail screen for one ding item. The constructor inflates the layout and
 * caches its child views. bindData then fills the sender, time, schedule, content, source and
 * receiver read-status views from a DingListItemVO. The bound item is kept in dingItem and shared
 * by onClick, showActionSheet and the action-sheet listener, which pass recall, delete,
 * read-detail and comment events to the presenter. bindData also stores the item in KeyValueCache
 * under its dingId, and onDestroy pauses the audio player and removes that entry.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.DingAudioPlayer;
import com.alibaba.taurus.im.ding.components.crateding.widget.DingAudioTrackView;
import com.alibaba.taurus.im.ding.components.detail.DingDetailPresenter;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * DingDetailPage ComponenView
 *
 */
public class DingDetailComponentView extends BaseComponentView<DingListItemVO, DingDetailPresenter> implements View.OnClickListener{

    /**
     * Root of the inflated detail layout. getView returns it, and bindData looks up the
     * more-status view through it.
     */
    private View rootView;
    private AvatarImageView senderAvatarView;
    private TextView senderNameView;
    private TextView senderOrgNameView;
    private TextView createTimeView;
    private ViewGroup contentContainer;
    /**
     * Assigned only when a voice ding is bound in bindAudio. The playback callbacks and
     * onAudioPlayClick read these views, so they stay null for other content types.
     */
    ImageView audioPlayButton;
    DingAudioTrackView audioTrackView;
    private TextView receiverSourceView;
    private TextView readStatusView;
    private TextView sourceView;
    private IconFontImageView timerIconView;
    private TextView timerTimeView;
    private RelativeLayout commentContainer;
    /**
     * Playback state for the bound voice ding. bindAudio creates it with progress 0, and
     * onProgress updates it as a percentage.
     */
    private AudioPlayItem audioProgress;
    /**
     * The sent sheet is rebuilt on every showActionSheet call because its items depend on status
     * and age. The received sheet is built once and reused, since it only ever offers delete.
     */
    private ActionSheetBuilder sentActionSheet;
    private ActionSheetBuilder receivedActionSheet;
    /**
     * Last item passed to bindData. It is null until then, and while it is null the action sheet
     * and its listener do nothing.
     */
    private DingListItemVO dingItem;
    private Activity activity;
    public DingDetailPresenter presenter;

    /**
     * Compares the clicked label with the localized recall and delete strings. The labels given to
     * setItems in showActionSheet must therefore come from the same string resources. The
     * presenter is called without a null check, so setPresenter must run before a sheet is shown.
     */
    private OnItemClickListener actionItemListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, String type, int position) {
            if (dingItem == null) {
                return;
            }
            final String TYPE_RECALL = activity.getString(AppResources9.StringIds.ding_oper_recall);//撤回
            final String TYPE_DELETE = activity.getString(AppResources9.StringIds.ding_oper_delete);//删除
            if (TYPE_RECALL.equals(type)) {
                // Expiry is checked again at click time, not only when the sheet is built.
                if (isExpired(dingItem.createTime)) {
                    return;
                }
                presenter.recallDing(dingItem.dingId);
            } else if (TYPE_DELETE.equals(type)) {
                presenter.deleteDing(dingItem.dingId);
            }
        }
    };

    /**
     * Returns false for every createTime, so in the shown code no recall is blocked or hidden
     * because of age.
     */
    public boolean isExpired(long createTime){
        return false;
    }


    /**
     * All child views are inflated and looked up at once, so getView returns a usable root even
     * before bindData is called.
     */
    public DingDetailComponentView(Activity activity){
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews(){


        // The layout is inflated with a null parent, so the root's layout params are not applied
        // here. The caller attaches whatever getView returns.
        rootView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_detail_view, null);

        senderAvatarView = (AvatarImageView)rootView.findViewById(AppResources9.IdResources.ding_sender_avatar);

        senderNameView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_sender_name);

        senderOrgNameView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_sender_org_name);

        createTimeView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_create_time);

        contentContainer = (ViewGroup)rootView.findViewById(AppResources9.IdResources.dingContent_list_container);

        receiverSourceView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_receiver_source);

        readStatusView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_receiver_read_status);

        sourceView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_source);

        timerIconView = (IconFontImageView)rootView.findViewById(AppResources9.IdResources.ding_timer_icon);
        timerTimeView = (TextView)rootView.findViewById(AppResources9.IdResources.ding_timer_time);
        commentContainer = (RelativeLayout) rootView.findViewById(AppResources9.IdResources.ding_detail_comment_container);

    }

    @Override
    public void setPresenter(DingDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindData(final DingListItemVO item) {
        // Caches the item by dingId for as long as this view lives. onDestroy removes the same
        // key.
        super.bindData(item);
        dingItem = item;
        KeyValueCache.getInstance().put(item.dingId, item);

        //sender name
        if (item.isSent) {
            // For sent dings the sender is shown as the localized "me" text, and item.senderName
            // is overwritten with it. The avatar placeholder below therefore uses the same text.
            senderNameView.setText(activity.getString(AppResources9.StringIds.me));
            item.senderName = activity.getString(AppResources9.StringIds.me);
            // An empty avatar is filled from the current user only when the ding's sourceId equals
            // the session's user id.
            if (TextUtils.isEmpty(item.senderAvatar)
                    && TextUtils.equals(item.sourceId,
                    SessionManager.getInstance().getUserId())) {
                item.senderAvatar = SessionManager.getInstance().getCurrentUser().avatar;
            }
            senderOrgNameView.setVisibility(View.GONE);
        } else {
            senderNameView.setText(item.senderName);
            senderOrgNameView.setText(item.senderOrgName);
        }
        senderAvatarView.setAvatar(item.senderName, item.senderAvatar);
        // Tapping the avatar opens the profile route, passing the item's senderUid as staffId.
        senderAvatarView.setOnClickListener(v->openProfile(item,v));

        if (item.isSent) {
            senderNameView.setText(activity.getString(AppResources9.StringIds.me));
            senderOrgNameView.setVisibility(View.GONE);
        } else {
            senderNameView.setText(item.senderName);
            senderOrgNameView.setText(item.senderOrgName);
        }
        //create time
        String timeStr = DingMessageUtils.formatMessageTime(item.createTime);
        createTimeView.setText(timeStr);

        // A dingStatus of "schedule" shows the scheduled time in the timer views and hides the
        // comment area.
        if (TextUtils.equals("schedule", item.dingStatus)) { // 定时ding
            timerTimeView.setText(DingMessageUtils.formatMessageTime(item.scheduleTime));
            timerIconView.setVisibility(View.VISIBLE);
            timerTimeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        } else {
            // Otherwise, if additionalTypes lists "schedule", the create-time label shows
            // scheduleTime instead. The comment counts are then bound into the visible comment
            // container.
            if (item.additionalTypes != null && item.additionalTypes.contains("schedule")){
                createTimeView.setText(DingMessageUtils.formatMessageTime(item.scheduleTime));
            }
            timerIconView.setVisibility(View.GONE);
            timerTimeView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            DingMessageUtils.bindCommentCounts(commentContainer, item, View.GONE);
        }
        // bindAttachments inflates into contentContainer on every call, so the container is
        // cleared first. This stops content from an earlier bind from stacking up.
        if(contentContainer!=null)
            contentContainer.removeAllViews();
        bindAttachments(item);


        bindSource(item);    //来源

        String allRead = activity.getString(AppResources9.StringIds.ding_all_read);
        // noRead starts as the all-read text and keeps that value when nobody is "unread".
        String noRead = allRead;
        if (item.receiverList != null && item.receiverList.size() > 0) {
            receiverSourceView.setVisibility(View.VISIBLE);
            readStatusView.setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources9.IdResources.ding_detail_morestatus).setVisibility(View.VISIBLE);
            int count = 0;
            // One pass renames the current user's target to "me" and counts the "unread" targets.
            // For example, three receivers with two unread give the partial-read text formatted
            // with 2.
            for (int i = 0; i < item.receiverList.size(); i++) {
                DingModel.Target target = item.receiverList.get(i);
                if (SessionManager.getInstance().getCurrentUser().userId.equals(target.userId)) {
                    target.userName = activity.getString(AppResources9.StringIds.me);
                }
                if ("unread".equals(target.readStatus)) {
                    count++;
                }
            }
            noRead = (count > 0) ? String.format(activity.getString(AppResources9.StringIds.ding_partial_read), count)
                    : allRead;
            readStatusView.setText(noRead);
            // The first receiver's name, which may be the "me" text set by the loop, leads the
            // label. With more than one receiver the total is passed as a string, so four
            // receivers give "4".
            String name = item.receiverList.get(0).userName;
            if (item.receiverList.size() == 1) {
                receiverSourceView.setText(String.format(activity.getString(AppResources9.StringIds.ding_detail_receiver),name));
            } else {
                receiverSourceView.setText(String.format(activity.getString(AppResources9.StringIds.ding_detail_receiverss),name , item.receiverList.size() + ""));
            }


        } else {
            receiverSourceView.setVisibility(View.GONE);
            readStatusView.setVisibility(View.GONE);
            rootView.findViewById(AppResources9.IdResources.ding_detail_morestatus).setVisibility(View.GONE);

        }

        // Both receiver labels route to onClick to open the read details. The comment container
        // goes through a throttled listener into the same onClick.
        readStatusView.setOnClickListener(this);
        receiverSourceView.setOnClickListener(this);
        ViewClickUtil.setThrottledClickListener(commentContainer, this);
    }

    /**
     * Static, because it needs only the item's senderUid for the route parameter.
     */
    private static void openProfile(DingListItemVO item, View view) {
        Router.getInstance().build("/user/profile.html").withString("staffId", item.senderUid).navigation();
    }

    /**
     * Source text is filled by DingMessageUtils. A tap is handled in onClick, which opens the
     * quoted chat message.
     */
    private void bindSource(DingListItemVO item){
        DingMessageUtils.bindDingSource(activity, sourceView, item);
        if(sourceView!=null)
            sourceView.setOnClickListener(this);
    }

    /**
     * Inflates the attachment layout attached to contentContainer, so attachmentView is the
     * container itself. It then shows one of four presentations chosen by dingContentType: plain
     * text, a single file row, an audio player, or a horizontal attachment list. A null item or
     * vo, or an unmatched type, leaves the layout as inflated.
     */
    public void bindAttachments(DingListItemVO detailModel) {
        View attachmentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_detail_attachment_view,contentContainer);
        TextView contentTv = (TextView)attachmentView.findViewById(AppResources9.IdResources.content_tv);
        TaurusPageableRecyclerView recyclerView = (TaurusPageableRecyclerView)attachmentView.findViewById(AppResources9.IdResources.attachment_list_recycler_view);
        LinearLayout detailContainer = (LinearLayout)attachmentView.findViewById(AppResources9.IdResources.detail_container);
        if(detailModel != null&&detailModel.vo != null) {
            // dingContentType must be non-null, because a Java switch on a null String throws
            // NullPointerException.
            String ding = detailModel.dingContentType;

            switch (ding){
                case "text":
                    recyclerView.setVisibility(View.GONE);
                    detailContainer.setVisibility(View.GONE);
                    bindText(contentTv, (TextDing) detailModel.vo, detailContainer);
                    break;
                // Pictures are shown as a file row named after the message id plus ".jpg". The vo
                // must be an ImageDing, or the cast fails.
                case "picture":
                    recyclerView.setVisibility(View.GONE);
                    contentTv.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_attachent_defaulttext)));
                    ImageDing image = (ImageDing) detailModel.vo;
                    DingDetailParams params = new DingDetailParams();
                    params.sourceId = detailModel.sourceId;
                    params.msgId = detailModel.ext != null ? detailModel.ext.msgId : "";
                    // With no ext, msgId is "" and the name becomes ".jpg". bindFile splits that
                    // into "" and "jpg", so the row shows an empty name and the type "JPG".
                    params.fileName = params.msgId + ".jpg";
                    params.fileSize = image.fileSize;
                    params.path = image.path;
                    params.contentType = detailModel.dingContentType;
                    bindFile(params, detailContainer);
                    break;
                // Files also carry spaceId and dentryId. bindFile's click handler uses them to
                // choose a space preview over opening the message attachment.
                case "file":
                    recyclerView.setVisibility(View.GONE);
                    contentTv.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_attachent_defaulttext)));
                    FileDing file = (FileDing) detailModel.vo;
                    DingDetailParams fileParams = new DingDetailParams();
                    fileParams.sourceId = detailModel.sourceId;
                    fileParams.msgId = detailModel.ext != null ? detailModel.ext.msgId : "";
                    fileParams.fileName = file.fileName;
                    fileParams.fileSize = file.fileSize;
                    fileParams.path = file.path;
                    fileParams.spaceId = file.spaceId;
                    fileParams.dentryId = file.dentryId;
                    fileParams.contentType = detailModel.dingContentType;
                    bindFile(fileParams, detailContainer);
                    break;
                // Voice dings hide the text label and place the audio player inside
                // detailContainer.
                case "voice":
                    detailContainer.setVisibility(View.VISIBLE);
                    contentTv.setVisibility(View.GONE);
                    bindAudio( (AudioDing)detailModel.vo, detailContainer);
                    break;
                // These three types share the list path, and the vo must be an AttachmentDing for
                // each of them.
                case "video":
                case "spaceFile":
                case "attachment":
                    detailContainer.setVisibility(View.GONE);
                    AttachmentDing attachmentDing = (AttachmentDing)detailModel.vo;
                    bindAttachmentList(contentTv, recyclerView, attachmentDing);
                    break;
            }
        }
    }

    /**
     * Turns on emoji rendering when the view supports it, sets the plain text, then lets
     * EmojiTextHelper rework it. The cast requires the view's context to be an Activity.
     */
    private void bindText(TextView v, TextDing text, ViewGroup contentContainer){
        String content = text.text;
        if (v instanceof EmojiconTextView) {
            ((EmojiconTextView) v).setEmotionEnabled(true);
        }
        v.setText(content);

        SpannableString ss = new SpannableString(v.getText());
        EmojiTextHelper.setEmojiText((Activity)v.getContext(), ss, v, content);
    }

    /**
     * Inflates one attachment row into the container. The name is split at its last dot into a
     * base name and an upper-cased extension: "report.final.pdf" gives "report.final" and "PDF". A
     * name with no dot keeps its full text and shows the unknown-type label. An empty fileName
     * leaves the row unfilled and without a click handler.
     */
    private void bindFile(final DingDetailParams params, ViewGroup contentContainer){
        View itemLayout = null;
        itemLayout = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_detail_attalist_item, contentContainer);
        TextView attachName = (TextView)itemLayout.findViewById(AppResources9.IdResources.ding_attachment_name);
        TUrlImageView typeIcon = (TUrlImageView)itemLayout.findViewById(AppResources9.IdResources.ding_attachment_icon);
        TextView attachType = (TextView)itemLayout.findViewById(AppResources9.IdResources.ding_attachment_type);
        if (!TextUtils.isEmpty(params.fileName)){
            // split drops trailing empty parts, so "notes." yields a single element and falls into
            // the unknown-type branch.
            String fileExtend[] = params.fileName.split("\\.");
            if (fileExtend.length > 1) {
                attachName.setText(params.fileName.substring(0, params.fileName.lastIndexOf(".")));
                attachType.setText(fileExtend[fileExtend.length - 1].toUpperCase());
            } else {
                attachName.setText(params.fileName);
                attachType.setText(activity.getString(AppResources9.StringIds.ding_attachent_type_unknow));
            }
            // The icon is picked from the full file name, including its extension.
            typeIcon.setImageResource(DingMessageUtils.getFileIconResId(params.fileName));

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without both spaceId and dentryId the file opens as a message attachment.
                    // With both, it is previewed from the space.
                    if (TextUtils.isEmpty(params.spaceId) || TextUtils.isEmpty(params.dentryId)){
                        DingMessageUtils.openMessageAttachment(activity, params);

                    } else {
                        DingMessageUtils.previewSpaceFile(params.dentryId, params.spaceId, params.fileName, params.fileSize);
                    }
                }
            });
        }
    }

    private void bindAudio(AudioDing audioDing,ViewGroup contentContainer) {
        // The player layout is inflated into the container, and the play button, track and
        // duration views are looked up from there.
        View.inflate(activity, AppResources9.LayoutIds.ding_audio_message_view, contentContainer);
        audioPlayButton = (ImageView) contentContainer.findViewById(AppResources9.IdResources.ding_audio_play_btn);
        audioTrackView = (DingAudioTrackView) contentContainer.findViewById(AppResources9.IdResources.ding_audio_track_view);
        TextView durationView = (TextView) contentContainer.findViewById(AppResources9.IdResources.ding_audio_duration);
        EmojiTextHelper.expandTouchArea(audioPlayButton, 10);
        audioProgress = new AudioPlayItem(audioDing, 0);
        audioPlayButton.setOnClickListener(v -> onAudioPlayClick(v));
         final long duration = audioDing.duration;
        // duration / 1000 is long division, so 65400 becomes 65. Any backslash in the format
        // string is replaced with a double quote before formatting.
        durationView.setText(String.format(durationView.getContext().getString(AppResources9.StringIds.audio_duration_format).replace("\\", "\""), duration / 1000));
    }

    /**
     * When the player status is 1, the button is deselected and playback is paused. For any other
     * status the player is paused, the button is selected, and this ding's audio starts.
     */
    private void onAudioPlayClick(View view) { // 是否正在播放
            int status = DingAudioPlayer.getInstance().getStatus();
            if (status == 1) {
                audioPlayButton.setSelected(false);
                pauseAudio();

            } else{
                stopAudio();
                audioPlayButton.setSelected(true);
                playAudio(audioProgress);


        }
    }

    private void pauseAudio() {
        DingAudioPlayer.getInstance().pause();
    }

    private void stopAudio() {
        DingAudioPlayer.getInstance().pause();
    }

    private void playAudio(AudioPlayItem item) {
        DingAudioPlayer.getInstance().play(item.audioDing, new DingAudioPlayer.PlayerListenerAdapter() {
            @Override
            public void onStart(Object player) {
            }

            @Override
            public void onProgress(Object player, int progress, int duration) {
                // Converts progress to a percentage of duration using float math, so 1500 of 6000
                // gives 25. The track view is then set to that value.
                item.progress = (int) (progress * 100.0f / duration);
                audioTrackView.setProgress(item.progress);
            }

            @Override
            public void onComplete(Object player) {
                // Deselecting the button on completion means the next tap goes down the
                // start-playback branch again.
                audioPlayButton.setSelected(false);
            }
        });
    }

    /**
     * Uses the ding's text as the header and lists its attachments horizontally, adding a 4 dp
     * spacing decoration. A tap on any attachment previews it from its space using dentryId and
     * spaceId.
     */
    public void bindAttachmentList(TextView tvHeader, TaurusPageableRecyclerView recyclerView, AttachmentDing attachmentDing){
        tvHeader.setText(attachmentDing.text);
        int item_spacing = DensityUtil.dp2px(activity,4.0F);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, 0, item_spacing,item_spacing));
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        AttachmentAdapter adapter = new AttachmentAdapter(activity, attachmentDing.attachments);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AttachmentClickListener() {
            @Override
            public void onAttachmentClick(int position, DingAttachment attachment) {
                if (attachment != null){
                    DingMessageUtils.previewSpaceFile(attachment.dentryId, attachment.spaceId, attachment.fileName, attachment.fileSize);
                }
            }
        });
    }

    /**
     * The attachment adapter uses this callback to report a tapped attachment and its position.
     * The listener above ignores null attachments.
     */
    interface AttachmentClickListener{
        void onAttachmentClick(int position, DingAttachment attachment);
    }


    /**
     * 显示ActionSheet
     */
    public void showActionSheet() {

        // No sheet is shown before bindData has set dingItem.
        if (dingItem == null) {
            return;
        }
        // Sent dings offer recall and delete. A deleted ding offers only recall, and no sheet at
        // all once it has expired. An expired or scheduled ding offers only delete.
        if (dingItem.isSent) {
            String[] actions = {activity.getString(AppResources9.StringIds.ding_oper_recall),
                    activity.getString(AppResources9.StringIds.ding_oper_delete)};
            if ("delete".equals(dingItem.dingStatus)) { // 如果删除，只可以撤回
                actions = new String[]{activity.getString(AppResources9.StringIds.ding_oper_recall)};
                if (isExpired(dingItem.createTime)) return; // 时间过期不能撤回
            } else
                if (isExpired(dingItem.createTime) ||
                    TextUtils.equals("schedule", dingItem.dingStatus)) {
                actions = new String[]{activity.getString(AppResources9.StringIds.ding_oper_delete)};
            }
            // The cast requires the hosting activity to be a FragmentActivity.
            sentActionSheet = new ActionSheetBuilder((FragmentActivity) activity, "", actionItemListener);
            sentActionSheet.setItems(actions, Gravity.CENTER);
            sentActionSheet.show();
        } else {
            // Received dings offer only delete, so their sheet is built once and reused on later
            // calls.
            if (receivedActionSheet == null) { // 仅需要删除
                String[] actions = {activity.getString(AppResources9.StringIds.ding_oper_delete)};
                receivedActionSheet = new ActionSheetBuilder((FragmentActivity) activity, "",
                        actionItemListener);
                receivedActionSheet.setItems(actions, Gravity.CENTER);
            }
            receivedActionSheet.show();
        }
    }


    @Override
    public void onClick(View view) {
        // Branches on view id because every bound label and the comment container share this one
        // listener.
        int vId = view.getId();
        if (vId == AppResources9.IdResources.ding_receiver_source ||
                vId == AppResources9.IdResources.ding_receiver_read_status) {//已读详情
            if (null != presenter)
                presenter.jumpToDetail(dingItem);
        } else if (vId == AppResources9.IdResources.ding_source) {
            // The source label jumps to the chat only when the ding carries a quoted message id.
            if (dingItem != null && dingItem.ext != null &&
                    !TextUtils.isEmpty(dingItem.ext.msgId)) {//消息引用
                DingMessageUtils.openChatAndLocateMessage(activity, dingItem.sourceId, dingItem.ext.msgId);
            }
        }else if(view.getId()==AppResources9.IdResources.ding_detail_comment_container){
            WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
            // Nothing happens unless a WebPageController service is registered and a ding is
            // bound.
            if (null!=webPageController&&dingItem!=null){
                if (null!=presenter){
                    // The comment-click event is dispatched before the page call, so it is still
                    // sent if that call throws.
                    ItemData data=new ItemData<>("DING_DETAIL_COMMENT_CLICK");
                    presenter.dispatchEvent(data);
                }
                try {
                    // Appends the dingId query parameter to a URL read from settings. Any
                    // exception is logged and swallowed.
                    webPageController.closePage(SettingUtil.getString2(AppResources9.StringIds.dingCommentPageUrl) +"?dingId="+dingItem.dingId);
                }catch (Exception exception){
                    TaurusLogger.error("_IM_GD_","DingDetailComponentView","openDingComment failed: check url");
                    exception.printStackTrace();
                }

            }
        }
    }

    /**
     * Finishes the host activity unless it is already destroyed.
     */
    public void close() {
        if (!activity.isDestroyed())
            activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAudio();
        if (dingItem != null)
            KeyValueCache.getInstance().remove(dingItem.dingId);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Sends a local "dinglist_refresh" broadcast to receivers registered for that action, then
     * finishes. Both steps are skipped once the activity is destroyed.
     */
    public void refreshAndClose(){
        if(!activity.isDestroyed()){
            Intent intent = new Intent();
            intent.setAction("dinglist_refresh");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            activity.finish();
        }
    }



}
