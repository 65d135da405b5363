/*
 * A bottom bar for picked messages with one active forward action, which reaches the presenter
 * only while the view is enabled. The task button is hidden when the view is built and has no
 * click handler.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import taurus.ActivityUtils;
import taurus.MvpContract;
import taurus.ResourceIds;

public class MessagePickMenuView extends FrameLayout implements MvpContract.View<MessagePickMenuView.MessagePickMenuPresenter> {

    private LinearLayout forwardButton;
    private LinearLayout taskButton;

    private MessagePickMenuPresenter presenter;

    /**
     * Defaults to false, so forward clicks are ignored until setViewEnabled(true) is called.
     */
    private boolean enabled;

    public MessagePickMenuView(Context context) {
        this(context, null);
    }

    public MessagePickMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), ResourceIds.LayoutIds.message_pick_menu_view, this);
        forwardButton = (LinearLayout) findViewById(ResourceIds.IdRes.ll_forward);
        taskButton = (LinearLayout) findViewById(ResourceIds.IdRes.ll_to_task);

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a presenter and the enabled flag are needed; without either one, the click
                // does nothing.
                if (presenter != null && enabled) {
                    presenter.onForwardClick();
                }
            }
        });

        // Hidden right after inflation, although setViewEnabled still changes its alpha.
        taskButton.setVisibility(View.GONE);

    }

    @Override
    public void refresh() {
        //nothing
    }

    @Override
    public void reset() {
        //nothing
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showError(String title, String error) {

    }

    @Override
    public void setViewEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the look changes; clicks stay possible and are filtered by the enabled check in the
        // listener.
        forwardButton.setAlpha(enabled ? 1.0f : 0.4f);
        taskButton.setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    public void setPresenter(MessagePickMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isAlive(getContext());
    }

    @Override
    public boolean canBack2Normal() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    public interface MessagePickMenuPresenter extends MvpContract.Presenter {

        void onForwardClick();
    }
}
