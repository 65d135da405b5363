/*
 * Represents one toolbar button: an icon-font text view and a split view, inflated into this
 * LinearLayout. The checked state drives the split view's visibility and color and the view's
 * selected state. A red-dot badge can be attached to the icon on demand and hidden again.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolbar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.doccore.ui.widget.badgeview.BadgeView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources;
import taurus.ResourceUtils;

public class HorizontalToolBarItemView extends LinearLayout implements Checkable {
	private boolean checked;

	/**
	 * Color painted on the split view when the button is checked; the toolbar sets it from its own
	 * split color.
	 */
	protected int mSplitColor = ResourceUtils.getColor(AppResources.ColorResources.ui_common_blue1_color);
	/**
	 * Read only inside setChecked, so it must be set before the state changes to have any effect.
	 */
	private boolean itemSplit;

	private View container;
	private View splitView;
	private IconFontTextView iconFontTextView;

	private BadgeView badgeView;

	public HorizontalToolBarItemView(Context context) {
		this(context, null);
	}

	public HorizontalToolBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Attaching to this makes the inflated views children of this view and returns this, so
		// the lookups below search it.
		container = inflater.inflate(
				AppResources.LayoutResources.floating_toolbar_item_layout,
				this);
		splitView = container.findViewById(AppResources.IdResources.floating_bar_item_split);
		iconFontTextView = (IconFontTextView) container.findViewById(AppResources.IdResources.floating_bar_icon);
	}

	public void setItemSplit(boolean itemSplit) {
		this.itemSplit = itemSplit;
	}

	public void setItemSplitColor(int s) {
		this.mSplitColor = s;
	}

	public IconFontTextView getIconFontTextView() {
		return iconFontTextView;
	}

	public void showBadgeView() {
		if(iconFontTextView == null){
			return;
		}

		// The badge is created once and reused, and each call reapplies its colors and its binding
		// to the icon.
		if (badgeView == null) {
			badgeView = new BadgeView(getContext());
		}
		badgeView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), AppResources.ColorResources.ui_common_red1_color));
		badgeView.stroke(ContextCompat.getColor(getContext(), AppResources.ColorResources.common_white_alpha_72), 0.5f, true);
		badgeView.bindTarget(iconFontTextView);
		badgeView.setBadgeText("");
	}

	public void hideBadgeView() {
		// There is nothing to hide if showBadgeView was never called.
		if (badgeView == null) {
			return;
		}
		badgeView.hide();
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;

		if (checked) {
			//如果要设置分隔符
			if (itemSplit) {
				// Without itemSplit, checking leaves the split view's visibility as it was.
				splitView.setVisibility(View.VISIBLE);
				splitView.setBackgroundColor(mSplitColor);
			}
			int selectedColor = ContextCompat.getColor(getContext(), AppResources.ColorResources.ui_common_blue1_color);
		} else {
			// INVISIBLE rather than GONE keeps the button the same size in both states.
			splitView.setVisibility(View.INVISIBLE);
		}


		// Mirroring the flag into the selected state lets state-based drawables and colors in the
		// layout react to checking.
		super.setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so that the split view and the selected state follow.
		setChecked(!checked);
	}
}
