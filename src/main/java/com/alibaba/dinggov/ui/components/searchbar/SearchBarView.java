/*
 * Builds a search bar: an editable text field between a left panel and a right panel that hold
 * action items. The constructor reads styled attributes for an optional back action, the hint, and
 * the text color, size and icon shared by actions. Each add call stamps those onto a
 * SearchBarItem, records it in one list and places its view in a panel. setActionTextColor walks
 * that list later, and the remaining methods pass hints, listeners and keyboard hiding through to
 * the text field.
 */
package com.alibaba.dinggov.ui.components.searchbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ClearableEditText;

import java.util.ArrayList;

import taurus.DensityUtil;
import taurus.LoadingResources;
import taurus.SearchBarIconItem;
import taurus.SearchBarItem;
import taurus.SearchBarTextItem;
import taurus.StringUtils4;

public class SearchBarView extends LinearLayout {

    /**
     * Used both as the side marker written into each action's id and as the default placement for
     * the action icon.
     */
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_RIGHT = 2;

    private ClearableEditText editText;
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;

    private SearchBarIconItem backAction;
    private Drawable actionTextDrawable;    // search bar 文本 action 的 icon
    private int actionTextDrawableLocation = LOCATION_LEFT;     // 图标的位置

    /**
     * Holds every added action; left ones are appended and right ones are inserted at the front.
     */
    private ArrayList<SearchBarItem> actions = new ArrayList<>(4);

    /**
     * Size is in pixels, as returned by getDimension.
     */
    float mActionTextSize;      // 为外部预留，可通过xml设置
    int mActionTextColor;       // 为外部预留，可通过xml设置，外部可通过 setActionTextColor 设置

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true places the layout inside this view, so the
        // lookups below search this bar's own tree.
        View view = inflater.inflate(LoadingResources.layout.view_search_bar, this, true);
        this.editText = view.findViewById(LoadingResources.id.search_edit_text);
        this.leftPanel = view.findViewById(LoadingResources.id.left_panel);
        this.rightPanel = view.findViewById(LoadingResources.id.right_panel);

        TypedArray a = context.obtainStyledAttributes(attrs, LoadingResources.styleable.SearchBarView);
        final boolean hasBackAction = a.getBoolean(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_back_action, false);
        // The back action is built before the action color and size are read below, so it gets the
        // fields' initial zero values rather than the XML ones.
        if (hasBackAction) {
            final Drawable d = a.getDrawable(
                    LoadingResources.styleable.SearchBarView_taurus_searchbar_back_action_drawable);
            setupBackAction(d, true);
        }

        final String searchHint = a.getString(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_search_hint);

        mActionTextColor = a.getColor(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_action_text_color,
                SearchBarTextItem.DEFAULT_TEXT_COLOR);
        // The fallback is 16dp converted to pixels, so it scales with screen density.
        mActionTextSize = a.getDimension(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_action_text_size,
                DensityUtil.dp2px(context, 16.0F));

        actionTextDrawable = a.getDrawable(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_action_text_drawable);
        actionTextDrawableLocation = a.getInt(
                LoadingResources.styleable.SearchBarView_taurus_searchbar_action_text_drawable_location,
                LOCATION_LEFT);

        // All attributes must be read before recycle, since the array can't be used after it.
        a.recycle();

        // A hint that StringUtils4.isEmpty reports as empty is skipped, so the layout's own hint
        // stays.
        setEditTextHint(searchHint);
    }

    /**
     * Only the first call builds the back action; later calls just log, so there is a single back
     * item. A null drawable falls back to ic_back. The item goes through addLeftAction, so it is
     * appended after any existing left actions and gets the current shared text color and size.
     * Its visibility is set only after its view exists.
     */
    private void setupBackAction(Drawable drawable, boolean show) {
        if (backAction == null) {
            if (drawable == null) {
                backAction = new SearchBarIconItem(LoadingResources.drawable.ic_back);
            } else {
                backAction = new SearchBarIconItem(drawable);
            }
            backAction.setViewId(LoadingResources.id.taurus_searchbar_back);
            backAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the context is not itself an Activity, the default back tap does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
            addLeftAction(backAction);
            backAction.setVisible(show);
        } else { // error
            Log.e("SearchBarView", "already has back action, set invalidate");
        }

    }

    public void setBackActionVisible(boolean visible) {
        if (backAction != null) {
            backAction.setVisible(visible);
        }
    }

    /**
     * With no back action yet, one is created from the drawable, and then the drawable is applied
     * again through setDrawable.
     */
    public void setBackActionDrawable(Drawable drawable) {
        if (backAction == null) {
            setupBackAction(drawable, true);
        }

        backAction.setDrawable(drawable);
    }

    public void setBackActionListener(OnClickListener listener) {
        if (backAction != null) {
            backAction.setOnClickListener(listener);
        }
    }

    /**
     * Compares by reference, so an equal but different item counts as absent.
     */
    public boolean contains(SearchBarItem action) {
        for (SearchBarItem a : actions) {
            if (a == action) {
                return true;
            }
        }

        return false;
    }

    // 添加到左边，这个是backAction默认行为
    public void addLeftAction(SearchBarItem action) {
        if (action != null) {
            // The id field is overwritten with the side constant, so any id the caller set is
            // lost.
            action.id = LOCATION_LEFT;
            action.setTextColor(mActionTextColor);
            action.setTextSize(mActionTextSize);
            actions.add(action);
            leftPanel.addView(action.createView(getContext()));
            // Once a left action exists, the field's start margin is zeroed; the cast requires
            // LinearLayout params on the field.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMarginStart(0);
            editText.setLayoutParams(layoutParams);
        }
    }

    // 添加到左边
    public void addLeftAction(boolean useCommonStyle, SearchBarItem action) {
        if (action != null) {
            action.id = LOCATION_LEFT;
            action.setTextColor(mActionTextColor);
            // Text color is applied on both paths, but only the common style adds the shared icon;
            // the one-argument left overload never sets an icon.
            if (useCommonStyle) {
                action.setTextSize(mActionTextSize);
                // 支持图标
                action.setIcon(actionTextDrawable, actionTextDrawableLocation);
            } else {
                // 固定 16dp 字号
                action.setTextSize(DensityUtil.dp2px(getContext(), 16.0F));
            }
            actions.add(action);
            leftPanel.addView(action.createView(getContext()));
            LinearLayout.LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMarginStart(0);
            editText.setLayoutParams(layoutParams);
        }
    }

    // 添加多个的时候，后添加的排列在左侧，首添加的排列在右侧
    public void addRightAction(SearchBarItem action) {
        if (action != null) {
            action.id = LOCATION_RIGHT;
            action.setTextColor(mActionTextColor);
            action.setTextSize(mActionTextSize);
            // 支持图标
            action.setIcon(actionTextDrawable, actionTextDrawableLocation);
            // Example: adding R1 and then R2 after a left item L1 leaves the list as [R2, R1, L1].
            actions.add(0, action);
            rightPanel.addView(action.createView(getContext()), 0);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMarginEnd(0);
            editText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same placement as the one-argument form; the flag chooses between the shared size and icon
     * and the fixed size with no icon.
     */
    public void addRightAction(boolean useCommonStyle, SearchBarItem action) {
        if (action != null) {
            action.id = LOCATION_RIGHT;
            action.setTextColor(mActionTextColor);
            if (useCommonStyle) {
                action.setTextSize(mActionTextSize);
                // 支持图标
                action.setIcon(actionTextDrawable, actionTextDrawableLocation);
            } else {
                // 固定 16dp 字号
                action.setTextSize(DensityUtil.dp2px(getContext(), 16.0F));
            }
            actions.add(0, action);
            rightPanel.addView(action.createView(getContext()), 0);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMarginEnd(0);
            editText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Items added later also get the new color; text size is not re-applied here.
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
        if (actions != null) {
            for (SearchBarItem item : actions) {
                item.setTextColor(mActionTextColor);
            }
        }
    }

    public void showAction(SearchBarItem action) {
        if (action != null) {
            action.setVisible(true);
        }
    }

    public void hideAction(SearchBarItem action) {
        if (action != null) {
            action.setVisible(false);
        }
    }

    public CharSequence getEditTextStr() {
        return editText.getText();
    }

    public void setEditTextHint(String hintStr) {
        if (!StringUtils4.isEmpty(hintStr)) {
            editText.setHint(hintStr);
        }
    }

    /**
     * Zero is treated as no resource and leaves the current hint.
     */
    public void setEditTextHint(int hintStrId) {
        if (hintStrId != 0) {
            editText.setHint(hintStrId);
        }
    }

    /**
     * A null listener is ignored, so this can't clear one that is already set.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener el) {
        if (el != null) {
            editText.setOnEditorActionListener(el);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Uses the window token of whichever view has focus in the activity, not necessarily this bar;
     * with no focused view nothing happens.
     */
    public void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public ClearableEditText getEditText() {
        return editText;
    }

}
