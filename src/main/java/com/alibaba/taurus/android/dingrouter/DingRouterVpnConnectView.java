/*
 * Custom view that shows the VPN state as a text label on two layered circular backgrounds, with a
 * spinning progress indicator. At construction it inflates its layout into itself, prepares an
 * endlessly repeating rotation animator and draws the initial state. Each setVpnState repaints the
 * view, and the stored string is what getVpnState hands back to the activity. free cancels the
 * animator and releases it.
 */
package com.alibaba.taurus.android.dingrouter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.R;

public class DingRouterVpnConnectView extends FrameLayout {

    private Context context;
    private View rootView;
    /**
     * Starts as unconnected, so a newly built view shows the default look before any caller sets a
     * state.
     */
    private String vpnState = "vpn_unconnected";
    /**
     * Created in initView and set to null by free.
     */
    ObjectAnimator objectAnimator;

    public DingRouterVpnConnectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DingRouterVpnConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DingRouterVpnConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public DingRouterVpnConnectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public String getVpnState() {
        return vpnState;
    }

    public void setVpnState(String vpnState) {
        this.vpnState = vpnState;
        // The value is stored before repainting, so getVpnState already returns the new state.
        updateView(vpnState, rootView);
    }

    private void initView() {
        // Inflating with this view as parent attaches the layout and returns the parent, so
        // rootView refers to this FrameLayout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_ding_router_vpn, this);
        // Rotates view_progress from its current angle to -360 degrees: one counter-clockwise turn
        // every 500 ms, repeated forever at constant speed.
        objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.view_progress), "rotation", -360F);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(500);
        updateView(vpnState, rootView);
    }

    private void updateView(String vpnState, View rootView) {
        TextView vpnStateTextView = rootView.findViewById(R.id.tv_vpn_state);
        RelativeLayout outerLayout = rootView.findViewById(R.id.rl_vpn_outside_bg);
        RelativeLayout innerLayout = rootView.findViewById(R.id.rl_vpn_inside_bg);
        View objectAnimView = rootView.findViewById(R.id.view_progress);

        // Any string other than connecting or connected, including "vpn_error", gets the
        // unconnected look.
        switch (vpnState) {
            case "vpn_connecting":
                vpnStateTextView.setText(getResources().getText(R.string.vpn_connecting));
                outerLayout.setBackground(null);

                innerLayout.setBackgroundResource(R.drawable.icon_circle_blue_inner_bg2);
                objectAnimView.setVisibility(View.VISIBLE);
                // This is the only case that starts the animator; the other cases hide the spinner
                // view without stopping the animator.
                objectAnimator.start();
                break;
            case "vpn_connected":
                vpnStateTextView.setText(getResources().getText(R.string.vpn_already_connect));
                outerLayout.setBackgroundResource(R.drawable.icon_user_active_outside_bg);
                innerLayout.setBackgroundResource(R.drawable.icon_user_active_inner_bg);
                objectAnimView.setVisibility(View.GONE);
                break;
            default:
                vpnStateTextView.setText(getResources().getText(R.string.vpn_unconnected));
                outerLayout.setBackgroundResource(R.drawable.icon_circle_outside_bg);
                innerLayout.setBackgroundResource(R.drawable.icon_circle_inner_bg);
                objectAnimView.setVisibility(View.GONE);
                break;
        }
    }

    public void free() {
        // Listeners are removed before cancel, so none of them hears the cancel. The null check
        // makes a second call do nothing.
        if (null != objectAnimator) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
