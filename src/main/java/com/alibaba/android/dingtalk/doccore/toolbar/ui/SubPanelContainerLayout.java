/*
 * A sub panel with a back row, a title and a content pane. The child views are looked up by id
 * only after inflation finishes, so the setters act only on an inflated instance.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources12.IdResources;

public class SubPanelContainerLayout extends LinearLayout{

	private TextView backButtonView;
	private FrameLayout contentPane;
	private LinearLayout backLayout;

	public SubPanelContainerLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * The child views are found here rather than in the constructor, because children exist only
	 * once inflation has finished.
	 */
	@Override protected void onFinishInflate(){
		super.onFinishInflate();
		backButtonView = (TextView)findViewById(IdResources.back_button_tv);
		contentPane = (FrameLayout)findViewById(IdResources.content_pane);
		backLayout = (LinearLayout)findViewById(IdResources.sub_panel_back_layout);
	}

	public void setBackClickListener(OnClickListener onClickListener){
        if(backLayout != null){
        	backLayout.setOnClickListener(onClickListener);
        }
	}

	/**
	 * Replaces any earlier content with view at full width and wrapped height. A null view leaves
	 * the pane empty.
	 */
	public void setContentView(View view){
		contentPane.removeAllViews();
        if(contentPane != null && view != null){
			contentPane.addView(view, -1, -2);
		}
	}

	/**
	 * A null backButtonView, meaning the id is missing from the layout, makes this a no-op.
	 */
	public void setTitle(String title){
        if(backButtonView != null){
			backButtonView.setText(title);
		}
	}
}
