/*
 * Lets the user set sound and vibration for one message category chosen by the "type" intent
 * extra: normal, work, ding, special or at messages. loadNotificationType maps the extra to a
 * title, a notification type number, a default Sound and stored NotifySettings, then builds one of
 * two screens. On Android O and later the category's notification channel is prepared, and the
 * screen offers a sound preview and a link to the system channel settings. Below O, two switches
 * write sound and vibration through SettingsManager and saveSettings. playPreview lazily creates
 * one SoundPool shared by all previews and released in onDestroy.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.SettingItemView;

import taurus.AppUtils2;
import taurus.ChannelCache;
import taurus.ChannelSettingsNavigator;
import taurus.ChannelSoundHelper;
import taurus.DingAliasUtil;
import taurus.NotifySettings;
import taurus.ResourceIds9;
import taurus.SettingsManager;
import taurus.TaurusManager;
import taurus.WorkMsgChannelHelper;

public class MsgNotificationSettingActivity extends BaseActionBarActivity implements View.OnClickListener {
    private NotifySettings settings;
    /**
     * 1 normal, 2 ding, 3 special, 4 at; work messages leave it at 0, and saveSettings persists
     * only the four values 1 to 4.
     */
    private int notificationType;
    private DtChannel channel;
    private Sound sound;
    /**
     * Passed to Vibrator.vibrate with repeat -1: wait 200 ms, vibrate 200 ms, pause 200 ms,
     * vibrate 200 ms, played once.
     */
    private final long[] vibratePattern = {200, 200, 200, 200};

    /**
     * Created on the first preview and reused by later ones; released and cleared in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * True only for "work_msg"; work settings go through SettingsManager and WorkMsgChannelHelper
     * instead of NotifySettings and ChannelCache.
     */
    private boolean workMsgMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNotificationType();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_common_message;
    }

    private void loadNotificationType() {
        String type = getIntent().getStringExtra("type");
        // Without a type nothing is configured: no title, no listeners and no switch states are
        // set.
        if (type == null) {
            return;
        }
        // Sound name inserted into the msg_notification_vox_switch label; an unknown type leaves
        // it empty and the other fields at their defaults.
        String vox = "";
        switch (type) {
            case "normal_msg":
                setTitle(ResourceIds9.string.common_message);
                notificationType = 1;
                vox = getString(ResourceIds9.string.common_message_vox_name);
                sound = Sound.Sound_IM_DEFAULT;
                settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNormalMessageSetting();
                break;
            case "work_msg":
                setTitle(ResourceIds9.string.work_msg_notification);
                vox = getString(ResourceIds9.string.common_message_vox_name);
                sound = Sound.Sound_IM_DEFAULT;
                // The work case loads no NotifySettings, so the code below tests workMsgMode
                // before it reads settings.
                workMsgMode = true;
                break;
            case "ding_msg":
                setTitle(DingAliasUtil.formatWithDingAlias(getResources().getString(ResourceIds9.string.ding_message)));
                notificationType = 2;
                vox = DingAliasUtil.getDingAlias();
                sound = Sound.Sound_DING_DEFAULT;
                settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingMessageSetting();
                break;
            case "special_msg":
                setTitle(ResourceIds9.string.special_message);
                notificationType = 3;
                vox = getString(ResourceIds9.string.special_message_vox_name);
                sound = Sound.Sound_SPECIAL_DEFAULT;
                settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSpecialMessageSetting();
                break;
            case "at_msg":
                setTitle(ResourceIds9.string.mine_message);
                notificationType = 4;
                vox = getString(ResourceIds9.string.mine_message_vox_name);
                sound = Sound.Sound_AT_DEFAULT;
                settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getAtMessageSetting();
                break;
        }
        // From O on, sound and vibration belong to a notification channel, so the in-app switches
        // are hidden and the user is pointed to the channel instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (workMsgMode) {
                WorkMsgChannelHelper.getWorkMsgChannel();
            } else {
                // The channel for this type is created or fetched through ChannelCache up front,
                // and onClick looks it up the same way before opening its settings.
                channel = DtChannelUtils.channelForType(notificationType, null);
                ChannelCache.getInstance().getOrCreateChannel(channel);
            }
            View notifyVoxType = findViewById(ResourceIds9.id.ll_vox_type);
            notifyVoxType.setVisibility(View.VISIBLE);
            notifyVoxType.setOnClickListener(this);
            ((TextView) findViewById(ResourceIds9.id.tv_vox_type_name)).setText(String.format(getString(ResourceIds9.string.msg_notification_vox_switch),vox));
            findViewById(ResourceIds9.id.ll_voice_and_vibrate_switch).setVisibility(View.GONE);
            findViewById(ResourceIds9.id.item_message_setting_go).setVisibility(View.VISIBLE);
            findViewById(ResourceIds9.id.item_message_setting_go).setOnClickListener(this);

            TextView notificationHelpTip = (TextView) findViewById(ResourceIds9.id.tv_notification_help_tip);
            notificationHelpTip.setVisibility(View.VISIBLE);
            notificationHelpTip.setText(String.format(getResources().getString(ResourceIds9.string.goto_open_notification_sound_tips), AppUtils2.appName(this)));
        } else {
            // Before O the two switches are shown and start from the stored state: work messages
            // read SettingsManager, other types the NotifySettings loaded above.
            final SettingItemView voiceSwitch = (SettingItemView) findViewById(ResourceIds9.id.item_message_voice_switch);
            voiceSwitch.setTextTitlePrimary(String.format(getString(ResourceIds9.string.msg_notification_vox_switch), vox));
            final SettingItemView vibrateSwitch = (SettingItemView) findViewById(ResourceIds9.id.item_message_vibrate_switch);
            if (workMsgMode) {
                voiceSwitch.setBtnChecked(SettingsManager.INSTANCE.getWorkMsgSound() != 0);
                vibrateSwitch.setBtnChecked(SettingsManager.INSTANCE.isWorkMsgVibrate());
            } else {
                voiceSwitch.setBtnChecked(settings.isSoundActive());
                vibrateSwitch.setBtnChecked(settings.isVibrateEnabled());
            }

            voiceSwitch.setBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A preview plays only while the switch reads as checked, so turning sound off
                    // stays silent.
                    if (voiceSwitch.isChecked()) {
                        playPreview(sound);
                    }

                    if (workMsgMode) {
                        if (voiceSwitch.isChecked()) {
                            SettingsManager.INSTANCE.setWorkMsgSound(Sound.Sound_IM_DEFAULT.getValue());
                        } else {
                            SettingsManager.INSTANCE.setWorkMsgSound(0);
                        }
                    } else {
                        // Turning sound on restores the type's default sound from SettingsManager,
                        // not a user choice; turning it off stores Sound_NONE. The value is saved
                        // to SettingsManager and also, with the current vibrate flag, through
                        // saveSettings.
                        int soundMode = voiceSwitch.isChecked() ? SettingsManager.INSTANCE.getDefaultSound(notificationType) : Sound.Sound_NONE.getValue();
                        SettingsManager.INSTANCE.setMsgSound(notificationType, soundMode);
                        saveSettings(soundMode, settings.isVibrateEnabled());
                    }
                }
            });
            vibrateSwitch.setBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vibrateSwitch.isChecked()) {
                        Vibrator vibrator = (Vibrator) TaurusManager.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(vibratePattern, -1);
                    }

                    if (workMsgMode) {
                        SettingsManager.INSTANCE.setWorkMsgVibrate(vibrateSwitch.isChecked());
                    } else {
                        SettingsManager.INSTANCE.setMsgVibrate(notificationType, vibrateSwitch.isChecked());
                        // Keeps the sound mode of the last saved settings and changes only the
                        // vibrate flag, because saveSettings replaces the whole NotifySettings
                        // object.
                        saveSettings(settings.getSoundMode(), vibrateSwitch.isChecked());
                    }
                }
            });

        }
    }

    /**
     * Replaces settings with a new object, so later switch clicks read the values just saved, then
     * hands it to the save call for notificationType; any other value, such as 0 for work
     * messages, saves nothing.
     */
    private void saveSettings(int soundMode, final boolean vibrate) {
        settings = new NotifySettings(soundMode, vibrate);
        if (notificationType == 1) {
            ContactInterface.getInterfaceImpl().getNotificationsSettingManager().saveNormalMessageSetting(settings, null);
        } else if (notificationType == 3) {
            ContactInterface.getInterfaceImpl().getNotificationsSettingManager().saveSpecialMessageSetting(settings, null);
        } else if (notificationType == 4) {
            ContactInterface.getInterfaceImpl().getNotificationsSettingManager().saveAtMessageSetting(settings, null);
        } else if (notificationType == 2) {
            ContactInterface.getInterfaceImpl().getNotificationsSettingManager().saveDingMessageSetting(settings, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds9.id.item_message_setting_go) {
            // Opens the system settings for the work channel or for this type's channel.
            ChannelSettingsNavigator.openChannelSettings(this, workMsgMode ? WorkMsgChannelHelper.getWorkMsgChannel() : ChannelCache.getInstance().getOrCreateChannel(channel));
        } else if (v.getId() == ResourceIds9.id.ll_vox_type) {
            if (workMsgMode) {
                // Makes sure the channel exists before the preview; non-work channels are set up
                // with the type's sound.
                WorkMsgChannelHelper.ensureWorkMsgChannel();
            } else {
                ChannelSoundHelper.getOrCreateChannel(channel, sound);
            }
            playPreview(sound);
        }
    }

    private void playPreview(Sound sound) {
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the builder allows three concurrent streams on the music stream
                // type; older versions use the constructor with one stream.
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(3);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
        }

        // Each preview loads the sound's raw resource into the pool again; load returns the sample
        // id that is played once loading finishes.
        final int loadId = soundPool.load(MsgNotificationSettingActivity.this, sound.getRawId(), 1);
        // The listener is set after load returns, and each call replaces the previous listener.
        // Status 0 means the sample loaded; it then plays once at full volume on both channels and
        // at normal rate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundPool.play(loadId, 1f, 1f, 1, 0, 1.0f);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
