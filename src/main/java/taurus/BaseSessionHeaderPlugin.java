/*
 * Adapts a ViewContainer into a conversation-list header row. The header holder is built lazily on
 * first request, and its attachView creates the container's view and adds it to the holder's own
 * view. Show, hide, destroy and listener calls are forwarded to the container, and showing also
 * asks an active host to display this header. The remaining delegate callbacks do nothing.
 */
package taurus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * Puts a plain view container (a "headers" slot entry that is no header plug-in itself) into the
 * conversation list as a header row: its view is created inside the custom header layout, and it
 * follows the list's show, hide and destroy.
 */
public class BaseSessionHeaderPlugin extends SessionTabDelegate {
    /**
     * Receives every view creation and lifecycle call that this plug-in forwards.
     */
    private final ViewContainer container;
    /**
     * One instance per plug-in: the holder's key and getHeaderType return this same object.
     */
    private final HeaderType headerType = new HeaderType();
    /**
     * Null until getHeaderHolder is first called, so setVisible has no effect before then.
     */
    private SessionHeaderHolder holder;

    public BaseSessionHeaderPlugin(ViewContainer container) {
        this.container = container;
    }

    @Override
    public SessionHeaderHolder getHeaderHolder() {
        // Built once and then reused, so later calls return the same holder and its view.
        if (holder == null) {
            holder = new SessionHeaderHolder() {
                @Override
                public int getLayoutId() {
                    return R.layout.layout_session_custom_header;
                }

                @Override
                public HeaderType getHeaderKey() {
                    return headerType;
                }

                @Override
                public void attachView() {
                    // The cast requires the holder's view to be a ViewGroup; any other view type
                    // throws here.
                    ViewGroup parent = (ViewGroup) getView();
                    View view = container.createView(getHost().getActivity(), parent);
                    // The container may return null; the header row then stays empty.
                    if (view != null) {
                        parent.addView(view);
                    }
                }
            };
        }
        return holder;
    }

    @Override
    public HeaderType getHeaderType() {
        return headerType;
    }

    @Override
    public void setVisible(boolean visible) {
        // Both checks are needed: the holder is created lazily, and it may exist before its view
        // does.
        if (holder != null && holder.getView() != null) {
            holder.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createView(Activity activity, ViewGroup pendantContainer) {
        return container.createView(activity, pendantContainer);
    }

    @Override
    public void onShow() {
        container.onShow();
        // The container's onShow runs whether or not a host is attached; the show request is only
        // made to a host that exists and is active.
        if (getHost() != null && getHost().isActive()) {
            getHost().getHeaderManager().showHeader(headerType);
        }
    }

    @Override
    public void onHide() {
        container.onHide();
    }

    @Override
    public void onDestroy() {
        container.onDestroy();
    }

    @Override
    public void setListener(ViewListener listener) {
        container.setListener(listener);
    }

    /**
     * Stop, resume, conversation and configuration changes do not concern a plain container and
     * are ignored.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onConversationsChanged(List<? extends Conversation> conversations, boolean updateUI) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
