/*
 * Shows a popup holding two grids of menu items, an optional header grid and the main grid, inside
 * a MenuLayout bubble whose arrow points at an anchor view or a given screen position. showAt and
 * showAtPosition record the anchor's screen rectangle in a MenuPopupPosition, and
 * measureAndPosition supplies a height. positionPopup then picks the side with room, sets the
 * arrow side and animation, and shows or moves the window. After each placement, the root view's
 * layout and attach events, and the bubble's one-shot pre-draw, re-run placement through
 * refreshPosition. refreshPosition dismisses the popup instead when the anchor's label has
 * changed. Expanding the grid stops this listening until it collapses.
 */
package com.alibaba.android.dingtalkim.views.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.topic.object.MenuPopupPosition;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.ref.WeakReference;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ChatMenuParams;
import taurus.DimenSizes;
import taurus.GridDividerDecoration;
import taurus.ItemLabelProvider;
import taurus.MenuAdapter;
import taurus.MenuItem2;
import taurus.OnItemActionListener;
import taurus.ResourceIds;

public class MenuPopupWindow extends DDPopupWindow implements
        View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnPreDrawListener
{
    private View headerView;
    private MenuLayout menuLayout;
    private int offset;
    private MenuPopupPosition position;
    /**
     * Weak references, so an open popup does not keep the anchor or the root view alive.
     */
    private WeakReference<View> anchorRef, attachedViewRef;
    public MessageMenuExtraParams extraParams;

    private final Rect windowFrame = new Rect();

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MenuAdapter adapter;
    private final Context context;
    /**
     * Label of the anchor taken at the last placement; refreshPosition compares the anchor's
     * current label against it.
     */
    private String anchorKey;
    private ItemLabelProvider viewKeyProvider;

    private GridLayoutManager headerLayoutManager;
    private MenuAdapter headerAdapter;

    public MenuPopupWindow(Context context, MessageMenuExtraParams extraParams) {
        super(context);
        this.context = context;
        this.extraParams = extraParams;
        initMenu();
    }

    public MenuPopupWindow(Context context) {
        this(context, null);
    }

    private void initMenu() {
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        adapter = new MenuAdapter(context);
        headerAdapter = new MenuAdapter(context);
        headerAdapter.setDynamicEmojiEnabled(true);
        // Six columns is the most either grid uses; updateSpanCount narrows them to fit a short
        // main list.
        int spanCount = 6;
        layoutManager = new GridLayoutManager(context, spanCount);
        headerLayoutManager = new GridLayoutManager(context, spanCount);

        View root = View.inflate(context, ResourceIds.layout.layout_menu_popup_window, null);
        headerView = root.findViewById(ResourceIds.id.header);
        menuLayout = (MenuLayout) root.findViewById(ResourceIds.id.layout_menu);
        recyclerView = (RecyclerView) root.findViewById(ResourceIds.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridDividerDecoration(false));

        RecyclerView headerRecyclerView = (RecyclerView) root.findViewById(ResourceIds.id.header_recycler);
        headerRecyclerView.setLayoutManager(headerLayoutManager);
        headerRecyclerView.setAdapter(headerAdapter);
        headerRecyclerView.addItemDecoration(new GridDividerDecoration(false));

        setContentView(root);

        initTouchInterceptor();
    }

    public MessageMenuExtraParams getExtraParams() {
        return extraParams;
    }

    private void initTouchInterceptor() {
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;
                if (headerAdapter != null) {
                    // The header adapter sees the event first. Because of the || below, the main
                    // adapter is asked only when the header did not handle it.
                    handled = headerAdapter.onSkinPopupTouch(view ,event);
                }
                if (adapter != null) {
                    handled = handled || adapter.onSkinPopupTouch(view, event);
                }
                return handled;
            }
        });
    }

    public void updateSpanCount() {
        // Both grids get the same column count so their columns line up. Example: 3 items and no
        // header gives 3 columns and WRAP_CONTENT width; a non-empty header or an empty list
        // forces 6 columns and MATCH_PARENT width.
        int spancount = Math.min(adapter.getItemCount(), 6);
        if (headerAdapter.getItemCount() > 0) {
            spancount = 6;
        }
        if (spancount <= 0) {
            spancount = 6;
        }
        layoutManager.setSpanCount(spancount);
        headerLayoutManager.setSpanCount(spancount);
        if (spancount >= 6) {
            setWidth(-1);
        } else {
            setWidth(-2);
        }

        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();
    }

    public void setHeaderItems(List<MenuItem2> items) {
        if (items == null || items.isEmpty()) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        // The data is passed on even when null or empty, so the header grid is emptied as well as
        // hidden.
        headerAdapter.setData(items, null);
        updateSpanCount();
    }

    public void setItemsSimple(List<MenuItem2> items) {
        setItems(items, null);
    }

    public void setItems(List<MenuItem2> items, ChatMenuParams params) {
        adapter.setData(items, params);
        updateSpanCount();
    }

    public void setExpanded(boolean expanded) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // When expanded, the height is the larger of the cap and the current height, so expanding
        // never shrinks the grid; collapsing returns it to WRAP_CONTENT.
        int newHeight = expanded ? Math.max(computeMaxHeight(), recyclerView.getHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (expanded) {
            // while expanded, stop repositioning on layout changes
            detachListeners();
        } else {
            // Collapsing re-registers the layout listeners so the popup again follows its anchor.
            attachListeners();
        }
        if (params.height != newHeight) {
            params.height = newHeight;
            recyclerView.requestLayout();
        }
        // The bubble's bottom gradient is shown only while expanded.
        menuLayout.setGradientEnabled(expanded);
    }

    private int computeMaxHeight() {
        if (extraParams != null && extraParams.isRecentEmotionEnable) {
            // A taller cap is used when recent emotions are enabled in the extra params: 200dp
            // instead of 138dp.
            return ActivityUtils.dpToPx(context, 200.0F);
        }
        return ActivityUtils.dpToPx(context, 138.0F);
    }

    public void setCallback(OnItemActionListener listener) {
        adapter.setClickListener(listener);
        headerAdapter.setClickListener(listener);
    }

    public void setViewKeyProvider(ItemLabelProvider viewKeyProvider) {
        this.viewKeyProvider = viewKeyProvider;
    }

    public void show(View anchor) {
        // Uses dimen6 as the default vertical offset between bubble and anchor.
        showAt(anchor, DimenSizes.dimen6);
    }

    public void showAt(View anchor, int offset) {
        if (anchor == null) return;
        this.offset = offset;
        anchorRef = new WeakReference<>(anchor);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // A (0, 0) screen location is ignored while the popup is already showing, keeping the
        // current placement.
        if (loc[0] == 0 && loc[1] == 0 && isShowing()) return;

        position = new MenuPopupPosition();
        position.xoffset = loc[0];
        position.yoffset = loc[1];
        position.anchorWidth = anchor.getWidth();
        position.anchorHeight = anchor.getHeight();
        measureAndPosition();
    }

    public void showAtPosition(MenuPopupPosition position) {
        if (position == null) return;
        this.position = position;
        measureAndPosition();
    }

    private void measureAndPosition() {
        if (position == null) return;

        int h = 0;
        if (isShowing()) {
            // A showing bubble has a laid-out height. Otherwise it is measured unconstrained, and
            // a one-shot pre-draw listener re-places it once the real size is known.
            h = menuLayout.getHeight();
        } else {
            menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            h = menuLayout.getMeasuredHeight();
            menuLayout.getViewTreeObserver().addOnPreDrawListener(this);
        }
        positionPopup(h);
    }

    private void positionPopup(int h) {
        if (position == null) return;

        if (viewKeyProvider != null) {
            View anchor = anchorRef == null ? null : anchorRef.get();
            if (anchor != null) {
                // The anchor's label is recorded at each placement so later refreshes can tell
                // whether the anchor still shows the same thing.
                anchorKey = viewKeyProvider.getLabel(anchor);
            }
        }
        View rootView = findRootView();
        if (rootView == null) return;

        rootView.getWindowVisibleDisplayFrame(windowFrame);
        // The anchor's top and bottom are clamped into the visible window frame, with bottomY
        // never above yoffset.
        int yoffset = Math.max(position.yoffset, windowFrame.top);
        int bottomY = Math.max(yoffset, Math.min(position.yoffset + position.anchorHeight, windowFrame.bottom));
        // space1 is the room above the anchor and space0 the room below, each widened by offset.
        int space1 = yoffset - windowFrame.top + offset;
        int space0 = windowFrame.bottom - bottomY + offset;

        // show above the anchor unless there is too little room above and more room below
        int anchor = space1 < h && space1 - h < space0 - h ? 0 : 1;

        // Centres the bubble on the anchor using its current width. Before the first layout that
        // width is 0, so x starts at the anchor's centre until the pre-draw pass re-places it.
        int x = (int) (position.xoffset + ((position.anchorWidth - menuLayout.getWidth()) / 2f));
        int y;

        if (anchor == 1) {
            y = yoffset - h;
            if (space1 < h) {
                // With too little room above, y becomes windowFrame.top - offset, and adding
                // offset then pins the bubble to the frame top.
                y += h - space1;
            }
            y += offset;
            // The bubble sits above the anchor, so its arrow is on the bottom edge.
            menuLayout.update(MenuLayout.Orientation.BOTTOM);
            setAnimationStyle(ResourceIds.style.MenuBaseBottomAnimation);
        } else {
            if (space0 <= h) {
                // Too little room below places the bubble at the frame height minus h; otherwise
                // its top starts at the anchor's bottom.
                y = windowFrame.bottom - windowFrame.top - h;
            } else {
                y = bottomY;
            }
            // Below the anchor, y = 300 - 6 = 294 in the example above, and the arrow goes on the
            // top edge.
            y -= offset;
            menuLayout.update(MenuLayout.Orientation.TOP);
            setAnimationStyle(ResourceIds.style.MenuBaseTopAnimation);
        }

        if (isShowing()) {
            update(x, y, getWidth(), getHeight(), true);
        } else {
            showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
        }

        // Listeners are re-attached after every placement, so the next layout of the root view
        // re-runs placement.
        attachListeners();
        updateArrow();
    }

    private View findRootView() {
        View anchorView = anchorRef == null ? null : anchorRef.get();
        View rootView = null;
        if (anchorView != null) {
            rootView = anchorView.getRootView();
        } else {
            // With no live anchor, the decor view of the context's activity is used, or of the
            // foreground top activity when the context is not an Activity.
            Activity activity = context instanceof Activity ? (Activity)context : ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
            if (activity != null) {
                rootView = activity.getWindow().getDecorView();
            }
        }
        return rootView;
    }

    private void updateArrow() {
        if (position == null) return;
        // Passes the anchor's horizontal centre in screen coordinates; MenuLayout turns it into
        // the arrow position when it draws.
        menuLayout.update((int) (position.xoffset + position.anchorWidth / 2f));
    }

    private void attachListeners() {
        // Detaching first keeps these listeners from being registered twice on the root view
        // across repeated placements.
        detachListeners();

        View rootView = findRootView();
        if (rootView == null) return;

        attachedViewRef = new WeakReference<>(rootView);
        rootView.addOnAttachStateChangeListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void detachListeners() {
        View attachedView = attachedViewRef == null ? null : attachedViewRef.get();
        if (attachedView == null) return;

        attachedView.removeOnAttachStateChangeListener(this);
        // The listener-removal method was renamed in API 16, so older devices use the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            attachedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void dismiss() {
        // Open skin popups from either adapter are closed before the window itself.
        if (adapter != null) {
            adapter.dismissSkinPopup();
        }
        if (headerAdapter != null) {
            headerAdapter.dismissSkinPopup();
        }
        super.dismiss();
        // Detaching after dismiss stops layout and attach events from calling back into a closed
        // popup.
        detachListeners();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        refreshPosition();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onGlobalLayout() {
        refreshPosition();
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so this runs only once per registration in measureAndPosition. Returning
        // false cancels this frame, so the estimated placement is never drawn.
        menuLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        refreshPosition();
        return false;
    }

    private void refreshPosition() {
        if (!isShowing()) return;

        // A label that now differs from the one recorded at placement dismisses the popup; if the
        // anchor has been collected, getLabel receives null.
        if (!TextUtils.isEmpty(anchorKey) && viewKeyProvider != null) {
            View anchorView = anchorRef == null ? null  : anchorRef.get();
            if (!TextUtils.equals(anchorKey, viewKeyProvider.getLabel(anchorView))) {
                dismiss();
                return;
            }
        }

        View anchor = anchorRef == null ? null : anchorRef.get();
        if (anchor != null) {
            // A live anchor is re-measured on screen through showAt; otherwise the stored position
            // is reused.
            showAt(anchor, offset);
            return;
        }
        if (position != null) {
            showAtPosition(position);
            return;
        }
    }
}
