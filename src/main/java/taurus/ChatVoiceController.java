/*
 * Connects a push-to-talk button, a voice recorder and the shared voice player in a chat screen.
 * Touches on the button drive the recorder, and the recorder's callbacks either stream the audio
 * through an AudioStreamController, send it as a file, or drop it. Player callbacks mark received
 * voice messages as read, refresh their rows and auto-play the next unread voice message. While
 * playback runs, the proximity sensor switches between loudspeaker and earpiece and may raise and
 * later restore the music volume. Call create, then init; release removes the player listener and
 * frees the sound pool.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.widgets.AudioRegulatorManager;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.AudioStreamController;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the proximity sensor listener itself, so registerSensorListener and
 * unregisterSensorListener pass this instance to the SensorManager.
 */
public class ChatVoiceController implements SensorEventListener {
    private final Activity activity;
    private final ListView listView;
    private final ChatItemAdapter messageList;

    private final Button voiceButton;

    /**
     * May be null at construction; the first button press then takes the recorder from a
     * ChatMsgActivity host.
     */
    private VoiceRecorder2 recorder;
    /**
     * Set when recordListener.onError builds an audio message, and cleared to null once the stream
     * is finished, cancelled or interrupted, so each recording's stream is closed at most once.
     */
    private AudioStreamController audioStreamController;
    private AudioRegulatorManager.AudioRegulator audioRegulator;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Last proximity reading; the player's onStart skips chooseOutputMode while this is true, so
     * the mode chosen by the sensor is kept.
     */
    private boolean isNear = false;

    private MessageSender chatCallback;
    private VoiceCallback voiceCallback;

    /**
     * Output currently in use, compared by onSensorChanged so that repeated readings do not switch
     * the route again.
     */
    private VoiceModeManager.VoiceMode voiceMode = VoiceModeManager.VoiceMode.Speaker;

    /**
     * Last position and length reported by the player's onProgress; resumePlayback uses them to
     * restart at the same point after a route switch.
     */
    private int progress;
    private int duration;
    /**
     * Path handed over by the recorder's onError, later passed to the callback when a silent-mode
     * recording is interrupted.
     */
    private String audioPath;
    private SoundPool soundPool;
    /**
     * Id returned by SoundPool.load; playSound only plays positive ids.
     */
    private int soundId;

    /**
     * Time of the last accepted recording, used to drop a second finish that arrives within one
     * second.
     */
    private long lastSendTime = 0;
    private boolean sensorRegistered = false;
    /**
     * Set to true on every sensor registration so the first reading after registering does not
     * switch the output.
     */
    private boolean skipFirstSensorEvent = true;
    private boolean directSend = false;
    private boolean markReadOnPlay = false;
    private boolean silentMode = false;
    private OneBoxPresenter voiceInputListener;

    /**
     * Id of the encrypted voice message whose download should play when it completes; -1 means
     * none, and recording or a new playback resets it.
     */
    private long playingMsgId = -1;

    /**
     * True while onSensorChanged has switched the play stream type and resumePlayback has not yet
     * restarted playback; while it is set, the stop and pause paths leave the stream type, voice
     * mode and sensor alone.
     */
    private boolean streamSwitched;
    /**
     * Music volume before the earpiece boost, and whether restoreVolume still has to put it back.
     */
    private int savedVolume;
    private boolean volumeRestorePending;

    public interface VoiceCallback {
        void onVoiceStart();
        void onEarPhoneSwitch();
        void onSpeakerSwitch();
    }

    private ChatVoiceController(Activity activity, ListView listView, ChatItemAdapter messageList, Button voiceButton, VoiceRecorder2 recorder, MessageSender chatCallback, VoiceCallback voiceCallback) {
        this.activity = activity;
        this.listView = listView;
        this.messageList = messageList;
        this.voiceButton = voiceButton;
        this.recorder = recorder;
        this.chatCallback = chatCallback;
        this.voiceCallback = voiceCallback;
    }

    /**
     * Only builds the instance; init must be called before use, because audioRegulator is null
     * until then and the recorder's onStart calls it.
     */
    public static ChatVoiceController create(Activity activity, ListView listView, ChatItemAdapter messageList, Button voiceButton, VoiceRecorder2 recorder, MessageSender chatCallback, VoiceCallback voiceCallback) {
        return new ChatVoiceController(activity, listView, messageList, voiceButton, recorder, chatCallback, voiceCallback);
    }

    public void init() {
        // Created before the button is bound, because the button's recordings call
        // audioRegulator.registerVolumeListener in onStart.
        audioRegulator = AudioRegulatorManager.createRegulator(activity.getApplicationContext());

        initSensor();
        bindVoiceButton();

        // release removes this same listener, so every init should be paired with a release.
        BootstrapHolder.getInstance().addListener(playerListener);
    }

    public void setChatCallback(MessageSender chatCallback) {
        this.chatCallback = chatCallback;
    }

    /**
     *  返回 是否需要重新播放
     */
    public boolean pauseVoicePlayback() {
        // Only player state 1 counts as pausable here; the true result tells the caller that
        // resumeVoicePlayback should be called later.
        if (BootstrapHolder.getInstance().getState() == 1) {
            BootstrapHolder.getInstance().pause();
            return true;
        }

        return false;
    }

    public boolean resumeVoicePlayback() {
        // Resumes only from player state 2, the counterpart of the state entered by
        // pauseVoicePlayback.
        if (BootstrapHolder.getInstance().getState() == 2) {
            BootstrapHolder.getInstance().resume();
            return true;
        }

        return false;
    }

    /**
     * Every touch event is forwarded to the recorder by action: down shows it, move tracks the
     * finger's raw Y, up releases at that Y, and cancel either releases or cancels.
     */
    private void bindVoiceButton() {
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ChatMsgActivity chatActivity = null;
                        // The recorder is fetched from the host activity only while none has been
                        // set, so later presses reuse it.
                        if (recorder == null && activity instanceof ChatMsgActivity) {
                            chatActivity = (ChatMsgActivity) activity;
                            recorder = chatActivity.getVoiceRecordView();
                        }
                        if (null != recorder) {
                            // Reattached on each press because the recorder's finish and progress
                            // callbacks detach the listener.
                            recorder.setRecordListener(recordListener);

                            UserTracker.getInstance().ctrlClicked("chat_voice_button_click");

                            Integer bgColor = null;
                            if (recorder instanceof VoiceRecordView) {
                                bgColor = ((VoiceRecordView) recorder).getBgColor();
                            }

                            if (bgColor != null) {
                                // The same 18dp radius is used for all eight corner values, so
                                // every corner of the pressed background is rounded equally.
                                final int rectRadius = ActivityUtils.dp2px(activity, 18.f);
                                float radius = (float) rectRadius;
                                RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
                                ShapeDrawable drawable = new ShapeDrawable(shape);
                                drawable.getPaint().setColor(bgColor);
                                ViewCompat.setBackground(voiceButton, drawable);
                            } else {
                                // Without a color from the recorder view, a pressed drawable is
                                // chosen by the chat bubble white mode.
                                voiceButton.setBackgroundResource(ChatBubbleHelper.isWhiteMode() ? R.drawable.input_panel_voice_btn_pressed_v2 : R.drawable.input_panel_voice_btn_pressed);
                            }
                            recorder.show(true);
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        // chatActivity is only set on a press that had to fetch the recorder, so
                        // later presses report the long-click event without chat_type.
                        if (chatActivity != null && chatActivity.getConversation() != null) {
                            //区分单聊 oto 多聊 mtm
                            params.put("chat_type", ConversationUtils2.isSingleChat(chatActivity.getConversation().conversationId()) ? "oto" : "mtm");
                        }

                        UserTracker.getInstance().ctrlClicked("chat_voice_button_longclick", params);
                        // Gives a 60 ms vibration as tactile feedback that recording started.
                        ActivityUtils.vibrate(activity.getApplicationContext(), 60L);
                        notifyVoiceStart();
                        // Any open one-box panel is closed when recording starts.
                        if (voiceInputListener != null) {
                            voiceInputListener.closeOneBox();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (null != recorder) {
                            recorder.release(event.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (null != recorder) {
                            recorder.move(event.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (null != recorder) {
                            // With this switch on, a cancelled gesture is treated as lifting the
                            // finger at the screen height, which keeps the recording instead of
                            // cancelling it.
                            if (FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_chat_cancel_as_up_enable")) {
                                recorder.release(ActivityUtils.getScreenHeight(v.getContext()));
                            } else {
                                recorder.cancel();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the move, up and cancel events of the gesture coming
                // to this button.
                return true;
            }
        });
    }

    private void notifyVoiceStart() {
        VoiceCallback cb = voiceCallback;
        if (cb != null) {
            cb.onVoiceStart();
        }
    }

    /**
     * Lets another component attach this controller's recording callbacks to a recorder.
     */
    public VoiceRecorder2.RecordListener getRecordListener() {
        return recordListener;
    }

    private final VoiceRecorder2.RecordListener recordListener = new VoiceRecorder2.RecordListener() {

        @Override
        public void onError(String audioPath) {
            // Although named onError, this callback only stores the path and picks how the audio
            // will leave: a direct send, a streamed message, or no stream.
            ChatVoiceController.this.audioPath = audioPath;

            if (directSend) { // send the audio message directly
                // In direct-send mode the built message is handed over at once, and its stream
                // controller is still kept so it can be finished or cancelled later.
                Message m = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(audioPath, true);
                audioStreamController = m.getAudioStreamController();

                if (chatCallback != null) {
                    chatCallback.sendAudioMessageDirectly(m, audioPath);
                }
            } else if (!silentMode && !isConversationRestricted() && IMInterface.getInterfaceImpl().getConfigModel().audioStreamEnabled) {
                Message m = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(audioPath, true);
                if (markReadOnPlay) {
                    // Extra attributes are added only when messages are marked read on playback.
                    m = IMEngine.getIMService(MessageBuilder.class).appendAttributes(m, 1);
                }
                audioStreamController = m.getAudioStreamController();

                if (chatCallback != null) {
                    chatCallback.sendAudioMessage(m, audioPath);
                }
            } else {
                // Clearing the controller makes onFinishDetailed fall back to sending the recorded
                // file.
                audioStreamController = null;
            }
        }

        @Override
        public void onStart() {
            audioRegulator.registerVolumeListener();
            // Stopping the player first keeps playback and recording from overlapping; resetting
            // playingMsgId stops an encrypted download that is still pending from playing later.
            BootstrapHolder.getInstance().stop();
            playingMsgId = -1;
        }

        @Override
        public void onCancel() {
            // Unlike cancelAudioStream, the controller reference is not cleared here.
            if (audioStreamController != null) {
                audioStreamController.cancel();
            }
        }

        @Override
        public void onFinishDetailed(int duration, File audio, boolean firstSticker, String tagsJsonString, List<Integer> similarityScore) {
            if (null != recorder) {
                // Detaching the listener makes further callbacks from this recording miss this
                // controller until the next button press attaches it again.
                recorder.setRecordListener(null);
            }

            // drop the recording when the app is in the background
            LifecycleMonitor appBackground = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            // A recording that ends while the app is in the background is dropped with its stream.
            if (null != appBackground && appBackground.isBackground()) {
                cancelAudioStream();
                return;
            }
            // Duration is in whole seconds, as the later times 1000 shows, so anything under one
            // second is treated as too short and cancelled.
            if (duration < 1) {
                AudioStreamController audioStreamController_ = audioStreamController;
                // cancel audio stream in case of too short audio
                cancelAudioStream();
            } else {
                if (audio != null && audio.exists()) {
                    // ignore a second finish within one second
                    long now = System.currentTimeMillis();
                    // For example, finishes at 10000 and 10600 ms differ by 600, which is not over
                    // 1000, so the second one is cancelled rather than sent.
                    if (now - lastSendTime > 1000) {
                        DebugLogger.d("sendAudio", "sending(会话列表－聊天界面) start :" + System.currentTimeMillis());

                        lastSendTime = now;
                    } else {
                        TraceUtil.recordTrace("im", "ChatVoiceController", "ChatVoiceController reSend duplicate cancel it ");
                        cancelAudioStream();
                        return;
                    }
                    // A zero-length file is reported to the user with the record access denied
                    // message and cancelled.
                    if (audio != null && audio.length() <= 0) {
                        ActivityUtils.showToast(R.string.record_access_denied);
                        if (null != audioStreamController) {
                            TraceUtil.recordTrace("im", "ChatVoiceController", "ChatVoiceController onVoiceRecordFinish file not valid");
                        }
                        cancelAudioStream();
                        return;
                    }
                    notifyVoiceStart();

                    // When streaming is used, the stream is finished with the length in
                    // milliseconds; otherwise the file path is sent through the callback with the
                    // same conversion.
                    if (!silentMode && !isConversationRestricted() && IMInterface.getInterfaceImpl().getConfigModel().audioStreamEnabled) {
                        if (audioStreamController != null) {
                            audioStreamController.finish(duration * 1000L, similarityScore);
                            audioStreamController = null;
                        }
                    } else {
                        if (chatCallback != null) {
                            chatCallback.sendAudioFile(audio.getAbsolutePath(), duration * 1000, similarityScore);
                        }
                    }
                } else {
                    // A missing or null file cancels any open stream.
                    AudioStreamController audioStreamController_ = audioStreamController;
                    cancelAudioStream();
                }
            }
        }

        @Override
        public void onProgress(long duration, List<Integer> similarityScore) {
            if (null != recorder) {
                recorder.setRecordListener(null);
            }

            interruptAudioStream(duration, similarityScore);
        }

        @Override
        public void onFinish(int duration, File audio) {
            if (null != recorder) {
                recorder.setRecordListener(null);
            }

            cancelAudioStream();
            if (audio != null) {
                audio.delete();   // delete recorded file
                TraceUtil.recordTrace("im", "ChatVoiceController", "ChatVoiceController onVoiceRecordCancel delete file ");
            }
        }
    };

    /**
     * Clearing the field after cancelling makes a repeated call do nothing.
     */
    private void cancelAudioStream() {
        if (audioStreamController != null) {
            audioStreamController.cancel();
            audioStreamController = null;
        }
    }

    private void interruptAudioStream(long duration, List<Integer> similarityScore) {
        if (audioStreamController != null) {
            audioStreamController.interrupt(duration, similarityScore);
            audioStreamController = null;
        }

        // In silent mode the callback also gets the path stored by onError, with the duration and
        // scores.
        if (silentMode) {
            chatCallback.onAudioInterrupted(audioPath, duration, similarityScore);
        }
    }

    /**
     * proximitySensor stays null when the device has none or the service is unavailable.
     */
    private void initSensor() {
        sensorManager = (SensorManager) AppContext2.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Player callbacks drive read marking, row refresh, the sensor's lifetime and auto-play of the
     * next voice message.
     */
    private final BootstrapHolder.PlayerListener playerListener = new PlayerListenerAdapter() {

        @Override
        public Activity getActivity() {
            return ChatVoiceController.this.activity;
        }

        // Kept between callbacks: onStart records which message started and whether it was already
        // read, and onComplete passes both to scheduleAutoPlay.
        private String msgId = null;
        private boolean hasRead;

        @Override
        public void onStart(Object tag) {
            // The sensor listens only while playback is active; the pause, stop, error and
            // complete paths unregister it.
            registerSensorListener();

            progress = 0;
            playingMsgId = -1;

            if (!isNear) {
                chooseOutputMode();
            }
            // A tag that is not a String leaves msgId at the value from the previous playback.
            if (tag instanceof String) {
                msgId = (String) tag;
            }

            TraceUtil.recordTrace("im", "ChatVoiceController","voice start msgId:"+msgId);
            if (messageList != null && !TextUtils.isEmpty(msgId)) {
                List<Message> dataList = messageList.getItems();
                TraceUtil.recordTrace("im", null, "voice start chatListSize:" + (dataList != null ? dataList.size() : 0) );
                if ( dataList != null && dataList.size() > 0 ) {

                    // Tags are message ids as decimal strings, as set by playVoiceMessage and
                    // downloadAndPlayEncrypted.
                    long msgIdLong = Long.valueOf( msgId );
                    for (Message m : dataList) {
                        if (m.messageId() == msgIdLong) {
                            // filter send message
                            if (AppContext2.getInstance().getAppDelegate().getCurrentUserId() != m.senderId()) {
                                TraceUtil.recordTrace("im", "ChatVoiceController", "voice start msgId hit:"+msgIdLong);

                                // record hasRead status
                                if (CombineMsgFilter.isCombineExcluded(m)) {
                                    hasRead = m.isClicked();
                                }else {
                                    hasRead = m.iHaveRead();
                                }

                                if (CombineMsgFilter.clickCombinable(m)) {
                                    TraceUtil.recordTrace("im", "ChatVoiceController", "voice start msgId hit click:"+msgIdLong);
                                }

                                MessageUtils2.markVoiceRead(m);
                                TraceUtil.recordTrace("im", "ChatVoiceController", "voice start msgId:"+msgIdLong);

                                // Records the local time of playback as a readTime extra on the
                                // message.
                                if (markReadOnPlay) {
                                    Map<String, String> newExts = new HashMap<>();
                                    newExts.put("readTime", String.valueOf(System.currentTimeMillis()));
                                    m.updateLocalExtras(newExts);
                                }
                            }
                            // Only the first message with a matching id is handled.
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onResume(Object tag) {
            registerSensorListener();
        }

        @Override
        public void onPause(Object tag) {
            // A pause gets the same cleanup as a stop: the mode is reset, the sensor is released,
            // the stream type is restored and the row is refreshed.
            updateVoiceMode();
            unregisterSensorListener();
            restoreStreamType();

            refreshMessageView();
        }

        @Override
        public void onStop(Object tag) {
            // switch back to speaker
            updateVoiceMode();
            unregisterSensorListener();
            restoreStreamType();

            refreshMessageView();
        }

        @Override
        public void onError(Object tag, int type) {
            // switch back to speaker
            updateVoiceMode();
            unregisterSensorListener();
            restoreStreamType();
            playingMsgId = -1;
        }

        @Override
        public void onComplete(Object tag) {
            // switch back to speaker if no schedule
            try {
                // The finished message's row is refreshed before deciding on auto-play.
                this.refreshMessageView();

                // During recording no next message is played and the route and sensor are left as
                // they are.
                if (recorder != null && recorder.isRecording()) {
                    return;
                }
                // When a next message is scheduled, the sensor and route are kept for it;
                // otherwise they are reset as on stop.
                if (!scheduleAutoPlay(msgId, hasRead)) {
                    updateVoiceMode();
                    unregisterSensorListener();
                    restoreStreamType();
                }
            } catch (Throwable e) {
                // Any failure in refresh or scheduling is only logged, so the player's completion
                // callback never throws.
                Log.d("ChatVoiceController", e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(Object tag, int progress_, int duration_) {
            progress = progress_;
            duration = duration_;
        }

        // Rebuilds the display data of each received message matching msgId and pushes it into the
        // cached DisplayConfig; messages without a cached config are skipped.
        private void refreshMessageView( ) {
            if (messageList != null && !TextUtils.isEmpty(msgId)) {
                List<Message> dataList = messageList.getItems();
                if ( dataList != null && dataList.size() > 0 ) {

                    long msgIdLong = Long.valueOf( msgId );
                    for (Message m : dataList) {
                        if (m.messageId() == msgIdLong) {
                            // filter send message
                            // update display if in view list
                            if (AppContext2.getInstance().getAppDelegate().getCurrentUserId() != m.senderId()) {

                                if (null != m.conversation()) {
                                    ChatMessageBuilder2.DisplayInfo displayData = ChatMessageBuilder2.getInstance().buildDisplayData(m, m.conversation().tag());
                                    Map<Long, DisplayConfig> configCache = messageList.getMessageViewMap();
                                    if (configCache != null) {
                                        DisplayConfig config = configCache.get(msgIdLong);
                                        if (config != null) {
                                            config.updateDisplay(displayData);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Finds the finished message by id, then walks forward to the next received, unrecalled,
     * unshielded and unread voice message, scrolls to it and plays it after 500 ms. For ids [10,
     * 11, 12] and msgId "10", the index is 0 and message 11 is checked first; if 11 does not
     * qualify and hasRead_ is false, 12 is checked next. Returns true only when a play was posted.
     */
    private boolean scheduleAutoPlay(String msgId, boolean hasRead_) {
        if (messageList != null) {
            List<Message> dataList = messageList.getItems();
            if (dataList != null) {

                Iterator<Message> iterator = dataList.iterator();
                int index = 0;
                boolean hit = false;
                while (iterator.hasNext()) {
                    if (String.valueOf(iterator.next().messageId()).equals(msgId)) {
                        hit = true;
                        break;
                    }
                    ++index;
                }
                if (hit) {
                    // Validity is checked on the current index before stepping, so the walk stops
                    // once the adapter rejects a position.
                    while (messageList.isPositionValid(index)) {
                        // next message
                        ++index;

                        if (index < dataList.size()) {
                            Message next = dataList.get(index);

                            // t stays -1 when the message has no content, which later matches no
                            // playable type.
                            int t = -1;
                            if (null != next.messageContent()) {
                                t = next.messageContent().type();
                            }
                            if (AppContext2.getInstance().getAppDelegate().getCurrentUserId() != next.senderId()
                                    && MessageUtils2.isVoiceMessage(next)
                                    && (next.recallStatus() == 0)
                                    && (next.shieldStatus() == 0)) {

                                // Unread is judged the same way onStart records hasRead: by the
                                // clicked flag for combine-excluded messages, otherwise by
                                // iHaveRead.
                                if ((CombineMsgFilter.isCombineExcluded(next) && !next.isClicked())
                                        || (!CombineMsgFilter.isCombineExcluded(next) && !next.iHaveRead())) {

                                    // Header views shift adapter positions, so their count is
                                    // added before scrolling.
                                    listView.smoothScrollToPosition(listView.getHeaderViewsCount() + index);
                                    final int type = t;

                                    listView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again after the delay, because recording may
                                            // have started during the 500 ms.
                                            if (recorder != null && recorder.isRecording()) {
                                                return;
                                            }
                                            // play
                                            if (type == 3 || type == 252) {
                                                playVoiceMessage(next);
                                            } else if (type == 204) {
                                                downloadAndPlayEncrypted(next);
                                            }
                                        }
                                    }, 500);

                                    return true;
                                }
                            }
                        } else {
                            break;
                        }

                        // an already read voice only continues with the message right after it
                        if (hasRead_) {
                            // When the finished message was already read, only the message
                            // directly after it is considered.
                            break;
                        }
                    }
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    private void playVoiceMessage(Message m) {
        // Only messages with audio content can be played this way.
        if ((m == null) || !(m.messageContent() instanceof MessageContent.AudioContent)) {
            return;
        }

        MessageContent.AudioContent audioContent = (MessageContent.AudioContent) m.messageContent();

        TraceUtil.recordTrace("im", "ChatVoiceController", StringUtils.concat(new String[]{"playVoice start next, messageId:", String.valueOf(m.messageId())}));
        Map<String, String> args = MessageParamsBuilder.build(m, audioContent.getAuthCode(), m.extension());
        // The message id string is used as the player tag, which is what the player listener's
        // onStart reads into msgId.
        BootstrapHolder.getInstance().play(String.valueOf(m.messageId()), MessageMediaUtils.getAudioUrl(audioContent, m), null, args);
    }

    /**
     * The first call creates the pool and plays once loading completes; later calls play the
     * loaded sound directly. The whole tone depends on a feature switch.
     */
    public void playSendSuccessTone() {
        if (!FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_send_audio_success_play_tip")) {
            TraceUtil.recordTrace("im", "ChatVoiceController", "feature play send success tip sound closed");
            return;
        }
        if (soundPool == null) {
            try {
                // Up to two streams at once on the music stream, quality argument 0.
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        if (soundPool != null) {
                            // Removing the listener after the first load keeps it from firing
                            // again.
                            soundPool.setOnLoadCompleteListener(null);
                            playSound(soundId);
                        }
                    }
                });
                soundId = soundPool.load(activity, R.raw.audio_send_voice, 1);
            } catch (Exception e) {
                TraceUtil.recordTrace("im", "ChatVoiceController", StringUtils.concat(new String[]{"initSoundPool exception : ", e.getMessage()}));
                // A partly built pool is released so the next call tries to create it again.
                if (null != soundPool) {
                    soundPool.release();
                    soundPool = null;
                }
            }
        } else {
            playSound(soundId);
        }
    }

    private void playSound(int soundId) {
        // The tone is skipped while the voice player is in state 1.
        if (BootstrapHolder.getInstance().getState() == 1) {
            return;
        }
        if (null != soundPool && soundId > 0) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private void downloadAndPlayEncrypted(final Message message) {
        if (null != message) {
            // The id is set before downloading, so a later recording or playback that resets
            // playingMsgId keeps this download from playing.
            playingMsgId = message.messageId();
        }
        EncryptedAudioDownloader.getInstance().download(true, message, new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                playDownloadedFile((String) data);
            }

            public void playDownloadedFile(String path) {
                // A download that completes during recording is not played.
                if(null != recorder && recorder.isRecording()) {
                    return;
                }

                if (!TextUtils.isEmpty(path)) {
                    if(null != message) {
                        TraceUtil.recordTrace("crypto", null, StringUtils.concat(new String[]{"downloadAndPlayEncryptVoice encrypt voice success. messageId:", String.valueOf(message.messageId())}));
                        // Plays only if this message is still the one expected; otherwise the file
                        // is not played.
                        if (playingMsgId == message.messageId()){
                            BootstrapHolder.getInstance().play(String.valueOf(message.messageId()), path);
                        } else {
                            TraceUtil.recordTrace("crypto", "ChatVoiceController", "downloadAndPlayEncryptVoice play failed, message is changed.");
                        }
                        return;
                    }
                }

                TraceUtil.recordTrace("crypto", "ChatVoiceController", "downloadAndPlayEncryptVoice encrypt voice download file is null");
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason){
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("downloadAndPlayEncryptVoice encrypt voice download file failed ").append(code).append(":").append(reason);
                TraceUtil.recordTrace("crypto", "ChatVoiceController", sb.toString());
            }
        });
    }

    //--- sensor controlls

    /**
     * to call when start playing voice
     */
    public void chooseOutputMode() {
        // During a phone call the route is left untouched.
        if (PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall()) {
            return;
        }
        if (VoiceModeManager.loadMode(activity) == VoiceModeManager.VoiceMode.Speaker) {
            voiceMode = VoiceModeManager.VoiceMode.Speaker;
            audioRegulator.enableSpeaker();

        } else {
            // Even with earpiece chosen, the speaker is used when the earpiece is unavailable or
            // the speaker is required.
            if (SpeakerModeChecker.INSTANCE.isEarphoneUnavailable() || SpeakerModeChecker.INSTANCE.isSpeakerRequired()) {
                voiceMode = VoiceModeManager.VoiceMode.Speaker;
                audioRegulator.enableSpeaker();
            } else {
                // The play stream is set to the voice call stream before the handset route is
                // enabled.
                setStreamType(AudioManager.STREAM_VOICE_CALL);
                voiceMode = VoiceModeManager.VoiceMode.EarPhone;
                audioRegulator.enableHandset();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity distance, and the rest of the method only acts on it while
        // the saved mode is Speaker, no recording runs and the player is in state 1.
        float distance = event.values[0];

        Logger3.info("ChatVoiceController", "SensorEventListener onSensorChanged distance = " + distance + ", sensor = " + event.sensor.toString());

        // Near means 0 up to but not including 5, and also below the sensor's maximum range. For
        // example, 0 on a sensor with range 5 is near, while 5 on a sensor with range 8 is not.
        isNear = (distance >= 0.0 && distance < 5.0f && distance < event.sensor.getMaximumRange());
        if (VoiceModeManager.loadMode(activity) == VoiceModeManager.VoiceMode.Speaker) {
            int state = BootstrapHolder.getInstance().getState();

            if ((recorder == null || !recorder.isRecording()) && state == 1) {
                // The first reading after registration is ignored, so registering while the phone
                // is already held near does not switch the route.
                if (skipFirstSensorEvent) {
                    skipFirstSensorEvent = false;
                    return;
                }
                if (isNear) {
                    // switch to EarPhone
                    if (PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall()) {
                        return;
                    }
                    // Listeners are told about the earpiece even when it is already in use, before
                    // the duplicate check.
                    notifyEarPhone();
                    if (voiceMode == VoiceModeManager.VoiceMode.EarPhone) {
                        return;
                    }
                    voiceMode = VoiceModeManager.VoiceMode.EarPhone;
                    if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
                        // streamSwitched is set before the stream change so that stop callbacks
                        // caused by resumePlayback keep the sensor and route.
                        streamSwitched = true;
                        setStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    audioRegulator.switchToHandsetWithPrompt();
                    if (activity != null) {
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread. For example, with a maximum music
                                // volume of 15 the target is 5; a current volume of 3 without a
                                // wired headset is raised to 5, and 3 is saved for restoreVolume.
                                AudioManager audioManager = (AudioManager) activity.getApplication()
                                        .getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                                    int targetVolume = maxVolume / 3;
                                    if (currVolume <= targetVolume && !audioManager.isWiredHeadsetOn()) {
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_VIBRATE);

                                        volumeRestorePending = true;
                                        savedVolume = currVolume;
                                    }
                                }
                            }
                        });
                    }
                    // With that config, playback restarts from the beginning on the new stream;
                    // otherwise only the player's start progress is set to 0.
                    if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
                        resumePlayback(0);
                    } else {
                        BootstrapHolder.getInstance().setStartProgress(0);
                    }
                } else {
                    // switch to Speaker
                    if (PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall()) {
                        return;
                    }
                    notifySpeaker();

                    if (voiceMode != VoiceModeManager.VoiceMode.Speaker) {
                        // With the per-user earpiece setting on, moving away does not switch back
                        // to the speaker.
                        if (isEarPhoneMode()) {
                            return;
                        } else {
                            voiceMode = VoiceModeManager.VoiceMode.Speaker;
                            if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
                                streamSwitched = true;
                                setStreamType(AudioManager.STREAM_MUSIC);
                            }
                            audioRegulator.switchToSpeaker(true);
                            if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
                                // Playback restarts at the last reported progress on the music
                                // stream, then any volume boost is undone.
                                resumePlayback(progress);
                            }

                            restoreVolume();
                        }
                    }
                }
            }
        }
    }

    /**
     * The current tag and URL are read before stop. streamSwitched is cleared only after stop(),
     * so a stop callback delivered during stop() still sees it set and leaves the route, mode and
     * sensor alone.
     */
    private void resumePlayback(int progress) {
        Object tag = BootstrapHolder.getInstance().getCurrentTag();
        String url = BootstrapHolder.getInstance().getCurrentUrl();
        BootstrapHolder.getInstance().stop();
        streamSwitched = false;
        // For example, progress 4000 of duration 10000 restarts at 4000, while progress 0 or a
        // value at or past the duration starts from the beginning.
        if (progress > 0 && progress < duration) {
            BootstrapHolder.getInstance().play(tag, url, progress, duration, null, null);
        } else {
            BootstrapHolder.getInstance().play(tag, url);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void setStreamType(int streamType) {
        // The stream type is set through the audio artifact obtained from Doraemon.
        AudioMagicianEx ex = (AudioMagicianEx) Doraemon.getArtifact("AUDIOEX");
        ex.setPlayStreamType(streamType);
    }

    private void notifyEarPhone() {
        // With the earpiece setting on, no earpiece switch is reported.
        if (isEarPhoneMode()) {
            return;
        }
        VoiceCallback cb = voiceCallback;
        if (cb != null) {
            cb.onEarPhoneSwitch();
        }
    }

    private void notifySpeaker() {
        VoiceCallback cb = voiceCallback;
        if (cb != null) {
            cb.onSpeakerSwitch();
        }
    }

    private void restoreVolume() {
        // Acts only when a boost was recorded and the restore switch is on. For example, with 3
        // saved and the volume now 5, it is set back to 3; a volume the user raised to the maximum
        // is left alone.
        if (volumeRestorePending && ImSwitchUtils.restoreToOriginalVolumeIndexEnabled()) {

            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    AudioManager manager = AppContext2.getInstance().getAppDelegate().getAudioManager();
                    // The pending flag is cleared before the null check, so a missing manager also
                    // drops the restore.
                    volumeRestorePending = false;
                    if (manager == null) {
                        return;
                    }
                    if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) != manager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        manager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_VIBRATE);
                    }
                }
            });
        }
    }

    private void restoreStreamType() {
        // Outside that config nothing is changed; inside it, the music stream is restored unless a
        // sensor switch is still in progress.
        if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
            if (!streamSwitched) {
                setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void updateVoiceMode() {
        // While a sensor switch is in progress, the voice mode is kept so the restarted playback
        // stays on its route.
        if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
            if (streamSwitched) {
                return;
            }
        }

        // With the earpiece setting on, voiceMode keeps its value.
        if (!isEarPhoneMode()) {
            voiceMode = VoiceModeManager.VoiceMode.Speaker;
        }
    }

    private boolean isEarPhoneMode() {
        // per-user earpiece playback setting
        return PreferenceUtil.getBoolean("voice_play_setting_earpiece_switch" + AppContext2.getInstance().getAppDelegate().getCurrentUserId());
    }

    public void unregisterSensorListener() {
        // Does nothing when already unregistered; with that config it also keeps the sensor while
        // a stream switch is pending.
        if (sensorManager != null && sensorRegistered) {
            if (ImGrayConfig.isHarmonyPlayVoiceEnabled()) {
                if (streamSwitched) {
                    return;
                }
            }

            // The flag is cleared before unregistering, so a failure below still leaves it false.
            sensorRegistered = false;
            try {
                sensorManager.unregisterListener(this);
                notifySpeaker();

                // The speaker route is restored unless the user set earpiece playback.
                if (!isEarPhoneMode()) {
                    if (audioRegulator != null) {
                        audioRegulator.switchToSpeaker(true);
                    }
                }
                restoreVolume();
            } catch (Throwable e) {
                TraceUtil.recordTrace("im", "ChatVoiceController", "unregisterSensorListener fail: " + e.getMessage());
            }
        }
    }

    public void registerSensorListener() {
        // register only when not in earphone mode
        if (isEarPhoneMode()) {
            TraceUtil.recordTrace("im", "ChatVoiceController", "registerSensorListener isEarPhoneMode, return");
            return;
        }
        if (sensorManager != null && !sensorRegistered) {
            sensorRegistered = true;

            try {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                // Set after each registration so the first reading is skipped.
                skipFirstSensorEvent = true;
            } catch (Exception e) {

            }
        }
    }

    //--- functions

    public void interruptRecording() {
        // The field is copied to a local first so the same object is tested and called.
        VoiceRecorder2 r = recorder;
        if (null != r && r.isRecording()) {
            r.interrupt();
        }
    }

    public void cancelRecording() {
        VoiceRecorder2 r = recorder;
        if (null != r && r.isRecording()) {
            r.cancel();
        }
    }

    public void release() {
        // Clearing duration makes any later resumePlayback start from the beginning.
        duration = 0;

        notifySpeaker();
        updateVoiceMode();
        unregisterSensorListener();
        // remove listeners
        BootstrapHolder.getInstance().removeListener(playerListener);
        // The listener is removed before the player stops, so this stop triggers none of the
        // listener's cleanup.
        BootstrapHolder.getInstance().stop();

        if (!PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall()) {
            // The volume listener is registered again unless a call is active.
            audioRegulator.registerVolumeListener();
        }

        VoiceRecorder2 r = recorder;
        if (null != r) {
            r.setRecordListener(null);
        }

        // The load listener is cleared before release so no load callback plays on a released
        // pool.
        SoundPool pool = soundPool;
        if (pool != null) {
            pool.setOnLoadCompleteListener(null);
            pool.release();
            soundPool = null;
        }
    }

    public void setDirectSend(boolean directSend) {
        this.directSend = directSend;
    }

    public void setMarkReadOnPlay(boolean markReadOnPlay) {
        this.markReadOnPlay = markReadOnPlay;
    }

    public void setVoiceInputListener(OneBoxPresenter I) {
        this.voiceInputListener = I;
    }

    /**
     * set silent mode: recorded audio is handed to the callback instead of being streamed
     */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    private boolean isConversationRestricted() {
        if (null != chatCallback && null != chatCallback.getChatInfo()) {
            Conversation cs = chatCallback.getChatInfo().getConversation();
            // A true result from ForwardChecker makes recordings be sent as files instead of
            // streamed.
            return ForwardChecker.getInstance().check(cs);
        }

        return false;
    }
}
