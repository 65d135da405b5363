/*
 * Builds a vertical stack of permission-reason cards, each showing a title and a description. Each
 * card is tagged with a key built from the context hash and the permission string. Adding a key
 * that is already present does nothing, and removal finds the card by the same key. Spacing is
 * added below the current last card before a new one is appended.
 */
package com.alibaba.taurus.utils.permission.reason;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.PermissionReason;
import taurus.ResourceIds5;

public class RequestReasonContainerView extends LinearLayout {

	public RequestReasonContainerView(Context context) {
		this(context, (AttributeSet) null);
	}

	public RequestReasonContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RequestReasonContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void addPermissionReasonItem(String permissionInfo, PermissionReason permissionReason){
		if(null == permissionReason){
			return;
		}
		// A second add with equal permissionInfo finds the existing card and returns without
		// changes.
		String tag = buildTag(permissionInfo);
		View tempView = findViewWithTag(tag);
		if(null != tempView){
			return;
		}
		if(getChildCount() > 0){
			View lastView = getChildAt(getChildCount() - 1);
			if(null != lastView){
				LayoutParams lastLl = (LayoutParams)lastView.getLayoutParams();
				// Only the card that stops being last gets a bottom margin, so spacing sits
				// between cards and not after the final one.
				lastLl.bottomMargin = getContext().getResources().getDimensionPixelSize(ResourceIds5.Dimens.permission_reason_item_margin_top);
			}
		}
		// Inflated with no parent, so its layout params come from the addView call below.
		View layout = LayoutInflater.from(getContext()).inflate(ResourceIds5.Layouts.permission_request_reason_view, (ViewGroup) null);
		TextView titleTv = (TextView) layout.findViewById(ResourceIds5.Ids.tv_title);
		titleTv.setText(permissionReason.getTitle());
		TextView descTv = (TextView) layout.findViewById(ResourceIds5.Ids.tv_des);
		descTv.setText(permissionReason.getDescription());
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(layout, ll);
		// Set after addView; findViewWithTag compares with equals, so an equal built string finds
		// this card.
		layout.setTag(buildTag(permissionInfo));
	}

	public void removePermissionReasonItem(String permissionInfo){
		String tag = buildTag(permissionInfo);
		View tempView = findViewWithTag(tag);
		this.removeView(tempView);
	}

	/**
	 * Example: a context hash of 12345 and "CAMERA" give the key "12345_CAMERA".
	 */
	private String buildTag(String permissionInfo){
		return getContext().hashCode() + "_" + permissionInfo;
	}
}
