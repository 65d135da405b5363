/*
 * Lazily created singleton that reports the patch-apply step as sub-flow "3" of one full-flow
 * statistics model. The model is started once in the constructor. onPatchApplyStart opens the
 * sub-flow, and onPatchApplySuccess or onPatchApplyFailed closes it with "Y" or "N" and commits a
 * success or failure record. InstantPatchManager's apply listener drives these calls, so start
 * comes before success or failure.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

public class HotPatchStatistics {

    private UnifyStatistics unifyStatistics;
    private FullFlowUnifyStatisticsModel statisticsModel;
    private static volatile HotPatchStatistics instance;

    /**
     * Model setup happens once per process because the singleton is never rebuilt, so every
     * committed record shares these fields.
     */
    private HotPatchStatistics() {
        Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        unifyStatistics = statistics.getUnifyStatistics(1);
        statisticsModel = new FullFlowUnifyStatisticsModel();
        statisticsModel.startStatistics("instant_run", "1.0");
        statisticsModel.channelType = "lwp";
        statisticsModel.vipFlag = "1";
    }

    private void startPhase(String phase) {
        statisticsModel.startSubFlow(phase);
    }

    private void endPhaseSuccess(String phase) {
        statisticsModel.endSubFlow(phase, "Y");
        unifyStatistics.commit(statisticsModel.generalSuccessModel());
    }

    private void endPhaseFailure(String phase, String code, String msg) {
        statisticsModel.endSubFlow(phase, "N");
        unifyStatistics.commit(statisticsModel.generalFailedModel("1", code, msg));
    }


    public static HotPatchStatistics getInstance() {
        if (instance == null) {
            synchronized (HotPatchStatistics.class) {
                if (instance == null) {
                    instance = new HotPatchStatistics();
                }
            }
        }
        return instance;
    }

    public void onPatchApplyStart() {
        startPhase("3");
        InstantPatchLog.log2("[HotPatchStatistics] onPatchApplyStart");
    }

    public void onPatchApplySuccess() {
        endPhaseSuccess("3");
        InstantPatchLog.log2("[HotPatchStatistics] onPatchApplySuccess");
    }

    /**
     * A failure with an empty code or message is dropped: no sub-flow end, no commit and no alarm.
     * Otherwise the record is committed, and the same code and message go to HotpatchAlarm.
     */
    public void onPatchApplyFailed(String code, String msg) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(msg)) {
            return;
        }
        endPhaseFailure("3", code, msg);
        HotpatchAlarm.reportAlarm("[HotPatchStatistics]  onPatchApplyFailed", code, msg);
    }
}
