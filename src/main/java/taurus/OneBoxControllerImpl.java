/*
 * Adapts a OneBoxView to OneBoxController by forwarding each call to the wrapped view, with a null
 * check before every access. With no view, the view getters return null, getChildHeight and
 * getScrollMaxHeight return 0, enablePull returns true and setters do nothing.
 * getPullToRefreshView and onFilterSelected never reach the view, and arguments pass through
 * unchanged except in setSubTitleText, which drops its int.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;

import java.util.List;

public class OneBoxControllerImpl implements OneBoxController {
	/**
	 * May be null: the constructor stores it as given, and every method below checks it before
	 * use.
	 */
	private final OneBoxView oneBox;

	public OneBoxControllerImpl(OneBoxView oneBoxView) {
		this.oneBox = oneBoxView;
	}

	/**
	 * Accepts the filter and does nothing with it, with or without a view.
	 */
	public void onFilterSelected(String filterTag) {

	}

	public boolean enablePull() {
		if (this.oneBox != null)
			return this.oneBox.isEnablePull();
		// With no view, pulling is reported as allowed.
		return true;
	}

	public View getAvatarView() {
		// Each view getter below follows this pattern: the wrapped view's own child when there is
		// a view, null otherwise.
		if (this.oneBox != null)
			return this.oneBox.getAvatarView();
		return null;
	}

	public View getContentListView() {
		if (this.oneBox != null)
			return this.oneBox.getContentListView();
		return null;
	}

	public View getTitleAnimatorView() {
		if (this.oneBox != null)
			return this.oneBox.getTitleAnimatorView();
		return null;
	}

	public TextView getSubTitleView() {
		if (this.oneBox != null)
			return this.oneBox.getSubTitleView();
		return null;
	}

	public TextView getTitleView() {
		if (this.oneBox != null)
			return this.oneBox.getTitleView();
		return null;
	}
	/**
	 * Returns null even when a view is present.
	 */
	public View getPullToRefreshView(){
		return null;
	}
	/**
	 * Does nothing with a null view; getTitleViewGroup below returns null in that case.
	 */
	public void setDividerColor(int color) {
		if (this.oneBox != null)
			oneBox.setDividerColor(color);
	}

	public View getTitleViewGroup() {
		if (this.oneBox != null)
			return oneBox.getTitleViewGroup();
		return null;
	}
	public FrameLayout getSubtitleAnimatorView() {
		if (this.oneBox != null)
			return this.oneBox.getSubtitleAnimatorView();
		return null;
	}

	public ViewGroup getSubtitleContainerView() {
		if (this.oneBox != null)
			return this.oneBox.getSubtitleContainerView();
		return null;
	}


	/**
	 * Only the text reaches the view; type is dropped.
	 */
	public void setSubTitleText(String text, int type) {
		if (this.oneBox != null)
			this.oneBox.setSubTitleText(text);
	}

	public int getChildHeight() {
		if (this.oneBox != null)
			return this.oneBox.getChildHeight();
		return 0;
	}

	public int getScrollMaxHeight() {
		// Same null-to-zero fallback as getChildHeight, with the check written the other way
		// round.
		if (this.oneBox == null)
			return 0;
		return this.oneBox.getScrollMaxHeight();
	}

	public void removeAllOneBoxPullViewVisibleChangedListener() {
		// Removal is delegated to the view; this wrapper keeps no listener list of its own.
		if (this.oneBox != null)
			this.oneBox.removeAllOneBoxPullViewVisibleChangedListener();
	}

	public void removeAllRightMenu() {
		if (this.oneBox != null)
			this.oneBox.removeAllRightMenu();
	}

	/**
	 * The int goes through as the view's second argument; the interface names it background.
	 */
	public ImageView getMenuImageView(Drawable drawable, int imageResId) {
		if (this.oneBox != null)
			return this.oneBox.getMenuImageView(drawable, imageResId);
		return null;
	}

	public void addRightMenu(View view) {
		if (this.oneBox != null)
			this.oneBox.addRightMenu(view);
	}

	public void setAvatar(String type, String url) {
		if (this.oneBox != null)
			this.oneBox.setAvatar(type, url);
	}

	public void setStatus(String status) {
		if (this.oneBox != null)
			this.oneBox.setStatus(status);
	}

	public void firstOpenOneBox(boolean isFirst) {
		if (this.oneBox != null)
			this.oneBox.firstOpenOneBox(isFirst);
	}

	public void setTitle(String title) {
		if (this.oneBox != null)
			this.oneBox.setTitle(title);
	}

	/**
	 * Forwards the int unchanged, whatever its value.
	 */
	public void setVisibility(int gone) {
		if (this.oneBox != null)
			this.oneBox.setVisibility(gone);
	}

	/**
	 * The int is handed to the view as is; setContentView is the variant that takes a ready view.
	 */
	public void setContentResId(int groupContainerMessageLayout) {
		if (this.oneBox != null)
			this.oneBox.setContentResId(groupContainerMessageLayout);
	}

	public void setContentView(View view) {
		if (this.oneBox != null)
			this.oneBox.setContentView(view);
	}

	/**
	 * Arguments keep their order; the interface names them maxScrollHeight, hasNavBar and
	 * needRecomputeScreen.
	 */
	public void setMaxScrollHeight(int height, boolean react, boolean isAlive) {
		if (this.oneBox != null)
			this.oneBox.setMaxScrollHeight(height, react, isAlive);
	}

	public void closeOneBox() {
		if (this.oneBox != null)
			this.oneBox.closeOneBox();
	}

	public void setBackViewColor(int color) {
		if (this.oneBox != null)
			this.oneBox.setBackViewColor(color);
	}

	public void setDragCloseLimit(int limit) {
		if (this.oneBox != null)
			this.oneBox.setDragCloseLimit(limit);
	}

	public void setBackOnClickListener(View.OnClickListener listener) {
		if (this.oneBox != null)
			this.oneBox.setBackOnClickListener(listener);
	}

	public void setTitleColor(int color) {
		if (this.oneBox != null)
			this.oneBox.setTitleColor(color);
	}

	public void setTitleRightImage(int resId) {
		if (this.oneBox != null)
			this.oneBox.setTitleRightImage(resId);
	}

	/**
	 * The interface's resize maps onto the view's pullBoxToScrollMaxHeight; nothing else is done
	 * here.
	 */
	public void resizeBoxToScrollMaxHeight() {
		if (this.oneBox != null)
			this.oneBox.pullBoxToScrollMaxHeight();
	}

	/**
	 * With no view, the listener is dropped without notice.
	 */
	public void setViewStatusListener(OneBoxView.ViewStatusListener viewStatusListener) {
		if (this.oneBox != null)
			this.oneBox.setViewStatusListener(viewStatusListener);
	}

	public void showTagView(int visible) {
		if (this.oneBox != null)
			this.oneBox.showTagView(visible);
	}

	public void addBackSuffixView(View view) {
		if (this.oneBox != null)
			this.oneBox.addBackSuffixView(view);
	}

	public void removeAllBackSuffixView() {
		if (this.oneBox != null)
			this.oneBox.removeAllBackSuffixView();
	}

	public void removeTitleRightAllViews() {
		if (this.oneBox != null)
			this.oneBox.removeTitleRightAllViews();
	}

	public void setGuideListener(OneBoxView.GuideListener listener) {
		if (this.oneBox != null)
			this.oneBox.setGuideListener(listener);
	}

	public void setShowOneBox(boolean showOneBox) {
		if (this.oneBox != null)
			this.oneBox.setShowOneBox(showOneBox);
	}

	public void showDefaultContainHeight(int containHeight, boolean showImmediately) {
		if (this.oneBox != null)
			this.oneBox.showDefaultContainHeight(containHeight, showImmediately);
	}

	/**
	 * Height and both flags go through in order; the interface names the flags hasNavBar and
	 * needRecomputeScreen.
	 */
	public void setContentHeight(int height, boolean needAnim, boolean fromOpen) {
		if (this.oneBox != null)
			this.oneBox.setContentHeight(height, needAnim, fromOpen);
	}

	/**
	 * The list is forwarded as given, null included.
	 */
	public void addTagHeader(List<NamedCount> counts) {
		if (this.oneBox != null)
			this.oneBox.addTagHeader(counts);
	}

	public void setSubTitleInfo(OneBoxView.SubTitleInfo subTitleInfo) {
		if (this.oneBox != null)
			this.oneBox.setSubTitleInfo(subTitleInfo);
	}

	public void addTitleRightView(View view) {
		if (this.oneBox != null)
			this.oneBox.addTitleRightView(view);
	}

	public void setBgColor(int bgColor) {
		if (this.oneBox != null)
			this.oneBox.setBgColor(bgColor);
	}

	public void setTitleOnClickListener(View.OnClickListener listener) {
		if (this.oneBox != null)
			this.oneBox.setTitleOnClickListener(listener);
	}

	public void setSubTitleColor(int color) {
		if (this.oneBox != null)
			this.oneBox.setSubTitleColor(color);
	}

	public void setTitleRightImage(Drawable icon) {
		if (this.oneBox != null)
			this.oneBox.setTitleRightImage(icon);
	}

	public void setGuideName(String name) {
		if (this.oneBox != null)
			this.oneBox.setGuideName(name);
	}

	public void showBoxGuide(boolean show) {
		if (this.oneBox != null)
			this.oneBox.showBoxGuide(show);
	}

	public void setTypingTitle(final String typingTitle) {
		if (this.oneBox != null)
			this.oneBox.setTypingTitle(typingTitle);
	}

	public void showOrHideOneBox(boolean show) {
		if (this.oneBox != null)
			this.oneBox.showOrHideOneBox(show);
	}

}
