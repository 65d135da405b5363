/*
 * Runs a hold-to-talk voice recording panel for a chat screen. A caller sets the record button,
 * then calls show, feeds finger positions to move, and ends the gesture with release; cancel and
 * interrupt end it early. The recorder answers asynchronously: notifySampleResult drives the
 * timer, countdown and waveform, and onRecordCompleted downsamples the samples and either sends
 * them through sendRecord or shows a too-short hint and cancels. The flags recordFinished,
 * cancelled, sending and recording are shared between the gesture calls and those callbacks, and
 * resetRecord tears everything down. setVoiceRecordBtn must be called before show, because the UI
 * paths use recordButton without a null check.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalkbase.widgets.AudioRegulatorManager;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AudioFocusHelper;
import taurus.AudioFocusManager;
import taurus.ActivityUtils;
import taurus.ChatBubbleHelper;
import taurus.CollectionUtils4;
import taurus.ColorUtils3;
import taurus.DurationLimitHandler;
import taurus.ImGrayConfig;
import taurus.Logger3;
import taurus.MainExecutor;
import taurus.ResourceIds;
import taurus.SampleConverter;
import taurus.SampleDownsampler;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;
import taurus.VoiceRecorder2;

public class VoiceRecordView extends RelativeLayout implements SensorEventListener, VoiceRecorder2
{
  private static final String TAG = VoiceRecordView.class.getSimpleName();

  private WaveformView waveformView;
  private TextView remainTimeView;
  private TextView timeView;
  private TextView cancelView;
  private LinearLayout actionPanel;
  private ImageView releaseImage;
  /**
   * Length of the last completed recording in whole seconds. The recorder's milliseconds are
   * truncated, so 1999 ms becomes 1. cancelSend compares it with maxDuration.
   */
  private int duration;
  private RecordListener listener;
  private AudioRegulatorManager.AudioRegulator audioRegulator;
  /**
   * Becomes true once recording has stopped: on completion, on error, on reaching maxDuration, or
   * when no samples arrive after more than 1 s. It stops progress updates and move handling, and
   * proximity switching only acts while it is true.
   */
  private boolean recordFinished = false;
  private boolean recording;
  private File recordFile;
  private SensorManager sensorManager;
  private Sensor proximitySensor;
  /**
   * Nothing sets this back to true, so only the first qualifying proximity event in the view's
   * lifetime is dropped.
   */
  private boolean skipFirstSensor = true;
  private PowerManager.WakeLock wakeLock;
  private TextView recordButton;
  /**
   * True while the last-10-seconds countdown replaces the waveform. move() reads it to restore the
   * right one when the finger slides back below the cancel line.
   */
  private boolean remainingShown = false;
  /**
   * True while the finger is above the cancel line. In that state updateProgress keeps the
   * countdown hidden.
   */
  private boolean cancelling = false;
  /**
   * Set by cancel, interrupt and release so that onRecordCompleted neither sends nor adds the
   * recording footer.
   */
  private boolean cancelled = false;
  private int maxDuration;
  private ChatMsgListView msgListView;
  private boolean encryptedMode = false;
  /**
   * When non-null, the record button is drawn as a rounded shape in this colour. When null,
   * drawable resources chosen by white mode are used.
   */
  private Integer bgColor = null;
  /**
   * Set by sendRecord so that resetRecord skips listener.onCancel and a completed recording is
   * sent only once.
   */
  private boolean sending;
  /**
   * Waveform values of the last completed recording, downsampled to at most 60 entries.
   */
  private List<Integer> audioData;

  private final SampleConverter sampleConverter = new SampleConverter();
  private AudioManager audioManager;
  private AudioManager.AudioRecordingCallback recordingCallback;

  public static final int MAX_DURATION_LONG = 300;

  public VoiceRecordView(Context context)
  {
    this(context, null);
  }

  public VoiceRecordView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  /**
   * initAudio runs before initViews. The limit is fixed here at 300 seconds, the same value as
   * MAX_DURATION_LONG.
   */
  public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initAudio();
    initViews();

    maxDuration = 300;
  }

  public void setVoiceRecordBtn(TextView recordButton)
  {
    this.recordButton = recordButton;
  }

  public void setChatMsgListView(ChatMsgListView msgListView)
  {
    this.msgListView = msgListView;
  }

  // ------------------------------------------------------------------------
  //   init
  // ------------------------------------------------------------------------

  private void initAudio()
  {
    // Any failure is swallowed, so audioMagician or the sensor fields can stay null. cancel,
    // interrupt and the phone receiver check audioMagician for null.
    try
    {
      // 初始化录音器
      audioMagician = (AudioMagicianEx) Doraemon.getArtifact("AUDIOEX");
      audioMagician.setSampleConverter(sampleConverter);

      audioManager = AppContext2.getInstance().getAppDelegate().getAudioManager();
      initSensor();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initViews()
  {
    try
    {
      // Inflates the panel and configures the waveform. Exceptions are printed, not thrown.
      setLayerType(LAYER_TYPE_SOFTWARE, null);
      LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.voice_record_view, this);
      waveformView = findViewById(ResourceIds.IdRes.waveform_view);
      // 设置波形标线属性
      waveformView.setWave(ActivityUtils.dpToPx(getContext(), 2.4f), ActivityUtils.dpToPx(getContext(), 2.5f), 1.5f);
      timeView = findViewById(ResourceIds.IdRes.tv_voice_time);
      actionPanel = findViewById(ResourceIds.IdRes.voice_action_panel);

      // 设置波形颜色
      Resources res = getContext().getResources();
      waveformView.setWaveColor(res.getColor(ResourceIds.ColorIds.waveform_selected_left), res.getColor(ResourceIds.ColorIds.pure_white));
      // 为了保证倒计时动态展示时不出现布局抖动，固定宽度
      setWidthByText(timeView, "0:12");

      releaseImage = findViewById(ResourceIds.IdRes.image_release);
      remainTimeView = findViewById(ResourceIds.IdRes.tv_remain_time);
      cancelView = findViewById(ResourceIds.IdRes.tv_cancel);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initSensor()
  {
    // The regulator is used by setVoiceModel and onSensorChanged. Without a proximity sensor,
    // proximitySensor stays null and showRecordingUi skips registering for it.
    audioRegulator = AudioRegulatorManager.createRegulator(getContext());

    sensorManager = (SensorManager) getContext().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null)
    {
      proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }
  }

  private AudioMagician audioMagician;

  @Override
  public void setRecordListener(RecordListener listener)
  {
    this.listener = listener;
  }

  /**
   * Width is both paddings plus 1.5 times the measured text width, truncated. Example: text
   * measuring 40 px with 8 px padding on each side gives 60 + 16 = 76 px.
   */
  private void setWidthByText(TextView textView, String text)
  {
    if (textView == null || TextUtils.isEmpty(text))
    {
      return;
    }
    float textWidth = textView.getPaint().measureText(text) * 1.5f;
    int textWidthInt = (int) textWidth;
    int width = textView.getPaddingLeft() + textView.getPaddingRight() + textWidthInt;
    textView.setWidth(width);
  }

  /**
   * With maxDuration 300, the countdown starts at 290 s and shows 10. Math.max keeps the number at
   * 0 past the limit, so 302 s shows 0. Below 290 s the label shows elapsed time, for example 75 s
   * as "01:15".
   */
  private void updateProgress(int duration, List<Integer> audioData)
  {
    // 在 时间提示前， 直接用文本提示
    if ((maxDuration - 10) <= duration)
    {
      // 在显示 剩余xs前，设置按钮宽度
      String remainingValue = getResources().getString(ResourceIds.AltStringIds.meaasge_voice_remaining);
      setWidthByText(timeView, remainingValue);
      timeView.setText(remainingValue);
      remainTimeView.setText(String.valueOf(Math.max(maxDuration - duration, 0)));
      remainingShown = true;
      if (!cancelling)
      {
        remainTimeView.setVisibility(VISIBLE);
      }
      waveformView.setVisibility(GONE);
    }
    else
    {
      remainingShown = false;
      timeView.setText(DateUtils.formatElapsedTime(duration));
    }
    if (audioData != null && audioData.size() > 0)
    {
      // Up to 50 samples are shown whole. Beyond that the first 50 are dropped, so with 80 samples
      // indices 50 to 79 are drawn.
      if (audioData.size() <= 50)
      {
        waveformView.setAudioData(audioData, 1000 * 60, true);
      }
      else
      {
        waveformView.setAudioData(audioData.subList(50, audioData.size()), 1000 * 60, true);
      }
      // 强制刷新布局
      waveformView.requestLayout();
      requestLayout();
    }
    else if (duration > 1)
    {
      // 如果万一 录音一开始 就抛出异常，，， 那麽一直没有反应就应该 直接
      this.recordFinished = true;
    }
  }


  // ------------------------------------------------------------------------
  //   show and hide
  // ------------------------------------------------------------------------

  private void registerPhoneReceiver()
  {
    // Any of these broadcasts, including screen off and a VoIP-start action, leads to interrupt().
    // Maximum priority puts this receiver early for ordered broadcasts.
    IntentFilter iflt = new IntentFilter();
    iflt.addAction("com.alibaba.android.babylon.action.voipstart");
    iflt.addAction("CALL_STATE_RINGING");
    iflt.addAction("android.intent.action.PHONE_STATE");
    iflt.addAction("android.intent.action.ANSWER");
    iflt.addAction("android.intent.action.SCREEN_OFF");
    iflt.setPriority(Integer.MAX_VALUE);
    getContext().registerReceiver(phoneStateReceiver, iflt);
  }

  /**
   * Tear-down order: hide the panel and restore default views, stop recording if it is still
   * running, drop the receiver, report onCancel unless a send is in progress, clear the waveform,
   * then free the wake lock, sensor and recording callback.
   */
  private void resetRecord()
  {
    // 1、隐藏并停止播放音频
    setVisibility(GONE);
    resetViews();
    if (recordFile != null)
    {
      audioMagician.stop(recordFile.getAbsolutePath());
    }
    // 2、结束录音条件1：判断是否还在录音，是的话就停止
    if (!recordFinished)
    {
      audioMagician.stopRecord();
    }

    try
    {
      // 解除 监听
      getContext().unregisterReceiver(phoneStateReceiver);
    }
    catch (Throwable e)
    {
      // 防止没有注册就去 unregister 导致的crash
    }
    // 3、取消执行体的回调
    if (listener != null && !sending)
    {
      listener.onCancel();
    }

    if (waveformView != null)
    {
      waveformView.clear();
    }
    release();
  }

  /**
   * Frees the wake lock, the proximity listener and, on API 24 and above, the recording callback.
   * It can be called on its own as well as from resetRecord.
   */
  public void release()
  {
    // 执行 释放wake-lock
    releaseWakeLock();
    // 释放感应
    unregisterSensor();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.recordingCallback != null)
    {
      this.audioManager.unregisterAudioRecordingCallback(this.recordingCallback);
    }
  }

  /**
   * Restores the idle panel. The release image gets 13/15 dp margins here, while the too-short
   * state uses 20/13 dp. The recorder gets a new SampleConverter, so the next recording does not
   * reuse the previous converter's state.
   */
  private void resetViews()
  {
    waveformView.setAudioData(null, 0);
    waveformView.setProgress(0);
    timeView.setText("");
    setWidthByText(timeView, "0:12");
    cancelling = false;
    remainingShown = false;

    audioMagician.setSampleConverter(null);
    audioMagician.setSampleConverter(new SampleConverter());

    timeView.setVisibility(VISIBLE);
    waveformView.setVisibility(VISIBLE);
    remainTimeView.setVisibility(GONE);

    releaseImage.setVisibility(GONE);
    LinearLayout.LayoutParams paramsImageRecordRelease = (LinearLayout.LayoutParams) releaseImage.getLayoutParams();
    paramsImageRecordRelease.setMargins(0,
                                        ActivityUtils.dpToPx(this.getContext(), 13.0f),
                                        ActivityUtils.dpToPx(this.getContext(), 0.0f),
                                        ActivityUtils.dpToPx(this.getContext(), 15.0f)
    );
    releaseImage.setImageResource(ResourceIds.DrawableIds.voice_record_cancel);
    cancelView.setText(ResourceIds.AltStringIds.message_voice_slide_cancle);
    recordButton.setText(ResourceIds.AltStringIds.message_voice_hold);
    updateBtnBackground();
    actionPanel.setBackgroundResource(ResourceIds.DrawableIds.voice_recording_tip);
  }

  /**
   * Every corner of the rounded rect uses the same 18 dp radius. move() draws the same shape at
   * 40% alpha as the pressed state.
   */
  private void updateBtnBackground()
  {
    if (bgColor != null)
    {
      float radius = ActivityUtils.dpToPx(getContext(), 18.0f);
      RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius,radius,radius,radius,radius}, null, null);
      ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
      shapeDrawable.getPaint().setColor(bgColor);
      ViewCompat.setBackground(recordButton, shapeDrawable);
    }
    else
    {
      recordButton.setBackgroundResource(ChatBubbleHelper.isWhiteMode() ? ResourceIds.DrawableIds.input_panel_voice_btn_bg_v2 : ResourceIds.DrawableIds.input_panel_voice_btn_bg);
    }
  }

  @Override
  public void show(boolean startRecord)
  {
    // Checks the app-level focus manager before anything is registered, so a refusal only shows a
    // toast.
    if (!AudioFocusManager.getInstance().canAcquire(1, 1))
    {
      ActivityUtils.showToast(ResourceIds.AltStringIds.audio_in_focues);
      return;
    }
    // 注册监听器
    registerPhoneReceiver();
    // With this flag, system and app-level focus are taken here, before recording. Without it,
    // they are taken in onRecordStart. show(false) only shows the panel; the too-short path uses
    // it.
    if (ImGrayConfig.isOpusAudioFocusEarlierEnabled())
    {
      if (startRecord)
      {
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
          ActivityUtils.showToast(ResourceIds.AltStringIds.record_access_denied);
          // A refused system focus request undoes the receiver registration made a few steps
          // earlier.
          getContext().unregisterReceiver(phoneStateReceiver);
          return;
        }
        AudioFocusManager.getInstance().acquire(new AudioFocusManager.FocusRequest(TAG, 1, 1, this.audioFocusListener));
        // 音乐播放中时延迟开始录音
        if (audioManager.isMusicActive())
        {
          // If music is playing, the UI and the recording start 200 ms later on the main handler.
          MainExecutor.getHandler().postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              showRecordingUi();
              startRecording();
            }
          }, 200L);
        }
        else
        {
          showRecordingUi();
          startRecording();
        }
      }
      else
      {
        showRecordingUi();
      }
    }
    else
    {
      showRecordingUi();
      if (startRecord)
      {
        startRecording();
      }
    }
  }

  /**
   * Calls listener.onStart and registers the proximity listener. Any earlier wake lock is released
   * first, so a repeated show does not leave an old lock held.
   */
  private void showRecordingUi()
  {
    this.setVisibility(VISIBLE);
    actionPanel.setBackgroundResource(ResourceIds.DrawableIds.voice_recording_tip);
    actionPanel.setVisibility(VISIBLE);
    recordButton.setText(ResourceIds.AltStringIds.message_voice_release_send);
    if (listener != null)
    {
      listener.onStart();
    }
    releaseWakeLock();
    if (sensorManager != null && proximitySensor != null)
    {
      sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    //actionPanel这个view是我录音动画所在的容器
    PowerManager pm = (PowerManager) actionPanel.getContext().getSystemService(Context.POWER_SERVICE);
    if (pm != null)
    {
      // The lock is not reference-counted, so one release() frees it however often it was
      // acquired. With maxDuration 300 the timeout is 310000 ms.
      wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
      if (wakeLock != null)
      {
        wakeLock.setReferenceCounted(false);
        // The lock releases itself ten seconds after the maximum duration even if release() is
        // never called.
        wakeLock.acquire((maxDuration + 10) * 1000L);
      }
    }
  }

  /**
   * Errors from release, such as a lock whose timeout already expired, are ignored. Nulling the
   * field makes a second call a no-op.
   */
  private void releaseWakeLock()
  {
    if (wakeLock != null)
    {
      try
      {
        wakeLock.release();
      }
      catch (Throwable e)
      {
      }

      wakeLock = null;
    }
  }

  /**
   * resetState runs first, so flags from the previous recording do not affect this one's
   * callbacks. On API 24 and above, one recording callback is created lazily and registered on
   * each start; release() unregisters it.
   */
  private void startRecording()
  {
    resetState();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      if (this.recordingCallback == null)
      {
        this.recordingCallback = new AudioManager.AudioRecordingCallback()
        {
          @Override
          public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs)
          {
            if (CollectionUtils4.isEmpty(configs))
            {
              return;
            }
            boolean otherAppInFocus = false;
            for (AudioRecordingConfiguration recordingConfig : configs)
            {
              if (recordingConfig == null)
              {
                continue;
              }
              // Another client counts as recording when it uses the MIC source and both session
              // ids are positive and different. Unknown ids of 0 or less never trigger the toast.
              if (MediaRecorder.AudioSource.MIC == recordingConfig.getClientAudioSource() && VoiceRecordView.this.audioMagician != null
                  && recordingConfig.getClientAudioSessionId() > 0
                  && VoiceRecordView.this.audioMagician.getAudioSessionId() > 0
                  && recordingConfig.getClientAudioSessionId() != VoiceRecordView.this.audioMagician.getAudioSessionId())
              {
                otherAppInFocus = true;
                break;
              }
            }
            if (otherAppInFocus)
            {
              ActivityUtils.showToast(VoiceRecordView.this.getContext()
                                                  .getString(ResourceIds.AltStringIds.dt_im_other_app_request_audio_focus));
            }
          }
        };
      }
      this.audioManager.registerAudioRecordingCallback(this.recordingCallback, null);
    }

    // The recorder reports start, periodic samples, completion and errors through this listener.
    // The methods below are the only places that set recordFinished, recordFile and duration from
    // recorder results.
    audioMagician.record(new OnRecordListener()
    {
      @Override
      public void onRecordStart(String path)
      {
        // Without the early-focus flag, focus is taken only once the recorder reports a start,
        // because show skipped it.
        if(!ImGrayConfig.isOpusAudioFocusEarlierEnabled()){
          audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
          AudioFocusManager.getInstance().acquire(new AudioFocusManager.FocusRequest(TAG, 1, 1, audioFocusListener));
        }
        if (listener != null)
        {
          listener.onError(path);
        }
      }

      // The duration argument is in milliseconds. 999 ms truncates to 0 seconds and takes the
      // too-short path; 1500 ms becomes 1 second and is sent unless cancelled or already sending.
      @Override
      public void onRecordCompleted(String path, List<Integer> audioDataList, long duration)
      {
        audioManager.abandonAudioFocus(null);
        recordFile = new File(path);
        audioData = new ArrayList<>();
        recording = false;
        // More than 60 samples are reduced to 60, so 150 samples give 60 values. Shorter lists are
        // copied unchanged.
        if (audioDataList.size() > 60)
        {
          Integer[] dArray = audioDataList.toArray(new Integer[audioDataList.size()]);
          for (int v : SampleDownsampler.downsample(dArray, 60))
          {
            audioData.add(v);
          }
        }
        else
        {
          audioData.addAll(audioDataList);
        }
        AudioFocusHelper.abandonAudioFocus2(getContext());
        //释放焦点
        AudioFocusManager.getInstance().release(TAG, 1);
        VoiceRecordView.this.duration = (int) (duration / 1000);
        recordFinished = true;//只有真正onCompleted之后才能设置结束正在等待录音
        // 少于1秒的没法播放，直接去掉，设置一个标记recordFinished
        if (VoiceRecordView.this.duration < 1 && !cancelled)
        {
          // show(false) re-registers the phone receiver and shows the panel without starting a new
          // recording, so the hint is visible.
          if (!isShown())
          {
            show(false);
          }

          timeView.setVisibility(GONE);
          waveformView.setVisibility(GONE);
          remainTimeView.setVisibility(GONE);
          releaseImage.setVisibility(VISIBLE);
          LinearLayout.LayoutParams paramsImageRecordRelease = (LinearLayout.LayoutParams) releaseImage.getLayoutParams();
          paramsImageRecordRelease.setMargins(0,
                                              ActivityUtils.dpToPx(VoiceRecordView.this.getContext(), 20.0f),
                                              ActivityUtils.dpToPx(VoiceRecordView.this.getContext(), 0.0f),
                                              ActivityUtils.dpToPx(VoiceRecordView.this.getContext(), 13.0f)
          );
          releaseImage.setImageResource(ResourceIds.DrawableIds.voice_record_short);
          cancelView.setText(ResourceIds.AltStringIds.message_voice_short);
          recordButton.setText(ResourceIds.AltStringIds.message_voice_hold);
          cancelling = false;

          actionPanel.setBackgroundResource(ResourceIds.DrawableIds.voice_recording_tip);
          if (msgListView != null)
          {
            msgListView.removeVoiceRecordingFooter();
          }
          //如果录音时间小于1秒，则弹出提示信息，1秒后解散
          Handler handler = new Handler();
          // The Handler is bound to the looper of the thread running this callback. After one
          // second, cancelSend closes the panel.
          handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              cancelSend();
            }
          }, 1000);
          return;
        }

        waveformView.setAudioData(audioData, duration);
        // Passing the limit is only logged and handed to DurationLimitHandler. The recording is
        // still sent below.
        if (VoiceRecordView.this.duration > maxDuration)
        {
          Logger3.log(TAG, new Object[]{"duration:", VoiceRecordView.this.duration, " exceed max duration:", maxDuration});
          DurationLimitHandler.onExceeded();
        }

        // 在设置完署理数据后再向 msglistview发送消息
        if (VoiceRecordView.this.duration >= 1 && !sending && !cancelled)
        {
          sendRecord();
        }
      }

      @Override
      public void notifySampleResult(long duration, List<Integer> audioData)
      {
        int durationAsInt = (int) (duration / 1000);
        if (!recordFinished)
        {
          updateProgress(durationAsInt, audioData);
        }

        // 如果录音的长度 超过1s 录音则先添加 Footer ， 是为了显示 正在录音 状态
        if (duration > 1000 && !recordFinished && !encryptedMode && !cancelled && msgListView != null)
        {
          msgListView.addVoiceRecordingFooter();
        }

        // Stopping here at 300 s sets recordFinished, so the completion callback then sends the
        // recording, because cancelled is still false.
        if (durationAsInt >= maxDuration && !recordFinished)
        {
          audioMagician.stopRecord();
          recordFinished = true;
        }
      }

      // Error code 1 shows a storage toast. Code 3 shows a live-audio or access-denied toast.
      // Other codes show none. cancelled is cleared before cancelSend, which acts only while
      // duration is below maxDuration.
      @Override
      public void onRecordErrorListener(int errorCode, String msg)
      {
        recordFinished = true;
        recording = false;
        cancelled = false;
        if (1 == errorCode)
        {
          ActivityUtils.showToast(ResourceIds.AltStringIds.sdcard_unavailable);
        }
        else if (3 == errorCode)
        {
          if (LiveInterface.getInterfaceImpl().isLivePlaying() || LiveInterface.getInterfaceImpl().isAnchorLive())
          {
            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_live_audio_in_focused);
          }
          else
          {
            ActivityUtils.showToast(ResourceIds.AltStringIds.record_access_denied);
          }
        }
        if (msgListView != null)
        {
          // 移除正在录音的Footer
          msgListView.removeVoiceRecordingFooter();
        }
        cancelSend();

        // 记录事件
        Trace trace = null;
        try
        {
          // The error code and message are written to a trace that is always ended in finally,
          // even if logging throws.
          trace = TraceUtil.beginTrace("im", "t_voice_play");
          final String MESSAGE = "voice record error :errorCode=" + errorCode + " errorMsg=" + msg;
          trace.error(MESSAGE);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (trace != null)
          {
            trace.endTrace();
          }
        }
      }
    });
  }

  /**
   * Broadcasts the music-service stop command. Failures are written to a trace instead of being
   * thrown.
   */
  public static void stopMusic(Context context)
  {
    try
    {
      Intent intent = new Intent();
      intent.setAction("com.android.music.musicservicecommand");
      intent.putExtra("command", "stop");
      context.sendBroadcast(intent);
    }
    catch (Throwable e)
    {
      TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"stopMusic:", e.getMessage()}));
    }
  }

  /**
   * Sets recording to true and clears the previous result's duration, samples, cancel flag and
   * send flag.
   */
  private void resetState()
  {
    recordFinished = false;
    cancelled = false;
    duration = 0;
    audioData = null;
    sending = false;
    recording = true;
  }


  // ------------------------------------------------------------------------
  //   调用方接口
  // ------------------------------------------------------------------------

  @Override
  public void cancel()
  {
    if (audioMagician == null || !VoiceRecordView.this.isRecording())
    {
      return;
    }
    cancelled = true;
    audioMagician.stopRecord();
    cancelSend();
    updateBtnBackground();
    recordButton.setText(ResourceIds.AltStringIds.message_voice_hold);
    timeView.setText("");
    cancelling = false;
    remainingShown = false;
  }

  @Override
  public void interrupt()
  {
    if (audioMagician == null || !VoiceRecordView.this.isRecording())
    {
      return;
    }

    cancelled = true;
    audioMagician.stopRecord();
    cancelAndNotify();
    updateBtnBackground();
    recordButton.setText(ResourceIds.AltStringIds.message_voice_hold);
    timeView.setText("");
    cancelling = false;
    remainingShown = false;
  }

  @Override
  public void release(float moveY)
  {
    // 如果录音的长度未到1秒， 但是手指抬起， 这种情况下 activity 很可能已经 finish了。 如果 再 cancel() -> 就有可能发生对已经finish的 activity 在进行重建动画的操作

    //在检查activity是否finish
    if (recordFinished)
    {
      if (!ActivityUtils.isActivityAlive(getContext()))
      {
        Logger3.log(TAG, "[VoiceRecordView] release(float), activity is finish!!!");
        return;
      }
      else
      {
        Logger3.log(TAG, "[VoiceRecordView] release(float), activity exist, refresh voice view.");
      }
      cancelled = true;
    }
    else
    {
      // 处理录音取消（手指上滑超过界线时取消）
      cancelled = moveY < ActivityUtils.getScreenHeight(getContext()) - ActivityUtils.dpToPx(this.getContext(), 150f);
    }
    audioMagician.stopRecord();

    if (cancelled)
    {
      cancelSend();
    }

    updateBtnBackground();
    recordButton.setText(ResourceIds.AltStringIds.message_voice_hold);
    timeView.setText("");
    cancelling = false;
    remainingShown = false;
  }

  @Override
  public void move(final float moveY)
  {
    final float limitLine = ActivityUtils.getScreenHeight(getContext())
        - ActivityUtils.dpToPx(this.getContext(), 150f);
    if (recordFinished)
    {
      return;
    }

    // 1、高亮显示录音按钮
    if (bgColor != null)
    {
      int color = ColorUtils3.withAlpha(bgColor, 0.4f);
      float radius = ActivityUtils.dpToPx(getContext(), 18.0f);
      RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius,radius,radius,radius,radius}, null, null);
      ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
      shapeDrawable.getPaint().setColor(color);
      ViewCompat.setBackground(recordButton, shapeDrawable);
    }
    else
    {
      recordButton.setBackgroundResource(ChatBubbleHelper.isWhiteMode() ? ResourceIds.DrawableIds.input_panel_voice_btn_pressed_v2 : ResourceIds.DrawableIds.input_panel_voice_btn_pressed);
    }

    // 2、处理上滑取消功能
    // 2.1 上滑取消
    if (moveY < limitLine)
    {
      timeView.setVisibility(GONE);
      waveformView.setVisibility(GONE);
      remainTimeView.setVisibility(GONE);
      releaseImage.setVisibility(VISIBLE);

      cancelView.setText(ResourceIds.AltStringIds.message_voice_release_cancle);
      recordButton.setText(ResourceIds.AltStringIds.message_voice_cancel);
      cancelling = true;

      actionPanel.setBackgroundResource(ResourceIds.DrawableIds.voice_recording_tip_cancel);
    }
    else
    {
      // 2.2 正常发送模式
      timeView.setVisibility(VISIBLE);
      // Below the line, the countdown or the waveform comes back depending on remainingShown.
      waveformView.setVisibility(remainingShown ? GONE : VISIBLE);
      remainTimeView.setVisibility(remainingShown ? VISIBLE : GONE);
      releaseImage.setVisibility(GONE);
      cancelView.setText(ResourceIds.AltStringIds.message_voice_slide_cancle);
      recordButton.setText(ResourceIds.AltStringIds.message_voice_release_send);
      cancelling = false;

      actionPanel.setBackgroundResource(ResourceIds.DrawableIds.voice_recording_tip);
    }
  }

  /**
   * Any matching broadcast interrupts a running recording. interrupt() itself ignores the call
   * when nothing is recording.
   */
  private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent data)
    {
      if (audioMagician != null)
      {
        interrupt();
      }
    }
  };


  // ------------------------------------------------------------------------
  //   发送事件
  // ------------------------------------------------------------------------

  public void cancelSend()
  {
    // 如果 录音的长度已经大于 maxDuration， 信息还不能取消掉。
    if (duration < maxDuration)
    {
      UserTracker.getInstance().ctrlClicked("chat_voice_cancel");
      if (listener != null)
      {
        listener.onFinish(duration, recordFile);
      }
      resetRecord();

      if (msgListView != null)
      {
        msgListView.removeVoiceRecordingFooter();
      }
    }
  }

  /**
   * Same guard as cancelSend, but onFinish receives the recorder's current duration and a null
   * file.
   */
  private void cancelAndNotify()
  {
    if (duration < maxDuration)
    {
      UserTracker.getInstance().ctrlClicked("chat_voice_cancel");
      if (listener != null)
      {
        listener.onFinish(audioMagician.getDuration(), null);
      }
      resetRecord();

      if (msgListView != null)
      {
        msgListView.removeVoiceRecordingFooter();
      }
    }
  }

  /**
   * "a.amr" gives "amr". "a" and "a." are returned unchanged, as are null and empty input.
   */
  public static String getSuffix(String fileName)
  {
    if (TextUtils.isEmpty(fileName))
    {
      return fileName;
    }
    int idx = fileName.lastIndexOf('.');
    if (idx == -1 || idx >= fileName.length() - 1)
    {
      return fileName;
    }
    return fileName.substring(idx + 1);
  }

  /**
   * sending is set first, so resetRecord skips onCancel and the completion callback cannot send
   * again. recordFile must be non-null; onRecordCompleted sets it before calling this. The file
   * extension is recorded as the statistics mime value.
   */
  private void sendRecord()
  {
    sending = true;
    FullFlowUnifyStatisticsModel statisticsModel = FullFlowStatisticsManager.getInstance().start("MediaSend", recordFile.getAbsolutePath()).getFullFlowUnifyStatisticsModel();
    statisticsModel.totalSize = recordFile.length();
    statisticsModel.subType = "audio";
    statisticsModel.mime = VoiceRecordView.getSuffix(recordFile.getName());
    UserTracker.getInstance().ctrlClicked("chat_voice_send_success");
    if (listener != null)
    {
      listener.onFinishDetailed(duration, recordFile, false, null, audioData);
    }

    if (duration >= 1)
    {
      resetRecord();
    }
    if (msgListView != null)
    {
      msgListView.removeVoiceRecordingFooter();
    }
  }


  // ------------------------------------------------------------------------
  //   other
  // ------------------------------------------------------------------------

  @Override
  public boolean isRecording()
  {
    return recording;
  }

  /**
   * Does nothing during a phone call. Otherwise routes audio to speaker or handset according to
   * the stored voice mode.
   */
  public void setVoiceModel()
  {
    if (PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall())
    {
      return;
    }
    VoiceModeManager.VoiceMode loadMode = VoiceModeManager.loadMode(getContext());
    if (loadMode == VoiceModeManager.VoiceMode.Speaker)
    {
      audioRegulator.enableSpeaker();
    }
    else
    {
      audioRegulator.enableHandset();
    }
  }

  public void setEncryptedMode(boolean isEncrypted)
  {
    this.encryptedMode = isEncrypted;
  }

  /**
   * Switches routing only in Speaker mode, after recording has finished, and after the first
   * skipped event. Near switches to handset and far to speaker, neither during a call.
   */
  @Override
  public void onSensorChanged(SensorEvent event)
  {
    float distance = event.values[0];
    boolean near = false;
    // Near means a reading from 0 up to, but not including, 5 that is also below the sensor's
    // maximum range. With a maximum range of 5, a reading of 5 counts as far.
    if (distance >= 0 && distance < 5.0 && distance < event.sensor.getMaximumRange())
    {
      near = true;
    }
    VoiceModeManager.VoiceMode loadMode = VoiceModeManager.loadMode(getContext());
    if (loadMode != VoiceModeManager.VoiceMode.Speaker)
    {
      return;
    }
    if (!recordFinished)
    {
      return;
    }
    // 忽略第一次传感器回调
    if (skipFirstSensor)
    {
      skipFirstSensor = false;
      return;
    }
    if (near)
    {
      if (!PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall())
      {
        audioRegulator.switchToHandset(skipFirstSensor);
      }
    }
    else
    {
      if (!PhoneStatusManager.getInstance(AppContext2.getInstance().getApplication()).isInCall())
      {
        audioRegulator.switchToSpeaker(skipFirstSensor);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {

  }

  /**
   * The new colour appears at the next updateBtnBackground or move call.
   */
  public void setBgColor(Integer bgColor)
  {
    this.bgColor = bgColor;
  }

  @Override
  public Integer getBgColor()
  {
    return bgColor;
  }

  /**
   * 解注册Senser的监听器
   */
  private void unregisterSensor()
  {
    if (sensorManager == null)
    {
      return;
    }
    sensorManager.unregisterListener(VoiceRecordView.this);
  }

  /**
   * When focus goes to a request with a different tag, the recording is cancelled. A regained
   * focus is re-acquired only while recording and while the context is an Activity that is not
   * finishing.
   */
  final private AudioFocusManager.FocusListener audioFocusListener = new AudioFocusManager.FocusListener()
  {
    @Override
    public void onFocusLost(AudioFocusManager.FocusRequest focusRequest)
    {
      if (!TAG.equals(focusRequest.getTag()))
      {
        cancel();
      }
    }

    @Override
    public void onFocusGained(AudioFocusManager.FocusRequest focusRequest)
    {
      // 录音中且页面仍在时重新获取焦点
      if (!recordFinished && getContext() != null && getContext() instanceof Activity
          && !((Activity) getContext()).isFinishing())
      {
        AudioFocusManager.getInstance().acquire(focusRequest);
      }
    }
  };
}
