/*
 * Declares the operations a one-box panel exposes to chat code: title, subtitle and avatar
 * content, title-bar menus and colors, content view and heights, guide display, opening and
 * closing, and access to its inner views. OneBoxControllerImpl implements it by forwarding to a
 * OneBoxView, and TitleSecurityAnimator reads its title views to place an overlay.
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

public interface OneBoxController {
	void setViewStatusListener(OneBoxView.ViewStatusListener statusListener);

	void setContentResId(int contentResId);

	void setContentView(View contentView);

	void setDragCloseLimit(int dragToClose);

	View getAvatarView();

	View getContentListView();

	TextView getSubTitleView();

	/**
	 * OneBoxControllerImpl passes only the text on; resId does not reach the view.
	 */
	void setSubTitleText(String text,int resId);

	void setSubTitleInfo(OneBoxView.SubTitleInfo info);

	void showOrHideOneBox(boolean bool);

	void setAvatar(String id, String thumbnailUrl);

	void setMaxScrollHeight(int maxScrollHeight, boolean hasNavBar,
			boolean needRecomputeScreen);

	void setContentHeight(int orginHeight, boolean hasNavBar,
			boolean needRecomputeScreen);

	/**
	 * OneBoxControllerImpl maps this onto the view's pullBoxToScrollMaxHeight.
	 */
	void resizeBoxToScrollMaxHeight();

	int getScrollMaxHeight();

	void setGuideName(String name);

	void showBoxGuide(boolean bool);

	void setGuideListener(OneBoxView.GuideListener listener);

	void showDefaultContainHeight(int scaleBottom, boolean noTransition);

	void setShowOneBox(boolean show);

	void showTagView(int visible);

	void addTagHeader(List<NamedCount> namedCounts);

	/**
	 * OneBoxControllerImpl accepts the filter and does nothing with it.
	 */
	void onFilterSelected(String filterBy);

	int getChildHeight();

	void firstOpenOneBox(boolean open);

	void setTypingTitle(final String titleText);

	void setTitle(String title);

	void setTitleRightImage(int iconRes);

	void setTitleRightImage(Drawable titleRightImage);

	void removeTitleRightAllViews();

	void addTitleRightView(View view);

	void setVisibility(int visibility);

	void setBackOnClickListener(View.OnClickListener onClickListener);

	void setTitleOnClickListener(View.OnClickListener onClickListener);

	void closeOneBox();

	void addBackSuffixView(View backSuffixView);

	void removeAllBackSuffixView();

	void removeAllRightMenu();

	ImageView getMenuImageView(Drawable drawable, int background);

	void addRightMenu(View view);

	void setBgColor(int bgColor);

	void setBackViewColor(int backViewColor);

	void setTitleColor(int titleColor);

	void setSubTitleColor(int normalSubTitleColor);

	void setStatus(String content);

	void removeAllOneBoxPullViewVisibleChangedListener();

	/**
	 * OneBoxControllerImpl answers true when it has no view.
	 */
	boolean enablePull();

	/**
	 * TitleSecurityAnimator casts the result to ViewGroup and adds its overlay layout to it.
	 */
	View getTitleAnimatorView();

	/**
	 * TitleSecurityAnimator reads this view's height and right-edge paddings to size its overlay
	 * and place its icon.
	 */
	TextView getTitleView();

	void setDividerColor(int color);

	View getTitleViewGroup();

	FrameLayout getSubtitleAnimatorView();

	ViewGroup getSubtitleContainerView();

	/**
	 * OneBoxControllerImpl always returns null here.
	 */
	View getPullToRefreshView();
}
