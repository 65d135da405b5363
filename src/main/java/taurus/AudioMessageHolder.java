/*
 * Binds a voice chat message into a chat row. bindViews inflates the side-specific voice layout
 * into the row's content stub, finds the player, translation and remind views, and installs touch
 * listeners that drive pressed feedback through the onTouchDown and getNameLoader hooks. bindExtra
 * then feeds the message's audio into the player and redraws the voice-to-text area from the state
 * held by the shared AudioTranslateTaskManager. Subclasses add their own parts through
 * initExtraViews and onBindExtra, and choose the side and layouts through the constructor flag,
 * getLayoutId and getItemLayoutId. bindViews must run before bindExtra, because every bind step
 * uses the views it finds.
 */
package taurus;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import pl.droidsonroids.gif.GifImageView;

/**
 * 音频Message ViewHolder
 */
public abstract class AudioMessageHolder extends BaseMessageViewHolder {

    @Override
    public void bindExtra(Activity activity, final Message message, final int position) {
        // The base binding runs first, so the row's shared parts are bound before the voice views
        // are filled.
        super.bindExtra(activity, message, position);
        // 绑定聊天模式
        if (message.conversation() != null) {
            setChatType(message.conversation().type());
        }
        // The cast throws ClassCastException when the message does not carry audio content, so
        // this holder must only be bound to voice messages.
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) message.messageContent();

        // The flag given to the constructor picks the side: true points the player to the right,
        // false to the left.
        if (alignRight) {
            voicePlayView.setDirection(VoicePlayerView.Direction.RIGHT);
        } else {
            voicePlayView.setDirection(VoicePlayerView.Direction.LEFT);
        }

        // Player data is set before the content description below, because getSummary reads the
        // duration string from the player and needs this message's duration.
        bindVoiceData(message, messageContent);
        // Hides any leftover translate tip, then redraws the voice-to-text views for this
        // message's translate state.
        updateNameView(activity, message);
        // Subclass hook. It runs after the player and translate views are bound for this message.
        onBindExtra(activity, message, messageContent, position);

        // 设置语音视图的无障碍描述
        voicePlayView.setContentDescription(getSummary());

        MessageRemindHelper.bindRemindIcon(activity, message, remindIcon);

    }

    // 音视图播放视图 for audio
    protected VoicePlayerView voicePlayView;
    /**
     * 分割线视图
     */
    protected View dividerLine;
    /**
     * 翻译文案视图
     */
    protected TextView translateText;
    /**
     * 提示文案视图
     */
    protected TextView loadingText;
    /**
     * 错误icon视图
     */
    protected IconFontImageView errorIcon;

    protected View voiceContainer;

    protected GifImageView remindIcon;

    /**
     * The row's content view, as handed to bindViews.
     */
    protected View contentView;

    /**
     * 翻译布局及其提示文案视图
     */
    protected View translateLayout;

    protected TextView translateTip;

    private final boolean alignRight;

    /** The layout of the voice content inside the row's bubble (from or to side). */
    public abstract int getItemLayoutId();

    /**
     * menuHolder is what getBinder returns, so every audio row uses an AudioToTextInteraction as
     * its click action binder.
     */
    public AudioMessageHolder(boolean alignRight) {
        super(alignRight);
        this.alignRight = alignRight;
        menuHolder = new AudioToTextInteraction();
    }

    @Override
    public void bindViews(Activity activity, View contentView) {
        // Stored first, because all the voice views below, and the views that subclasses find in
        // initExtraViews, are looked up from this field.
        this.contentView = contentView;
        super.bindViews(activity, contentView);
        // The voice layout must be inflated before the lookups that follow, or findViewById would
        // not find the player or translate views. Inflation only happens when the base class holds
        // the stub as a ViewStub.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getItemLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }
        // The inflated layout must contain this view, because a touch listener is set on it
        // without a null check below.
        voicePlayView = (VoicePlayerView) this.contentView.findViewById(ResourceIds.IdRes.voice_play_view);

        // 语音转文本所需要的界面元素
        dividerLine = this.contentView.findViewById(ResourceIds.IdRes.chatting_divide_line_v);
        translateText = (TextView) this.contentView.findViewById(ResourceIds.IdRes.chatting_content_translate_tv);
        voiceContainer = this.contentView.findViewById(ResourceIds.IdRes.voice_play_view_container);
        loadingText = (TextView) this.contentView.findViewById(AppResources9.IdResources.chatting_auto_audio_to_text_loading_tv);
        errorIcon = (IconFontImageView) this.contentView.findViewById(AppResources9.IdResources.chatting_auto_audio_to_text_error_iv);

        // The remind icon is looked up from rootView, the whole row, and not from the content
        // view.
        remindIcon = (GifImageView) rootView.findViewById(ResourceIds.IdRes.iv_remind);

        // Touches on the player and on its container both go to handleTouch, so pressed feedback
        // shows wherever the bubble is touched. Each listener returns false, so the events still
        // reach the views' other handlers.
        voicePlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleTouch(motionEvent);
                return false; // 如果消费了按下事件，后续的抬起事件也会被消费，导致无法响应长按事件
            }
        });
        // When the layout has no container, the whole content view gets the listener instead.
        if (voiceContainer == null) {
            // 没有语音容器时在contentView上设置touch监听
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handleTouch(event);
                    return false;
                }
            });
        } else {
            voiceContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    handleTouch(motionEvent);
                    return false;
                }
            });
        }

        // Subclass hook, called last so that every view above has already been looked up.
        initExtraViews(rootView);
    }

    protected void initExtraViews(View rootView) {
    }

    /**
     * Down calls onTouchDown. Up and cancel both call getNameLoader, so a cancelled gesture also
     * ends the pressed state. All other actions, such as move, are ignored.
     */
    protected void handleTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getNameLoader();
                break;
            default:
        }
    }

    /**
     * Empty by default. bindExtra calls it after the player and translate views are bound.
     */
    protected void onBindExtra(Activity activity, Message message, MessageContent.AudioContent messageContent, int position) {
    }

    /**
     * 绑定语音消息体
     */
    private void bindVoiceData(Message message, MessageContent.AudioContent audioContent) {
        // The player is keyed by the message id in string form. FromAudioHolder compares that same
        // string in its play listener to spot playback of its own message.
        final String indentify = String.valueOf(message.messageId());
        // The resolved audio path goes to the player along with the volume samples, the duration
        // and parameters built from the content's auth code and the message extension.
        final String path = MessageMediaUtils.getAudioUrl(audioContent, message);
        voicePlayView.setupData(indentify, path, audioContent.volumns(),
                audioContent.duration(),
                ImageParams.create(),
                MessageParamsBuilder.build(message, audioContent.getAuthCode(), message.extension()));
    }

    private void updateNameView(final Activity activity, final Message message) {
        // translateTip is only touched when translateLayout is set, so a subclass that sets
        // translateLayout must also set translateTip.
        if (translateLayout != null) {
            translateLayout.setVisibility(View.GONE);
            translateTip.setVisibility(View.GONE);
        }
        bindUserTypeTag(activity, message);
    }

    @Override
    protected MessageClickActionView getBinder() {
        return menuHolder;
    }

    /**
     * Spoken description: the sender name, the sent-audio accessibility string and the player's
     * duration, joined by StringUtils3.
     */
    @Override
    public String getAccessibilityDesc() {
        return StringUtils3.join(new String[]{
                getSenderName(),
                getString(ResourceIds.AltStringIds.dt_accessibility_conversation_send_audio),
                voicePlayView.getDurationString()
        });
    }

    /**
     * Short summary, also used as the player's content description in bindExtra: the voice tip
     * string followed by the duration.
     */
    @Override
    public String getSummary() {
        return StringUtils3.join(new String[]{
                getString(ResourceIds.AltStringIds.lst_msg_tip_voice),
                voicePlayView.getDurationString()
        });
    }

    private void bindUserTypeTag(final Activity activity, final Message message) {
        // Runs only when the holder's activity field is a ChatMsgBaseActivity. Otherwise the
        // translate views keep whatever state an earlier bind left on them.
        if (this.activity != null && this.activity instanceof ChatMsgBaseActivity) {
            AudioTranslateTaskManager audioTranslateTaskManager = AudioTranslateTaskManager.getInstance();
            AudioTranslateManager manager = audioTranslateTaskManager.getTranslateManager();
            // If the task manager has no translate manager yet, a new one is built for this
            // activity only to read the message's state.
            if (manager == null) {
                manager = new AudioTranslateManager(activity);
            }
            AudioTranslateManager.TranslateState state = manager.getTranslateState(message);
            // A null state leaves the views untouched. Status 0 hides the divider, text, loading
            // line and error icon; 1 shows progress; 2 shows the finished text; 3 shows the
            // failure line with the error icon. Any other value changes nothing.
            if (state != null) {
                if (state.status == 0) {
                    if (dividerLine != null) {
                        dividerLine.setVisibility(View.GONE);
                    }
                    if (translateText != null) {
                        translateText.setVisibility(View.GONE);
                    }
                    if (loadingText != null) {
                        loadingText.setVisibility(View.GONE);
                    }
                    if (errorIcon != null) {
                        errorIcon.setVisibility(View.GONE);
                    }
                } else if (state.status == 1) {
                    // 加载中 显示loading
                    // 显示提示文案
                    if (translateLayout != null) {
                        translateLayout.setVisibility(View.VISIBLE);
                        translateTip.setVisibility(View.GONE);
                        translateTip.setText(ResourceIds.AltStringIds.voice_translate_loading_tip);
                    }

                    if (errorIcon != null) {
                        errorIcon.setVisibility(View.GONE);
                    }

                    // text不为空
                    if (!TextUtils.isEmpty(state.content)) {
                        if (dividerLine != null) {
                            dividerLine.setVisibility(View.VISIBLE);
                        }
                        if (loadingText != null) {
                            loadingText.setVisibility(View.GONE);
                        }

                        if (translateText != null) {
                            translateText.setVisibility(View.VISIBLE);
                            SpannableString text = new SpannableString(state.content);
                            int len = text.length();
                            // The last three characters get the black2 color, or the whole text
                            // when it has three or fewer. For example, a 10-character text is
                            // colored from index 7 to 10. SPAN_EXCLUSIVE_INCLUSIVE also applies
                            // the color to text inserted at the span's end.
                            if (len > 3) {
                                text.setSpan(new ForegroundColorSpan(getColor(ResourceIds.ColorIds.ui_common_black2_color))
                                        , len - 3, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            } else {
                                text.setSpan(new ForegroundColorSpan(getColor(ResourceIds.ColorIds.ui_common_black2_color)),
                                        0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            translateText.setText(text);
                        }
                    } else {
                        // 否则显示loading tv并隐藏其他的
                        if (dividerLine != null) {
                            dividerLine.setVisibility(View.GONE);
                        }
                        if (translateText != null) {
                            translateText.setVisibility(View.GONE);
                        }
                        if (loadingText != null) {
                            loadingText.setVisibility(View.VISIBLE);
                            loadingText.setText(TaurusManager.getApplication().getString(
                                    AppResources9.StringIds.dt_msg_transform_ing));
                        }
                    }
                } else if (state.status == 2) {
                    // 加载完毕 显示内容
                    // 关闭提示文案
                    // 分割线显示
                    if (dividerLine != null) {
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                    // translate text
                    if (translateText != null) {
                        translateText.setVisibility(View.VISIBLE);
                        // The finished text is set as a plain string, so it replaces the colored
                        // spannable that an in-progress bind may have left.
                        translateText.setText(state.content);
                    }

                    // 关闭loading提示
                    if (loadingText != null) {
                        loadingText.setVisibility(View.GONE);
                    }
                } else if (state.status == 3) {
                    // Failure state: the loading line is reused to show the failed string next to
                    // the error icon.
                    if (dividerLine != null) {
                        dividerLine.setVisibility(View.GONE);
                    }
                    if (translateText != null) {
                        translateText.setVisibility(View.GONE);
                    }
                    if (loadingText != null) {
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(TaurusManager.getApplication().getString(
                                AppResources9.StringIds.msg_transform_audio_to_text_failed));
                    }
                    if (errorIcon != null) {
                        errorIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Hook called on touch up or cancel. The shown subclasses restore the bubble's normal
     * background here.
     */
    protected void getNameLoader() {

    }

    /**
     * Hook called on touch down. The shown subclasses set the pressed background here.
     */
    protected void onTouchDown() {

    }
}
