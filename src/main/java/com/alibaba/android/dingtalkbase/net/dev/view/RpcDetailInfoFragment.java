/*
 * Shows the details of one recorded RPC call: its time, URL, method, whether it succeeded and, on
 * failure, the error message and stack trace. The detail may arrive through setDetail before or
 * after onCreateView. Both paths call updateViews, which fills only the views already found, so a
 * detail set early is shown once the view exists.
 */
package com.alibaba.android.dingtalkbase.net.dev.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.net.dev.model.NetRpcDetailDO;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import taurus.AppResources;
import taurus.ResourceUtils;
import taurus.TextFormatter;

public class RpcDetailInfoFragment extends BaseRpcDetailFragment<NetRpcDetailDO> {
    private TextView dateText;
    private TextView urlText;
    private TextView methodTitle;
    private TextView methodText;
    private TextView resultText;
    private TextView stackTraceTitle;
    private TextView stackTraceText;
    /**
     * Last detail passed to setDetail, kept so onCreateView can show it once the views are found.
     */
    private NetRpcDetailDO detail;

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_rpc_dev_detail_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            dateText = (TextView) v.findViewById(AppResources.id.date_time);
            urlText = (TextView) v.findViewById(AppResources.id.url_text);
            methodText = (TextView) v.findViewById(AppResources.id.method_text);
            methodTitle = (TextView) v.findViewById(AppResources.id.method_title);
            resultText = (TextView) v.findViewById(AppResources.id.result_text);
            stackTraceTitle = (TextView) v.findViewById(AppResources.id.stack_trace_title);
            stackTraceText = (TextView) v.findViewById(AppResources.id.stack_trace_text);

        }

        // Applies a detail that was set before the view existed; without this call it would stay
        // unshown until the next setDetail.
        updateViews();

        return v;
    }

    public void setDetail(NetRpcDetailDO detail) {
        this.detail = detail;
        updateViews();
    }

    private void updateViews() {
        if (detail != null) {
            // A time of zero or less leaves the date text as it was, and likewise an empty URL
            // leaves the URL text unchanged.
            if (detail.getTime() > 0 && dateText != null) {
                dateText.setText(TextFormatter.formatDateTime(detail.getTime()));
            }
            if (!TextUtils.isEmpty(detail.callUrl) && urlText != null) {
                urlText.setText(detail.callUrl);
            }
            setRowText(detail.callMethod, methodTitle, methodText);

            if (resultText != null) {
                resultText.setText(detail.result ? "Success" : "Fail");
                resultText.setTextColor(ResourceUtils.getColor(detail.result ?
                        AppResources.color.ui_common_green1_color : AppResources.color.ui_common_red1_color));
            }
            // The stack trace row is only touched for a failed call with a throwable; after a
            // success it keeps whatever visibility the layout gave it.
            if (!detail.result && detail.throwable != null) {
                setRowText(formatThrowable(detail.throwable), stackTraceTitle, stackTraceText);
            }
        }
    }

    /**
     * Shows title and text together when content is non-empty and hides both otherwise, so a row
     * never appears with a title but no value; it does nothing until both views are found.
     */
    private void setRowText(String content, TextView title, TextView text) {
        if (title == null || text == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
            text.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the message on its own line, then one line per stack frame; a throwable with message
     * "timeout" and two frames gives three lines, each ending in a newline. Only this throwable is
     * included, not its cause.
     */
    private String formatThrowable(Throwable throwable) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        if (throwable == null) {
            return stringBuilder.toString();
        }
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            stringBuilder.append(throwable.getMessage() + "\n");
        }
        StackTraceElement[] stackTraces = throwable.getStackTrace();
        if (stackTraces != null) {
            for (StackTraceElement stackTrace : stackTraces) {
                if (stackTrace != null) {
                    stringBuilder.append(stackTrace.toString() + "\n");
                }
            }
        }

        return stringBuilder.toString();
    }
}
