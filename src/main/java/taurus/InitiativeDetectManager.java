/*
 * Schedules repeated network detection runs as messages on the main looper. start reads the enable
 * flags and interval, builds the auto config and queues the first tick. Each tick runs
 * startDetect, and a finished run's quality callback queues the next tick, so ticks form one
 * chain. injectBizConfig swaps in a biz config, clears queued ticks and starts a run at once, and
 * runGeneration stops callbacks from earlier runs from extending the chain. Auto runs and biz runs
 * are each gated by their own enable flag.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;

public class InitiativeDetectManager {
    private boolean started = false;
    private long intervalMs = 60_000;
    private boolean initiativeEnabled = true, passiveEnabled = true;
    private TrackingKey initiativeConfig, bizConfig;
    /**
     * Bumped by each injection; a run keeps the value it started with and queues the next tick
     * only while that value still matches.
     */
    private volatile int runGeneration = 0;

    private int messageWhat = 111;
    // Detection ticks run on the main looper, whichever thread makes the manager.
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what != messageWhat ) {
                return false;
            }
            // A tick is dropped unless app state is 1 or a biz config is set. A dropped tick
            // queues the next tick, so detection resumes once the app state is 1 again.
            if(AppStateTracker.getInstance().getAppState() != 1 && !hasBizConfig()) {
                handler.sendMessageDelayed(handler.obtainMessage(messageWhat), intervalMs);
                return false;
            }
            TaurusLogger.debug("taurus_diagnosis", "InitiativeDetectManager", "start_detect");
            startDetect();
            return false;
        }
    });

    /**
     * Only the first call takes effect; it reads the flags, builds the auto config from the
     * service's hosts and queues the first tick one interval later.
     */
    public synchronized void start(DiagnosisService diagnosisService) {
        if(started) {
            return;
        }
        initiativeEnabled = ConfigUtil4.getBoolean("initiative_ndr_enable", TaurusManager.isDebug());
        passiveEnabled = ConfigUtil4.getBoolean("passive_ndr_enable", true);
        initiativeConfig = new TrackingKey("auto", "", diagnosisService.getHosts());
        initiativeConfig.label = DiagnosisService.DetectType.auto.name();
        // The config value is in seconds, so the default 60 gives 60000 ms.
        intervalMs = ConfigUtil4.getInt("initiative_ndr_notice_interval", 60) * 1000L;
        Message msg = this.handler.obtainMessage(messageWhat);
        this.handler.sendMessageDelayed(msg, intervalMs);
        started = true;
    }


    /**
     * Runs on the calling thread. The generation bump stops earlier runs from rescheduling, every
     * queued tick is removed, and a biz run starts at once.
     */
    public void injectBizConfig(TrackingKey config) {
        this.bizConfig = config;
        runGeneration++;
        handler.removeCallbacksAndMessages(null);
        startDetect();
    }

    public boolean hasBizConfig() {
        return bizConfig != null;
    }

    /**
     * Only clears the field; the next tick of a live chain falls back to the auto config.
     */
    public void removeBizConfig() {
        if(bizConfig != null) {
            TaurusLogger.error("taurus_diagnosis", "unInjectBizData", "customDiagnosisPassiveConfig " + bizConfig.category);
        }
        bizConfig = null;
    }

    private void startDetect() {
        TaurusLogger.error("taurus_diagnosis", "unInjectBizData", "startDetect " + initiativeEnabled + " " + passiveEnabled);

        // A gated run queues no next tick, so the chain stops here.
        if(!hasBizConfig()) {
            if(!initiativeEnabled) return;
        }
        else {
            if(!passiveEnabled) return;
        }

        TrackingKey config = initiativeConfig;
        TrackingKey bizData = bizConfig;
        if(bizData != null) {
            bizData.label = DiagnosisService.DetectType.biz.name();
            bizData.finished = false;
            config = bizData;
        }
        else {
            config.label = DiagnosisService.DetectType.auto.name();
            config.finished = true;
        }
        final int generation = runGeneration;
        NetworkDetector
                detectManager = new NetworkDetector(config, new DiagnosisService.NetworkQualityCallback() {
                    @Override
                    public void onQualityResult(DiagnosisService.NetworkQuality quality, MeasureValues measureValues) {
                        if(generation != runGeneration) {
                            return;
                        }
                        // The next tick is queued only here, so a run that never reports a quality
                        // ends the chain.
                        Message msg = handler.obtainMessage(messageWhat);
                        handler.sendMessageDelayed(msg, intervalMs);
                    }
                });
        detectManager.startDetect();
    }
}
