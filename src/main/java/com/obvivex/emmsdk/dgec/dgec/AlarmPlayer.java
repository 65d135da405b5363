/*
 * Plays a looping alarm at full music-stream volume through one shared instance and puts the
 * volume back when the alarm stops. getInstance stores the context and, if no player exists yet,
 * creates one from the bundled raw sound. startAlarm saves the volume, raises it to the maximum,
 * restarts playback and launches a StopTask thread. stopAlarm, or that task after 30 seconds,
 * lowers the volume to the saved level and stops the player. startCount and stopped are shared
 * with StopTask so that only the task from the latest start can stop playback. getInstance must
 * run before startAlarm, because startAlarm reads the context it stores.
 */
package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Alarm manager
 *
 */
public class AlarmPlayer {
    private static final String TAG = "dgea";
    private static final AlarmPlayer INSTANCE = new AlarmPlayer();
    private AudioManager audioManager;

    private AlarmPlayer(){
    }
    private MediaPlayer player;

    private Context context;

    private boolean stopped = false;

    /**
     * A value of -1 means no volume is saved. It is set on the first start and cleared by
     * restoreVolume, so repeated starts keep the level from before the first one.
     */
    private int originalVolume = -1;

    /**
     * Incremented on each start and captured by that start's StopTask, so a task left over from an
     * earlier start sees a mismatch and does nothing.
     */
    private int startCount = 0;


    /**
     * Restore original volume
     */
    private void restoreVolume(){
        if (originalVolume < 0 || this.audioManager == null){
            return;
        }
        int currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume moves one step per call, so this loops. For example, a saved level of 5 and a
        // current level of 15 take ten lower steps.
        while (currentStreamVolume > originalVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        originalVolume = -1;
    }

    /**
     * Start alarm
     */
    public void startAlarm() {
        NsLog.e(TAG,"startAlarm");
        startCount ++;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // Save original volume
        int currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Only saved when nothing is saved yet, so a second start at maximum volume does not
        // record the maximum as the original level.
        if (originalVolume < 0) {
            originalVolume = currentStreamVolume;
        }

        // Adjust current volume to max volume
        while (currentStreamVolume < maxStreamVolume){
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            int raisedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (raisedVolume <= currentStreamVolume) {
                break;
            }
            currentStreamVolume = raisedVolume;
        }
        try {
            // A player already made from the raw resource by getInstance is reused; the default
            // ringtone is only loaded when no player exists.
            if (player == null) {
                player = MediaPlayer.create(this.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            }

            // When no player could be created, the method returns before any stop task is started
            // or any listener is set.
            if (player == null)
                return;

            player.stop();
            stopped = false;
            player.setLooping(true);
            player.prepare();
            player.start();

            //start a new thread to stop ring after 30s
            Thread sleepThread = new Thread(new StopTask(startCount));
            sleepThread.start();
        } catch (Exception e){
            NsLog.e(TAG,"exception:"+e);
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    player.release();
                } catch (Exception e) {
                    NsLog.e(TAG,"exception:"+e);
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mp.release();
                    // The field is only cleared when it still holds the failed player, so a newer
                    // player is not dropped. Returning false lets MediaPlayer go on to call the
                    // completion listener.
                    if (player == mp) {
                        player = null;
                    }
                } catch (Exception e) {
                    NsLog.e(TAG,"exception:"+e);
                }
                return false;
            }
        });

    }

    class StopTask implements Runnable {

        private int count;

        public StopTask(int count){
            this.count = count;
        }

        @Override
        public void run() {
            try
            {
                Thread.sleep(30*1000);
                //after 30s,stop ring
            }
            catch (InterruptedException e)
            {
                NsLog.e(TAG,"exception:"+e);
            }
            // Checked after the sleep, so a manual stop or a newer start during the 30 seconds
            // makes this task return without touching volume or playback.
            if (player == null || stopped || count != startCount) {
                return;
            }
            restoreVolume();
            player.stop();
            stopped = true;
        }

    }



    public void stopAlarm() {
        NsLog.e(TAG,"stop");
        // Does nothing when there is no player or playback is already stopped, so volume is
        // restored at most once per start.
        if (player == null || stopped) {
            return;
        }
        restoreVolume();
        player.stop();
        stopped = true;
    }

    public static synchronized AlarmPlayer getInstance(Context context) {
        // Every call replaces the stored context, so the latest caller's context is used by the
        // next startAlarm.
        INSTANCE.context = context;
        if (INSTANCE.player == null) {
            INSTANCE.player = MediaPlayer.create(context, R.raw.obvivex_alarm);
        }
        return INSTANCE;
    }
}
