/*
 * A linear layout that inflates an empty-state layout into itself and offers setters for its
 * description and retry texts, both looked up once while constructing.
 */
package com.alibaba.taurus.web.kit.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

public class WorkEmptyView extends LinearLayout {
	private View  rootView;
	private TextView  descText;
	private TextView  retryText;

	public WorkEmptyView(Context context) {
		super(context);
		inflateView(context);
	}

	public WorkEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	private void inflateView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes inflate return this view itself, so the lookups below
		// search the freshly inflated children; both constructors do this, so the setters can rely
		// on the text views.
		rootView = inflater.inflate(R.layout.layout_work_empty, this, true);
		descText =  rootView.findViewById(R.id.tv_error_desc);
		retryText =  rootView.findViewById(R.id.tv_error_retry);
	}
	
	public void setTextDesc(String text) {
		descText.setText(text);
	}
	
	public void setTextRetry(String text) {
		retryText.setText(text);
	}
	

}
