/*
 * Covers the document area with a centered message when opening fails. Tapping the message removes
 * it, then runs the retry action if there is one.
 */
package cn.norvavio.moffice.plugin.app;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvavio.moffice.open.sdk.interf.IErrorRetryHandler;

/**
 * Shows why the document did not open; a tap on the message removes it and opens the document
 * again.
 */
public class ErrorRetryHandler implements IErrorRetryHandler {

    @Override
    public void onError(final ViewGroup parent, Throwable error, final Runnable retry) {
        final TextView message = new TextView(parent.getContext());
        message.setGravity(Gravity.CENTER);
        String reason = error == null ? null : error.getMessage();
        // A null error or message shows only the fixed prompt; otherwise the reason goes on a
        // second line.
        message.setText(reason == null ? "文档打开失败，点击重试" : "文档打开失败，点击重试\n" + reason);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the message first keeps the view from stacking an old message under a
                // new one if the retry fails again.
                parent.removeView(message);
                if (retry != null) {
                    retry.run();
                }
            }
        });
        // Filling the parent makes the whole area a tap target.
        parent.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
