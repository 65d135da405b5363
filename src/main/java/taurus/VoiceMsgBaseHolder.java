/*
 * Binds a voice message row whose content may be encrypted audio. bindExtra sets the player's side
 * from the constructor flag, feeds the player a cached or local audio path with its volumes and
 * duration, and renders the speech-to-text state from the activity's VoiceTranslateManager. It
 * then hands over to the subclass's onBindMessage and calls the getNameLoader hook. Touches call
 * getBadgeLoader on press and getNameLoader on release or cancel; both hooks are empty here.
 * cancelVoiceDownload cancels the download for the last SpaceDo unless a live holder's message is
 * still being translated.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.voice.EncryptVoicePlayerView;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息基类
 *
 */
public abstract class VoiceMsgBaseHolder extends AbsUserMsgViewHolder {

    private EncryptVoicePlayerView voicePlayerView;
    private View divideLine;
    private TextView translateText;
    // 语音路径
    private String audioPath = null;
    /**
     * The file descriptor from the last bind of encrypted audio; cancelVoiceDownload and the
     * downloader's cancel act on it, and cancelVoiceDownload clears it together with audioPath.
     */
    private SpaceDo spaceDo = null;
    protected TextView voiceTranslateTip;
    /**
     * Copied from isPrivate in the constructor; true draws the player right-aligned.
     */
    private final boolean rightAligned;
    //语音-文字 转换状态
    protected int translateStatus = -1;
    /**
     * Optional in the layout; when it is absent, bindViews watches touches on the whole root view
     * instead.
     */
    LinearLayout voicePlayContainer;
    /** The speech-to-text loading row and its text; both set together by prepareTranslateTip, or neither. */
    private View loadingView;
    private TextView loadingText;

    /**
     * menuHolder becomes an AudioToTextInteraction, which getBinder returns and updateNameView
     * resets and fills with listeners.
     */
    VoiceMsgBaseHolder(boolean isPrivate) {
        super(isPrivate);
        this.rightAligned = isPrivate;
        menuHolder = new AudioToTextInteraction();
    }

    /**
     * With holderRecycled false and the message still translating, the download is kept.
     * Otherwise, if a SpaceDo is set, the download is cancelled and both spaceDo and audioPath are
     * cleared, so a second call does nothing. Example: a recycled holder always cancels, even
     * mid-translation.
     */
    public void cancelVoiceDownload(boolean holderRecycled) {
        if (spaceDo != null && !shouldKeepDownload(holderRecycled)) {
            SpaceInterface.getInterfaceImpl().cancelDownload(spaceDo);
            spaceDo = null;
            audioPath = null;
        }
    }

    private boolean shouldKeepDownload(boolean holderRecycled) {
        return !holderRecycled && isVoiceTranslateActive();
    }

    /**
     * True only when the activity is a ChatMsgBaseActivity, the message content has type 204, and
     * its VoiceTranslateManager reports the message as translating; any null along the way yields
     * false.
     */
    private boolean isVoiceTranslateActive() {
        if (activity != null && activity instanceof ChatMsgBaseActivity) {
            Message message = getMessage();
            if (message != null && message.messageContent() != null
                    && message.messageContent().type() == 204) {
                VoiceTranslateManager vtManager = ((ChatMsgBaseActivity) activity).getVoiceTranslateManager();
                if (vtManager != null && vtManager.isTranslating(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void bindViews(Activity activity, View convertView) {
        this.voicePlayerView = (EncryptVoicePlayerView) this.rootView.findViewById(ResourceIds.IdRes.voice_play_view);
        this.divideLine = this.rootView.findViewById(ResourceIds.IdRes.chatting_divide_line_v);
        this.translateText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.chatting_content_translate_tv);
        this.voicePlayContainer = (LinearLayout) this.rootView.findViewById(ResourceIds.IdRes.voice_play_view_container);

        // download passes the holder's current message, read when the download starts; cancel
        // ignores its argument and cancels the holder's spaceDo field.
        this.voicePlayerView.setVoiceFileDownloader(new EncryptVoicePlayerView.VoiceFileDownloader() {
            @Override
            public void download(SpaceDo spaceDo, DataCallback2<String> callback) {
                VoiceDownloadManager.getInstance().download(message, true, spaceDo, callback);
            }

            @Override
            public void cancel(SpaceDo spaceDo) {
                SpaceInterface.getInterfaceImpl().cancelDownload(VoiceMsgBaseHolder.this.spaceDo);
            }
        });

        // Each touch listener returns false, so the event is not consumed and the view's own click
        // and long-press handling still runs.
        this.voicePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return false;
            }
        });

        // The touch hooks go on the container when the layout has one and on the root view
        // otherwise; the player itself is watched in both cases.
        if (this.voicePlayContainer == null) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    handleTouch(motionEvent);
                    return false;
                }
            });
        } else {
            voicePlayContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    handleTouch(motionEvent);
                    return false;
                }
            });
        }

        voiceTranslateTip = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_voice_translate_tip);
        // The tip is optional in the layout. Its click is ignored until both the activity and a
        // bound message exist, and then it runs VoiceToTextMenuHandler for the message and its
        // conversation.
        if (voiceTranslateTip != null) {
            voiceTranslateTip.setText(ResourceIds.AltStringIds.dt_im_message_long_press_menu_voice_to_text);
            voiceTranslateTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VoiceMsgBaseHolder.this.activity == null || message == null) {
                        return;
                    }
                    new VoiceToTextMenuHandler().handle(VoiceMsgBaseHolder.this.activity, message.conversation(), message, 0L, null, null);
                }
            });
        }
        initSubclassViews(convertView);
    }

    private void handleTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getNameLoader();
                break;
            case MotionEvent.ACTION_DOWN:
                getBadgeLoader();
                break;
        }
    }

    protected abstract void onBindMessage(Activity activity, Message message, int note);

    /**
     * 初始化子类的特定视图
     */
    protected abstract void initSubclassViews(View convertView);

    /**
     * Order matters: direction and audio data are set first, then the translate state is reset and
     * reapplied, then the subclass binds, and getNameLoader runs last, the same hook a released
     * touch calls.
     */
    @Override
    protected void bindExtra(final Activity activity, final Message message, int note) {
        if (this.rightAligned) {
            this.voicePlayerView.setDirection(EncryptVoicePlayerView.Direction.RIGHT);
        } else {
            this.voicePlayerView.setDirection(EncryptVoicePlayerView.Direction.LEFT);
        }
        getNameScheme(message);
        updateNameView(activity, message);
        onBindMessage(activity, message, note);
        getNameLoader();
    }

    /**
     * Only EncryptAudioContent with a SpaceDo is set up; other content leaves the player
     * untouched. audioPath prefers the audio cache key when the AUDIO artifact holds it, then
     * fileId when that is an existing local file.
     */
    @SuppressWarnings("unchecked")
    private void getNameScheme(Message message) {
        if (message.messageContent() instanceof MessageContent.EncryptAudioContent) {
            this.spaceDo = SpaceDoUtils.getSpaceDo(message);
            if (this.spaceDo != null) {
                MessageContent.EncryptAudioContent audioContent = (MessageContent.EncryptAudioContent) message.messageContent();
                String localAudioCachePath = SpaceDoUtils.getAudioCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType);
                AudioMagician audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
                if (!TextUtils.isEmpty(localAudioCachePath) && audioMagician.hasAudioCache(localAudioCachePath)) {
                    this.audioPath = localAudioCachePath;
                } else {
                    if (!TextUtils.isEmpty(spaceDo.fileId) && SpaceDoUtils.isLocalPath(spaceDo.fileId) && new File(spaceDo.fileId).exists()) {
                        this.audioPath = spaceDo.fileId;
                    }
                }
                List<Integer> volumes = null;
                // Volume lists of 50 or more are copied as subList(0, 49), which is 49 entries;
                // shorter lists are passed as they are. Example: 60 volumes give entries 0 to 48,
                // and 49 volumes pass through whole.
                if (audioContent.volumns() != null && audioContent.volumns().size() >= 50) {
                    volumes = new ArrayList<Integer>();
                    volumes.addAll(audioContent.volumns().subList(0, 49));
                } else {
                    volumes = audioContent.volumns();
                }
                this.voicePlayerView.setupData(String.valueOf(message.messageId()), this.audioPath, this.spaceDo, volumes, audioContent.duration(),
                        ImageParams.getDefault(),
                        ImageParams.getDefault());
            }
        }
    }

    /** Looks the speech-to-text loading row up the first time it is shown. */
    private void prepareTranslateTip() {
        // Returns at once after a successful lookup or when there is no root view; a failed lookup
        // leaves both fields null and is tried again on the next call.
        if (loadingView != null || rootView == null) {
            return;
        }
        View row = rootView.findViewById(R.id.voice_translate_loading);
        View text = rootView.findViewById(R.id.voice_translate_loading_text);
        if (row != null && text instanceof TextView) {
            loadingView = row;
            loadingText = (TextView) text;
        }
    }

    /**
     * Called on touch release or cancel and at the end of every bindExtra; empty here and
     * package-private, so a subclass in this package can override it.
     */
    void getNameLoader() {

    }

    void getBadgeLoader() {

    }

    @Override
    protected MessageClickActionView getBinder() {
        return this.menuHolder;
    }

    /**
     * Hides the loading row, resets translateStatus to -1 and clears the binder before reading the
     * manager's state. State 0 hides the text and shows the tip. State 1 shows the loading text
     * plus any partial text. State 2 shows the result and installs the menu listeners. State 3
     * shows the loading error with the tip.
     */
    private void updateNameView(final Activity activity, final Message message) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        // 重置转换状态
        translateStatus = -1;
        this.getBinder().reset();
        // The guard checks the holder's activity field while the manager is read from the activity
        // argument; when the manager returns no status, translateStatus stays -1.
        if (this.activity != null && this.activity instanceof ChatMsgBaseActivity) {
            final VoiceTranslateManager vtManager = ((ChatMsgBaseActivity) activity).getVoiceTranslateManager();
            final VoiceTranslateManager.TranslateStatus tuple = vtManager.getTranslateStatus(message);
            if (tuple != null) {
                translateStatus = tuple.state;
                if (tuple.state == 0) {
                    if (this.divideLine != null) {
                        this.divideLine.setVisibility(View.GONE);
                    }
                    if (this.translateText != null) {
                        this.translateText.setVisibility(View.GONE);
                    }
                    setTranslateTipVisible(true);
                } else if (tuple.state == 1) {
                    prepareTranslateTip();
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(ResourceIds.AltStringIds.voice_translate_loading_tip);
                    }
                    // In state 1 a partial result is shown under the divider while loading
                    // continues; with no text yet, the divider and the text are hidden.
                    if (!TextUtils.isEmpty(tuple.text)) {
                        if (this.divideLine != null) {
                            this.divideLine.setVisibility(View.VISIBLE);
                        }
                        if (this.translateText != null) {
                            this.translateText.setVisibility(View.VISIBLE);
                            this.translateText.setText(tuple.text);
                        }
                    } else {
                        if (this.divideLine != null) {
                            this.divideLine.setVisibility(View.GONE);
                        }
                        if (this.translateText != null) {
                            this.translateText.setVisibility(View.GONE);
                        }
                    }
                    setTranslateTipVisible(false);
                } else if (tuple.state == 2) {
                    if (this.divideLine != null) {
                        this.divideLine.setVisibility(View.VISIBLE);
                    }
                    if (this.translateText != null) {
                        this.translateText.setVisibility(View.VISIBLE);
                        this.translateText.setText(tuple.text);
                    }
                    // The plain click opens a fixed settings page through the NAVIGATOR artifact;
                    // the rate click opens a user guide task built from the manager and this
                    // message.
                    this.getBinder().setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(activity).to("https://qr.example/common_settings.html");
                        }
                    });
                    this.getBinder().setRateClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContactInterface.getInterfaceImpl().navToUserGuideTask(activity, TranslateCacheHelper.buildUserGuideTask(vtManager, message));
                        }
                    });
                    setTranslateTipVisible(false);
                } else if (tuple.state == 3) {
                    prepareTranslateTip();
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(ResourceIds.AltStringIds.voice_translate_loading_error);
                    }
                    if (this.divideLine != null) {
                        this.divideLine.setVisibility(View.GONE);
                    }
                    if (this.translateText != null) {
                        this.translateText.setVisibility(View.GONE);
                    }
                    setTranslateTipVisible(true);
                }
            }
        }
    }

    /**
     * A requested tip is still hidden when the message was already clicked or the chat is in edit
     * mode; a null message counts as not clicked. Example: visible true on a clicked message gives
     * GONE.
     */
    private void setTranslateTipVisible(boolean visible) {
        if (voiceTranslateTip != null) {
            visible = visible && (message == null || !message.isClicked());
            if (visible && activity instanceof ChatMsgBaseActivity) {
                ChatContext2 chatContext = ((ChatMsgBaseActivity) activity).getChatContext();
                if (chatContext != null) {
                    visible = !chatContext.isEditMode();
                }
            }
            voiceTranslateTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both strings end with the player's duration text; the accessibility string adds the shared
     * prefix and a space before it.
     */
    @Override
    public String getAccessibilityDesc() {
        return StringUtils3.concat(new String[]{
                getAccessibilityPrefix(),
                getResString(ResourceIds.AltStringIds.dt_accessibility_conversation_send_audio),
                " ",
                this.voicePlayerView.getDurationString()});
    }

    @Override
    public String getSummary() {
        return StringUtils3.concat(new String[]{
                getResString(ResourceIds.AltStringIds.lst_msg_tip_voice),
                this.voicePlayerView.getDurationString()});
    }
}
