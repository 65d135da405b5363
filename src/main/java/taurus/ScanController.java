/*
 * Drives a scan service from one background HandlerThread: every public method except stopThread
 * posts a Runnable, so the service, state, context and beep player change only on that thread, in
 * call order. setScanService must be posted before registerEngine, enableScan, setScanType or
 * disableScan, which use the service; attach must come before registerEngine and playBeep, which
 * otherwise return early. release clears what attach set and frees the beep player.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;

public class ScanController {
    private static final int UNINIT = 0;
    private static final int ATTACHED = 1;
    private static final int ENABLED = 4;
    private static final int SETTED_TYPE = 5;
    private static final int DISABLED = 6;

    private Context context;
    private MediaPlayer beepPlayer;
    private MPaasScanService scanService;
    private EngineCallbackProvider engineCallbackProvider;
    private HandlerThread scanThread;
    private Handler handler;

    /**
     * Written only on the scan thread; records the last lifecycle step and goes back to UNINIT on
     * resetState.
     */
    private int state = UNINIT;

    public ScanController() {
        // Started at construction and run at background priority until stopThread.
        scanThread = new HandlerThread("Scan-Recognized", Process.THREAD_PRIORITY_BACKGROUND);
        scanThread.start();
        handler = new Handler(scanThread.getLooper());
    }

    public void stopThread() {
        // quit discards messages not yet handled, so calls posted just before may never run, and
        // later posts are dropped.
        scanThread.quit();
    }

    public void setScanService(final MPaasScanService scanService) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned on the scan thread, so any Runnable posted afterwards sees it.
                ScanController.this.scanService = scanService;
                ScanController.this.state = ATTACHED;
            }
        });
    }

    public void registerEngine(final boolean needBarcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a provider from attach, no engine is registered.
                if (ScanController.this.engineCallbackProvider == null) {
                    return;
                }

                MaEngineService maEngineService = new MaEngineService();
                // Registers the MA engine type with a callback the provider builds for that name.
                ScanController.this.scanService.regScanEngine("MA", maEngineService.getEngineClazz(),
                        ScanController.this.engineCallbackProvider.createCallback("MA"));
            }
        });
    }

    public void enableScan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScanController.this.state = ENABLED;
                scanService.setScanEnable(true);
            }
        });
    }

    public void setScanType(final BQCCameraParam.MaEngineType maEngineType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = SETTED_TYPE;
                scanService.setScanType("MA", maEngineType);
            }
        });
    }

    public void disableScan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = DISABLED;
                scanService.setScanEnable(false);
            }
        });
    }

    public void playBeep() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }

                AudioManager audioManager = (AudioManager) ScanController.this.context.getSystemService(Context.AUDIO_SERVICE);
                // A muted notification stream means no beep.
                if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
                    return;
                }

                // Created once and reused; release frees it, so a beep after release and attach
                // creates it anew.
                if (beepPlayer == null) {
                    beepPlayer = MediaPlayer.create(ScanController.this.context, ScanResources.raw.beep);
                }

                // MediaPlayer.create returns null when it can't prepare the sound, and the beep is
                // then skipped.
                if (beepPlayer != null) {
                    beepPlayer.start();
                }

            }
        });
    }

    public void resetState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = UNINIT;
            }
        });
    }

    public void attach(final Context context, final EngineCallbackProvider engineCallbackProvider) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScanController.this.context = context;
                ScanController.this.engineCallbackProvider = engineCallbackProvider;
            }
        });
    }

    public void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing context makes later playBeep calls return early until attach runs
                // again.
                context = null;
                engineCallbackProvider = null;
                if (beepPlayer != null) {
                    beepPlayer.release();
                    beepPlayer = null;
                }
            }
        });
    }

    public interface EngineCallbackProvider {
        BQCScanEngine.EngineCallback createCallback(String engine);
    }
}
