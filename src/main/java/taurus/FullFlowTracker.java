/*
 * Wraps FullFlowStatisticsManager to record a tracked flow identified by a module and point pair.
 * startFlow opens a task, and the other methods look it up again by the same module and point to
 * annotate or finish it. Every method after startFlow returns quietly if no task exists for that
 * pair, so they only take effect after a startFlow with matching arguments. The lifecycle monitor
 * fetched once in the constructor is used to mark error and end events that occur while the app is
 * in the background.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.unify.task.FullFlowTask;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class FullFlowTracker {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile FullFlowTracker instance;

    public static FullFlowTracker getInstance() {
        if (instance == null) {
            synchronized (FullFlowTracker.class) {
                if (instance == null) {
                    instance = new FullFlowTracker();
                }
            }
        }
        return instance;
    }

    private LifecycleMonitor lifecycleMonitor;

    private FullFlowTracker() {
        // Fetched once; may be null if the artifact is absent, and every use checks for that.
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
    }

    /**
     * Opens a task under fixed monitor names with module and point as its identifiers, then sets
     * the model's version field; later calls find the task by the same module and point.
     */
    public void startFlow(String module, String point) {
        // 初始化动态下载相关的模型
        FullFlowTask task = FullFlowStatisticsManager.getInstance().startWithMonitorModuleAndPoint(
                "DingtalkBase",
                "DynamicSo",
                module,
                point
        );

        FullFlowUnifyStatisticsModel fullFlowUnifyStatisticsModel = task.getFullFlowUnifyStatisticsModel();
        fullFlowUnifyStatisticsModel.version = "1.5";
    }

    public void bindAlias2(String module, String point, String alias) {
        // Alias binding for the flow is handed straight to the manager.
        FullFlowStatisticsManager.getInstance().bindAlias(module, point, alias);
    }

    public void recordError(String module, String point, String errorCode, String errorMsg) {
        FullFlowTask task = FullFlowStatisticsManager.getInstance().getStatistics(module, point);

        if (task == null) {
            return;
        }

        // Background state is sampled at the moment of the error, before task.error records it.
        if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
            FullFlowUnifyStatisticsModel model = task.getFullFlowUnifyStatisticsModel();
            if (model != null) {
                model.background = "1";
            }
        }

        task.error(errorCode, errorMsg);
    }

    public void endFlow(String module, String point, String dimen2) {
        FullFlowTask task = FullFlowStatisticsManager.getInstance().getStatistics(module, point);

        if (task == null) {
            return;
        }

        FullFlowUnifyStatisticsModel fullFlowUnifyStatisticsModel = task.getFullFlowUnifyStatisticsModel();
        if (fullFlowUnifyStatisticsModel != null) {
            if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
                fullFlowUnifyStatisticsModel.background = "1";
            }

            // dimen2 is written even when null, replacing any earlier value.
            fullFlowUnifyStatisticsModel.dimenRes2 = dimen2;
        }

        // end() runs even when the model is null, so the flow still closes without the extra
        // fields.
        task.end();
    }

    public void markDimenRes1(String module, String point) {
        FullFlowTask task = FullFlowStatisticsManager.getInstance().getStatistics(module, point);

        if (task == null) {
            return;
        }


        FullFlowUnifyStatisticsModel fullFlowUnifyStatisticsModel = task.getFullFlowUnifyStatisticsModel();
        if (fullFlowUnifyStatisticsModel != null) {
            // Only ever set to "1" here; nothing in this class clears it.
            fullFlowUnifyStatisticsModel.dimenRes1 = "1";
        }

    }

    public void setResultCodes(String module, String point, String errorCode, String statusCode) {
        FullFlowTask task = FullFlowStatisticsManager.getInstance().getStatistics(module, point);

        if (task == null) {
            return;
        }

        FullFlowUnifyStatisticsModel fullFlowUnifyStatisticsModel = task.getFullFlowUnifyStatisticsModel();
        if (fullFlowUnifyStatisticsModel != null) {
            // Marks dimenRes3 and stores both codes, turning null into "" so the model never holds
            // null for them.
            fullFlowUnifyStatisticsModel.dimenRes3 = "1";
            fullFlowUnifyStatisticsModel.errorCode = errorCode == null ? "" : errorCode;
            fullFlowUnifyStatisticsModel.statusCode = statusCode == null ? "" : statusCode;
        }
    }
}
