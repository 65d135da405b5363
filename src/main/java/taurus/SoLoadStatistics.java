/*
 * Reports the outcome of each native library load as a statistics event with three dimensions: ABI
 * width, library name and result string. The event schema is registered on the first commit. A
 * volatile flag and a synchronized double check keep registration to a single run even when
 * several threads commit at once. Commits are skipped when the remote config switch is off or
 * either argument is empty.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoLoadStatistics {
    private static Statistics statistics;
    private static volatile boolean initialized;

    static {
        // Fetched once when the class loads; every commit and the registration use this same
        // instance.
        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    public static void commitLoadResult(String soName, String result) {

        // The config switch defaults to true, so reporting stays on when no value has been set.
        if (!GaeaConfigInterface.getInterfaceImpl().getBooleanValue(Module.GENERAL.getValue(), "so_load_statistic_android", true)) {
            return;
        }

        if (TextUtils.isEmpty(soName) || TextUtils.isEmpty(result)) {
            return;
        }

        if (!initialized) {
            registerDimensions();
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("abi_type", ActivityUtils.is64Bit() ? "64" : "32");
        dimensionValueSet.setValue("so_name", soName);
        dimensionValueSet.setValue("load_result", result);
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        statistics.commit("dingtalkbase", "so_relinker", dimensionValueSet, measureValueSet);
    }

    private synchronized static void registerDimensions() {
        if (initialized) {
            return;
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("abi_type");
        dimensionSet.addDimension("so_name");
        dimensionSet.addDimension("load_result");
        MeasureSet measureSet = MeasureSet.create();

        statistics.register("dingtalkbase", "so_relinker", dimensionSet, measureSet, true);
        initialized = true;
    }
}
