/*
 * Runs a staged network diagnosis screen: a device and network summary, then a ping of each host
 * in diagnosticPaths in turn, then a report judged by the worst result. One Handler sequences
 * every stage by message code. 111 shows the summary, 221 opens the processing stage, 222 and 223
 * delay and then ping the host carried in obj, and 333 shows the report. Ping callbacks post back
 * to that handler, record the result and call nextHost, which schedules either the next host or
 * the report. Depending on uploadLevel, the report may save results through NetworkQualityHelper,
 * and it pings extra hosts when quality is not high.
 */
package com.alibaba.taurus.traceroute.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.networkdiagnostic.common.NetStatusUtil;
import com.alibaba.taurus.networkdiagnostic.model.PingResultInfo;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;
import com.alibaba.taurus.networkdiagnostic.states.NetworkStateTracker;
import com.alibaba.taurus.traceroute.model.NetworkStateModel;
import com.alibaba.taurus.traceroute.widgets.ProgressPointView;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ConfigUtil4;
import taurus.HostEndpoint;
import taurus.MeasureValues;
import taurus.NetworkDetector;
import taurus.NetworkQualityHelper;
import taurus.NetworkUtils3;
import taurus.R;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TrackingKey;

public class NetworkDiagnosticActivity extends BaseActionBarActivity {
    TextView titleView;
    IconFontImageView startIcon;
    IconFontImageView doingIcon;
    IconFontImageView finishIcon;
    ProgressPointView doingPoint;
    ProgressPointView finishPoint;

    private LinearLayout stateList;
    /**
     * Index into diagnosticPaths of the host being pinged. It also labels each result view (index
     * + 1), and retry resets it to 0.
     */
    int currentIndex = 0;

    private NetworkStateTracker stateTracker;

    private ArrayList<String> diagnosticPaths;

    /**
     * Filled from the "module_name" extra and may end up null. An empty or null value stops the
     * report from being saved.
     */
    private String moduleName = "";
    /**
     * From config "ndr_result_upload_level", default 1. Level 2 saves every report, level 1 saves
     * only reports that are not high quality, and any other value never saves.
     */
    private int uploadLevel;

    private ArrayList<NetworkStateModel> stateModels = new ArrayList<>();

    /**
     * Holds only successful ping results, in host order; showFinish scans it for the worst
     * quality.
     */
    private List<PingResultInfo> pingResults = new ArrayList<>();

    /**
     * Created with only a callback, so it runs on the looper of the thread that constructs the
     * activity. Every stage change and ping result is funnelled through it.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 111:
                    showStart();
                    break;
                case 333:
                    showReport();
                    break;
                // Entry into the host stage after the summary: the title switches, the summary is
                // cleared, and the first host is pinged 1500 ms later.
                case 221:
                    titleView.setText(TaurusManager.getApplication().getString(R.string.diagnosis_processing));
                    stateList.removeAllViews();
                    Message msgNext = new Message();
                    msgNext.what = 223;
                    msgNext.obj = message.obj;
                    handler.sendMessageDelayed(msgNext, 1500);
                    break;
                // Step between later hosts. Together with the 1500 ms delay in nextHost,
                // consecutive pings start about 2500 ms apart.
                case 222:
                    Message msg = new Message();
                    msg.what = 223;
                    msg.obj = message.obj;
                    handler.sendMessageDelayed(msg, 1000);
                    break;
                // An empty host string does not skip ahead to the next host; it jumps straight to
                // the report 3000 ms later.
                case 223:
                    String host = (String) message.obj;

                    if (!TextUtils.isEmpty(host)) {
                        pingHost(host);
                    } else {
                        Message msgDelay = new Message();
                        msgDelay.what = 333;
                        handler.sendMessageDelayed(msgDelay, 3000);
                    }
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    @Override
    public int getLayoutId() {

        return R.layout.activity_diagnostic;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.page_title_common_diagnosis);
        uploadLevel = ConfigUtil4.getInt("ndr_result_upload_level", 1);
        diagnosticPaths = new ArrayList<>();
        try {
            moduleName = getIntent().getStringExtra("module_name");
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("taurus_diagnosis", "NetworkDiagnosticActivity", "getStringExtra error ", e);

        }
        List<String> paths = null;

        try {
            // A missing or empty list falls back to the hosts held by the registered
            // DiagnosisService.
            paths = getIntent().getStringArrayListExtra("diagnostic_ptah_list");
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("taurus_diagnosis", "NetworkDiagnosticActivity", "getStringArrayListExtra error ", e);

        }
        if (paths == null || paths.isEmpty()) {
            paths = TaurusSdk.getService(DiagnosisService.class).getHosts();
            diagnosticPaths.addAll(paths);
        } else {
            diagnosticPaths.addAll(paths);
        }
        initViews();
    }

    private void initViews() {
        // Kept for showStart, which reads its signal strength into the summary.
        stateTracker = new NetworkStateTracker(TaurusManager.getApplication());
        stateList = findViewById(R.id.state_list);
        startIcon = findViewById(R.id.progress_start);
        doingIcon = findViewById(R.id.progress_do);
        finishIcon = findViewById(R.id.progress_finish);

        doingPoint = findViewById(R.id.progress_do_point);
        finishPoint = findViewById(R.id.progress_finish_point);
        titleView = findViewById(R.id.progress_diagnosis_title_item);

        startDiagnosis();
    }

    /**
     * Resets the screen to its initial state and schedules the summary 200 ms later. The retry
     * button calls it again after clearing the run's state.
     */
    private void startDiagnosis() {
        stateList.removeAllViews();
        titleView.setText(TaurusManager.getApplication().getString(R.string.diagnosis_start));
        startIcon.setVisibility(View.GONE);
        doingIcon.setVisibility(View.GONE);
        finishIcon.setVisibility(View.GONE);
        doingPoint.setStartProcess(1);
        finishPoint.setStartProcess(0);
        Message msg = new Message();
        msg.what = 111;
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * Failures from the service reach onError, which only advances to the next host. A failed host
     * therefore gets no result view and is not counted in the final verdict.
     */
    private void pingHost(String host) {
        HostEndpoint endpoint = new HostEndpoint(host);
        TaurusSdk.getService(DiagnosisService.class).ping(endpoint, new SignCallback<PingResultInfo>() {
            public void onException(Object error) {
                onError((ApiError) error);
            }

            @Override
            public void onSuccess(PingResultInfo result) {
                onResult(result);
            }

            public void onResult(PingResultInfo pingResultInfo) {
                // Posting puts the list update and the next scheduling on the handler's thread,
                // whichever thread delivered the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pingResults.add(pingResultInfo);
                        addResultView(pingResultInfo);
                        nextHost();
                    }
                });
            }

            public void onError(ApiError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        nextHost();
                    }
                });
            }

        });
    }

    /**
     * Builds one result card per successful ping. It shows the count, the success rate, and the
     * fastest, slowest and average times, plus a quality badge.
     */
    private void addResultView(PingResultInfo pingResultInfo) {
        View resultView = LayoutInflater.from(this).inflate(R.layout.activity_diagnostic_process, null);
        TextView tv_stats_content = resultView.findViewById(R.id.host_status_content);
        TextView tv_stats_quality = resultView.findViewById(R.id.host_status_icon);

        TextView tv_title = resultView.findViewById(R.id.host_status);
        StringBuilder sb = new StringBuilder();
        // Success rate is (1 - loss) * 100, so a loss of 0.25 shows as 75.
        sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_count),
                pingResultInfo.count, (1 - pingResultInfo.loss) * 100));

        sb.append("\n");


        // With no network, only the "none" badge is set and the stats text is left as inflated.
        if (!pingResultInfo.isNoneNetwork()) {
            // A non-positive figure counts as unmeasured and is shown as 999 passed as a float,
            // followed by "+". The slow and average lines below use the same rule.
            if (pingResultInfo.min > 0) {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_quick_time),
                        pingResultInfo.min));
            } else {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_quick_time),
                        (float) 999 / 1) + "+");
            }

            sb.append("\n");

            if (pingResultInfo.max > 0) {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_slow_time),
                        pingResultInfo.max));
            } else {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_slow_time),
                        (float) 999 / 1) + "+");
            }

            sb.append("\n");

            if (pingResultInfo.avg > 0) {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_average_time),
                        pingResultInfo.avg));
            } else {
                sb.append(String.format(TaurusManager.getApplication().getString(R.string.diagnosis_trace_average_time),
                        (float) 999 / 1) + "+");
            }

            tv_stats_content.setText(sb.toString());

            // Quality values other than high, middle and low leave the badge as inflated.
            DiagnosisService.NetworkQuality quality = NetworkQualityHelper.evaluateQuality(pingResultInfo);

            if (quality == DiagnosisService.NetworkQuality.high) {
                tv_stats_quality.setText(TaurusManager.getApplication().getString(R.string.diagnosis_quality_high));
                tv_stats_quality.setBackgroundResource(R.drawable.bg_network_good);
            } else if (quality == DiagnosisService.NetworkQuality.middle) {
                tv_stats_quality.setText(TaurusManager.getApplication().getString(R.string.diagnosis_quality_middle));

                tv_stats_quality.setBackgroundResource(R.drawable.bg_network_normal);
            } else if (quality == DiagnosisService.NetworkQuality.low) {
                tv_stats_quality.setBackgroundResource(R.drawable.bg_network_timeout);
                tv_stats_quality.setText(TaurusManager.getApplication().getString(R.string.diagnosis_quality_low));
            }

        } else {
            tv_stats_quality.setText(TaurusManager.getApplication().getString(R.string.diagnosis_quality_none));
            tv_stats_quality.setBackgroundResource(R.drawable.bg_network_none);
        }
        // Uses currentIndex + 1, so the first host is labelled 1.
        tv_title.setText(String.format(TaurusManager.getApplication().getString(R.string.network_server_status),
                currentIndex + 1));
        stateList.addView(resultView);
    }

    /**
     * Example with three hosts: index 0 goes to 1 and then to 2, and from 2 the else branch runs.
     * That branch marks progress complete and shows the report 5000 ms later.
     */
    private void nextHost() {
        if (currentIndex < diagnosticPaths.size() - 1) {
            Message msg = new Message();
            msg.what = 222;
            currentIndex++;
            msg.obj = diagnosticPaths.get(currentIndex);
            handler.sendMessageDelayed(msg, 1500);
        } else {
            doingIcon.setVisibility(View.VISIBLE);
            finishPoint.setStartProcess(1);
            doingPoint.setStartProcess(2);
            Message msg = new Message();
            msg.what = 333;
            handler.sendMessageDelayed(msg, 5000);
        }
    }

    private void showReport() {
        finishPoint.setStartProcess(2);
        titleView.setText(TaurusManager.getApplication().getString(R.string.diagnosis_report_result));
        stateList.removeAllViews();
        showFinish();
    }

    /**
     * Lists the model, the OS version (Harmony or Android), the connection type or "not
     * connected", other networks when reported, and signal strength when positive. It also lists
     * the carrier for operator codes 1, 2 and 3; any other code adds no carrier line.
     */
    private void showStart() {
        startIcon.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_model), Build.MODEL));
        if (!DeviceUtil.isHarmony()) {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_version),
                    "Android" + Build.VERSION.RELEASE));
        } else {

            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_version),
                    "HarmonyOS" + NetworkUtils3.getPlatformVersion()));
        }

        NetStatusUtil.NetworkType type = NetStatusUtil.getNetworkType(TaurusManager.getApplication());
        if (type == NetStatusUtil.NetworkType.NETWORK_NO) {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_conntect_network),
                    TaurusManager.getApplication().getString(R.string.diagnosis_trace_not_connect)));
        } else {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_conntect_network),
                    type.getType().toUpperCase()));

            String otherNetwork = NetworkUtils3.getOtherNetworksSummary();
            if (!TextUtils.isEmpty(otherNetwork)) {
                builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_trace_other_network),
                        otherNetwork));
            }
        }
        if (stateTracker.getNetworkState() != null) {
            if (stateTracker.getNetworkState().signalStrength > 0) {
                builder.append(
                        formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_trace_signal),
                                stateTracker.getNetworkState().signalStrength + ""));
            }
        }

        int phoneNetType = NetStatusUtil.getOperatorType(TaurusManager.getApplication());
        if (phoneNetType == 1) {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_operator),
                    TaurusManager.getApplication().getString(R.string.diagnosis_trace_yidong)));
        } else if (phoneNetType == 2) {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_operator),
                    TaurusManager.getApplication().getString(R.string.diagnosis_trace_liantong)));
        } else if (phoneNetType == 3) {
            builder.append(formatLine(TaurusManager.getApplication().getString(R.string.diagnosis_operator),
                    TaurusManager.getApplication().getString(R.string.diagnosis_trace_dianxin)));
        }

        View resultView = LayoutInflater.from(this).inflate(R.layout.activity_diagnostic_start, null);
        TextView tv_stats_content = resultView.findViewById(R.id.device_info);
        tv_stats_content.setText(builder.toString());

        stateList.addView(resultView);

        Message msg = new Message();
        msg.what = 221;
        // Starts the host stage with the first entry. Later hosts are handed out by nextHost.
        msg.obj = diagnosticPaths.get(0);
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Shows the verdict card, wires the retry button, and optionally saves the result and probes
     * extra hosts.
     */
    private void showFinish() {
        finishIcon.setVisibility(View.VISIBLE);
        View resultView = LayoutInflater.from(this).inflate(R.layout.activity_diagnostic_finish, null);
        TextView tv_stats_content = resultView.findViewById(R.id.device_info_content2);
        ImageView tv_stats_quality = resultView.findViewById(R.id.status_icon);
        View retryContent = resultView.findViewById(R.id.retry_trace);
        retryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 0;
                pingResults.clear();
                stateModels.clear();
                startDiagnosis();
            }
        });

        DiagnosisService.NetworkQuality worst = DiagnosisService.NetworkQuality.none;
        PingResultInfo worstPingResult = null;
        for (PingResultInfo pingResultInfo : pingResults) {
            DiagnosisService.NetworkQuality quality = NetworkQualityHelper.evaluateQuality(pingResultInfo);
            // Because the comparison is <=, the result whose quality has the lowest ordinal is
            // kept, and the later result wins a tie. With no results, worst stays none and
            // measureValues keeps its defaults.
            if (quality.ordinal() <= worst.ordinal()) {
                worstPingResult = pingResultInfo;
                worst = quality;
            }
        }
        MeasureValues measureValues = new MeasureValues();
        if (worstPingResult != null) {
            measureValues.deviationValue = worstPingResult.avg;
            measureValues.minValue = worstPingResult.min;
            measureValues.maxValue = worstPingResult.max;
            measureValues.averageValue = worstPingResult.avg;
            measureValues.sampleValue = worstPingResult.stddev;
        }

        if (worst == DiagnosisService.NetworkQuality.high) {
            tv_stats_content.setText(TaurusManager.getApplication().getString(R.string.diagnosis_report_result_high));
            tv_stats_quality.setImageResource(R.drawable.icon_network_high);
        } else if (worst == DiagnosisService.NetworkQuality.middle) {
            tv_stats_content.setText(TaurusManager.getApplication().getString(R.string.diagnosis_report_result_middle));
            tv_stats_quality.setImageResource(R.drawable.icon_netwok_middle);

        } else if (worst == DiagnosisService.NetworkQuality.low) {
            tv_stats_content.setText(TaurusManager.getApplication().getString(R.string.diagnosis_report_result_low));
            tv_stats_quality.setImageResource(R.drawable.icon_netwok_low);

        } else if (worst == DiagnosisService.NetworkQuality.none) {
            tv_stats_content.setText(TaurusManager.getApplication().getString(R.string.diagnosis_report_result_none));
            tv_stats_quality.setImageResource(R.drawable.icon_netwok_low);
        }
        stateList.addView(resultView);

        //上传诊断报告
        if (uploadLevel == 2 || (uploadLevel == 1 && worst != DiagnosisService.NetworkQuality.high)) {
            // The module name becomes part of the TrackingKey, so without one nothing is saved.
            if (!TextUtils.isEmpty(moduleName)) {
                NetworkQualityHelper.saveResultAsync(new TrackingKey(moduleName, "", diagnosticPaths),
                        DiagnosisService.DetectType.biz.name(),
                        worst, measureValues);
            }
        }
        if (worst != DiagnosisService.NetworkQuality.high) {
            // Any verdict below high sends the collected ping results to NetworkDetector under the
            // "login" key for extra host checks.
            NetworkDetector networkDetector = new NetworkDetector(new TrackingKey("login", "", diagnosticPaths), null);
            networkDetector.pingExtraHosts(pingResults);

        }
    }

    /**
     * Produces "title: content" plus a newline, colouring only the title: for a title "Model",
     * characters 0 to 5 are blue.
     */
    private CharSequence formatLine(String title, String content) {
        SpannableString spannableString = new SpannableString(title + ": " + content + "\n");
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
                0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doingPoint.destroy();
        finishPoint.destroy();
        // Passing null drops every pending stage message and posted runnable queued so far, so
        // none of the scheduled steps touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

}
