/*
 * Builds and commits "Video"/"VideoEncode" statistics for video transcoding outcomes, and writes
 * error logs for slow or failed encodes. A static initializer registers the point's dimension and
 * measure names when the class loads. Each report method then looks up the same Statistics
 * artifact, fills a DimensionValueSet and a MeasureValueSet using those names, and commits them.
 * The success, failure and free-encode paths differ mainly in the flags they set. The success and
 * failure paths also pass their data to a log helper after committing, and the shorter overloads
 * fill the missing flags with false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class VideoEncodeReporter {
    static {
        // Runs once, when the class loads, so registration happens before any report method can
        // commit. If no Statistics artifact exists at that moment, registration is skipped and
        // never retried.
        registerMonitor();
    }

    /**
     * Declares four measures and eighteen dimensions, and every key that the report methods later
     * set is among them. Any Throwable from the monitor library is swallowed, so class loading
     * does not fail because of it.
     */
    private static void registerMonitor() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        try {
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("det");
            measureSet.addMeasure("size");
            measureSet.addMeasure("out_size");
            measureSet.addMeasure("duration");

            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("suffix");
            dimensionSet.addDimension("w_h");
            dimensionSet.addDimension("biz");
            dimensionSet.addDimension("error_code");
            dimensionSet.addDimension("error_msg");
            dimensionSet.addDimension("success");
            dimensionSet.addDimension("free_encode");
            dimensionSet.addDimension("free_encode_enable");
            dimensionSet.addDimension("white_enable");
            dimensionSet.addDimension("encode_tools");
            dimensionSet.addDimension("hard_encode");
            dimensionSet.addDimension("down_grade");
            dimensionSet.addDimension("thread_priority");
            dimensionSet.addDimension("encode_version");
            dimensionSet.addDimension("down_from_tao_pai");
            dimensionSet.addDimension("video_format");
            dimensionSet.addDimension("white_format");
            dimensionSet.addDimension("send_origin");
            statistics.register("Video", "VideoEncode", dimensionSet, measureSet);
        } catch (Throwable t) {
        }
    }

    /**
     * Passes downGrade into the hardEncode position of the nine-argument form, with isDownGrade
     * and fromTaoPaiPatch set to false.
     */
    public static void reportSuccess(String path, String biz, long size, long time,
                                     VideoInfo videoInfo, String encodeTools, boolean downGrade) {
        reportSuccess(path, biz, size, time, videoInfo, encodeTools, downGrade, false, false);
    }

    /**
     * Sets fromTaoPaiPatch to false; the next overload then sets sendHighQualityEnable to false.
     */
    public static void reportSuccess(String path, String biz, long size, long time,
                                     VideoInfo videoInfo, String encodeTools, boolean hardEncode, boolean isDownGrade) {
        reportSuccess(path, biz, size, time, videoInfo, encodeTools, hardEncode, isDownGrade, false);
    }

    /**
     * Sets sendHighQualityEnable to false and delegates to the full form.
     */
    public static void reportSuccess(String path, String biz, long size, long time,
                                     VideoInfo videoInfo, String encodeTools, boolean hardEncode,
                                     boolean isDownGrade, boolean fromTaoPaiPatch) {
        reportSuccess(path, biz, size, time, videoInfo, encodeTools, hardEncode, isDownGrade, fromTaoPaiPatch, false);
    }

    /**
     * Returns without committing when path is null or empty, when time is negative, or when no
     * Statistics artifact is available; a time of zero is still committed. Each boolean flag is
     * stored as the text "true" or "false".
     */
    public static void reportSuccess(String path, String biz, long size, long time,
                                     VideoInfo videoInfo, String encodeTools, boolean hardEncode,
                                     boolean isDownGrade, boolean fromTaoPaiPatch, boolean sendHighQualityEnable) {
        if (TextUtils.isEmpty(path) || time < 0) {
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }

        // Takes the suffix from path, which the guard above has already required to be non-empty.
        final String suffix = FileNameUtils.getSuffix(path);
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("suffix", suffix);
        dimensionValueSet.setValue("biz", biz);
        dimensionValueSet.setValue("success", String.valueOf(true));
        // free_encode is false here; reportFreeEncode is the only method that sets it to true.
        dimensionValueSet.setValue("free_encode", String.valueOf(false));
        dimensionValueSet.setValue("free_encode_enable", String.valueOf(true));
        // Copies VideoEncodeSupport.isEnabled(), a value fixed when that class loads.
        dimensionValueSet.setValue("white_enable", String.valueOf(VideoEncodeSupport.isEnabled()));
        dimensionValueSet.setValue("encode_tools", encodeTools);
        dimensionValueSet.setValue("hard_encode", String.valueOf(hardEncode));
        dimensionValueSet.setValue("down_grade", String.valueOf(isDownGrade));
        dimensionValueSet.setValue("thread_priority", String.valueOf(true));
        // encode_version is the constant "1" in every report and in both log lines.
        dimensionValueSet.setValue("encode_version", "1");
        dimensionValueSet.setValue("down_from_tao_pai", String.valueOf(fromTaoPaiPatch));
        dimensionValueSet.setValue("send_origin", String.valueOf(sendHighQualityEnable));
        // Set only when both sides are positive, so 1280 and 720 give "1280x720"; a zero or
        // negative side leaves the dimension unset instead of sending "0x0".
        if (videoInfo != null && videoInfo.width > 0 && videoInfo.height > 0) {
            dimensionValueSet.setValue("w_h", videoInfo.width + "x" + videoInfo.height);
        }
        // Left unset when videoInfo is null or its mime is null or empty.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mime)) {
            dimensionValueSet.setValue("video_format", videoInfo.mime);
        }

        // det carries the elapsed time and out_size the caller's output size. size and duration
        // are the source file's values and are left out when videoInfo is null.
        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue("det", time);
        measure.setValue("out_size", size);
        if (videoInfo != null) {
            measure.setValue("size", videoInfo.size);
            measure.setValue("duration", videoInfo.duration);
        }
        statistics.commit("Video", "VideoEncode", dimensionValueSet, measure);

        // Called after the commit, so the statistic is sent whether or not the slow-encode line is
        // written.
        logSlowEncode(path, biz, size, time, videoInfo, encodeTools, fromTaoPaiPatch);
    }

    /**
     * Passes downgrade into the hardEncode position, with isDownGrade and fromTaoPaiPatch set to
     * false.
     */
    public static void reportFailure(String path, String biz, String errorCode, String errorMsg,
                                     VideoInfo videoInfo, String encodeTools, boolean downgrade) {
        reportFailure(path, biz, errorCode, errorMsg, videoInfo, encodeTools, downgrade, false, false);
    }

    /**
     * Sets fromTaoPaiPatch to false and delegates to the full failure form.
     */
    public static void reportFailure(String path, String biz, String errorCode, String errorMsg,
                                     VideoInfo videoInfo, String encodeTools, boolean hardEncode, boolean isDownGrade) {
        reportFailure(path, biz, errorCode, errorMsg, videoInfo, encodeTools, hardEncode, isDownGrade, false);
    }

    /**
     * Only an empty url or a missing Statistics artifact stops this method; there is no time
     * check. It sets success to false and commits no det or out_size measure. After committing, it
     * always writes an error log line.
     */
    public static void reportFailure(String url, String biz, String errorCode, String errorMsg,
                                     VideoInfo videoInfo, String encodeTools, boolean hardEncode,
                                     boolean isDownGrade, boolean fromTaoPaiPatch) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }

        final String suffix = FileNameUtils.getSuffix(url);
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("suffix", suffix);
        dimensionValueSet.setValue("biz", biz);
        dimensionValueSet.setValue("success", String.valueOf(false));
        dimensionValueSet.setValue("free_encode", String.valueOf(false));
        dimensionValueSet.setValue("free_encode_enable", String.valueOf(true));
        dimensionValueSet.setValue("encode_tools", encodeTools);
        dimensionValueSet.setValue("down_grade", String.valueOf(isDownGrade));
        dimensionValueSet.setValue("hard_encode", String.valueOf(hardEncode));
        dimensionValueSet.setValue("thread_priority", String.valueOf(true));
        dimensionValueSet.setValue("encode_version", "1");
        dimensionValueSet.setValue("down_from_tao_pai", String.valueOf(fromTaoPaiPatch));
        dimensionValueSet.setValue("white_enable", String.valueOf(VideoEncodeSupport.isEnabled()));
        // Empty error strings are skipped, so these dimensions stay unset instead of holding an
        // empty value.
        if (!TextUtils.isEmpty(errorCode)) {
            dimensionValueSet.setValue("error_code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            dimensionValueSet.setValue("error_msg", errorMsg);
        }
        if (videoInfo != null && videoInfo.width > 0 && videoInfo.height > 0) {
            dimensionValueSet.setValue("w_h", videoInfo.width + "x" + videoInfo.height);
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mime)) {
            dimensionValueSet.setValue("video_format", videoInfo.mime);
        }

        MeasureValueSet measure = MeasureValueSet.create();
        // Only the source size and duration are measured on failure, and only when videoInfo is
        // present.
        if (videoInfo != null) {
            measure.setValue("size", videoInfo.size);
            measure.setValue("duration", videoInfo.duration);
        }
        statistics.commit("Video", "VideoEncode", dimensionValueSet, measure);

        // Logged after the commit, with a shorter line when videoInfo is null.
        logEncodeError(url, biz, errorCode, errorMsg, videoInfo, encodeTools, fromTaoPaiPatch);
    }

    /**
     * Sets isValidMime to true.
     */
    public static void reportFreeEncode(String path, String biz, VideoInfo videoInfo, String encodeTools) {
        reportFreeEncode(path, biz, videoInfo, encodeTools, true);
    }

    /**
     * Reports a file used as-is: free_encode is true and white_format records isValidMime. A null
     * videoInfo returns early, so the later null checks on it always pass. No hard_encode,
     * down_grade, encode_version, down_from_tao_pai or send_origin is set, and nothing is logged.
     */
    public static void reportFreeEncode(String path, String biz, VideoInfo videoInfo, String encodeTools, boolean isValidMime) {
        if (TextUtils.isEmpty(path) || videoInfo == null) {
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }

        final String suffix = FileNameUtils.getSuffix(path);
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("suffix", suffix);
        dimensionValueSet.setValue("biz", biz);
        dimensionValueSet.setValue("success", String.valueOf(true));
        dimensionValueSet.setValue("free_encode", String.valueOf(true));
        dimensionValueSet.setValue("white_format", String.valueOf(isValidMime));
        dimensionValueSet.setValue("free_encode_enable", String.valueOf(true));
        dimensionValueSet.setValue("encode_tools", encodeTools);
        dimensionValueSet.setValue("thread_priority", String.valueOf(true));
        dimensionValueSet.setValue("white_enable", String.valueOf(VideoEncodeSupport.isEnabled()));
        if (videoInfo != null && videoInfo.width > 0 && videoInfo.height > 0) {
            dimensionValueSet.setValue("w_h", videoInfo.width + "x" + videoInfo.height);
        }
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mime)) {
            dimensionValueSet.setValue("video_format", videoInfo.mime);
        }

        MeasureValueSet measure = MeasureValueSet.create();
        if (videoInfo != null) {
            measure.setValue("size", videoInfo.size);
            measure.setValue("duration", videoInfo.duration);
        }
        statistics.commit("Video", "VideoEncode", dimensionValueSet, measure);
    }

    /**
     * Logs only when the quotient of time by duration times 1000, using integer division, is at
     * least 2. For example, with duration 10, a time of 25000 gives 25000 / 10000 = 2 and is
     * logged, while 19999 gives 1 and is not. The duration > 0 check keeps the divisor from being
     * zero.
     */
    private static void logSlowEncode(String path, String biz, long size, long time,
                                      VideoInfo videoInfo, String encodeTools, boolean fromTaoPaiPatch) {
        if (!TextUtils.isEmpty(path) && time > 0 && videoInfo != null && videoInfo.duration > 0) {
            if (time / (videoInfo.duration * 1000L) > 1L) {
                DoraemonLog.outLogError(" VideoEncode", StringUtils.getAppendString(
                        " [encode slow], url:", path,
                        " biz:", biz,
                        " tools:", encodeTools,
                        " size:", String.valueOf(videoInfo.size),
                        " mime:", videoInfo.mime,
                        " outSize:", String.valueOf(size),
                        " duration:", String.valueOf(videoInfo.duration),
                        " height:", String.valueOf(videoInfo.height),
                        " width:", String.valueOf(videoInfo.width),
                        ", take time:", String.valueOf(time),
                        ", downFromTapPai:", String.valueOf(fromTaoPaiPatch),
                        ", encodeVersion:", "1"));
            }
        }
    }

    /**
     * With videoInfo, the line adds the source size, mime, duration and dimensions. Without it,
     * the line holds only the path, biz, tool, error code and message, the TaoPai flag and the
     * version.
     */
    private static void logEncodeError(String path, String biz, String errorCode, String errorMsg, VideoInfo videoInfo, String encodeTool, boolean fromTaoPaiPatch) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (videoInfo != null) {
            DoraemonLog.outLogError(" VideoEncode", StringUtils.getAppendString(" [encode error], url:", path, " biz:", biz,
                    " tools:", encodeTool,
                    " size:", String.valueOf(videoInfo.size),
                    " mime:", videoInfo.mime,
                    " outSize:",
                    " duration:", String.valueOf(videoInfo.duration),
                    " height:", String.valueOf(videoInfo.height),
                    " width:", String.valueOf(videoInfo.width),
                    " errCode:", errorCode, " errMsg:", errorMsg,
                    ", downFromTapPai:", String.valueOf(fromTaoPaiPatch),
                    ", encodeVersion:", "1"));
        } else {
            DoraemonLog.outLogError(" VideoEncode", StringUtils.getAppendString(" [encode error], url:", path, " biz:", biz,
                    " tools:", encodeTool,
                    " errCode:", errorCode, " errMsg:", errorMsg,
                    ", downFromTapPai:", String.valueOf(fromTaoPaiPatch),
                    ", encodeVersion:", "1"));
        }
    }

}
