/*
 * Builds a horizontal search bar from a clearable edit text plus an optional action button taken
 * from XML attributes. When the enable-edit attribute is off, which is the default, the field
 * takes no focus or input and acts as a tap target. Clicks on the field and the button pass
 * through onClick to their separate listeners, and text changes are forwarded to a text-change
 * listener. The setOnClickListener override redirects field taps to the given listener instead,
 * reported as clicks on the whole widget.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ClearableEditText;

import taurus.AppStrings;
import taurus.DensityUtil;

public class SearchViewWidget extends LinearLayout implements View.OnClickListener {
    private ClearableEditText searchEditText;
    private View actionButton;
    private ActionButtonClickListener actionButtonListener;
    private SearchEditClickListener searchEditClickListener;
    private SearchEditTextChangeListener textChangeListener;

    public SearchViewWidget(Context context) {
        this(context, null);
        // The primary-color background is applied only by this one-argument constructor, so
        // instances inflated from XML keep whatever background their attributes give.
        int color = context.getResources().getColor(AppStrings.color.colorPrimary);
        this.setBackgroundColor(color);
    }

    public SearchViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppStrings.layout.search_view_widget, this);

        // The padding is 16 dp on the left and right and 8 dp on the top and bottom.
        int h = DensityUtil.dp2px(context, 16f);
        int v = DensityUtil.dp2px(context, 8f);
        setPadding(h, v, h, v);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStrings.styleable.SearchViewWidget, defStyleAttr, 0);
        String hint = typedArray.getString(AppStrings.styleable.SearchViewWidget_taurus_search_hint);

        searchEditText = view.findViewById(AppStrings.id.contact_search_edit_text);
        searchEditText.setClearDrawable(searchEditText.getContext().getDrawable(AppStrings.drawable.icon_search_close));

        if (!TextUtils.isEmpty(hint)) {
            searchEditText.setHint(hint);
        }

        // Editing defaults to off: without the attribute the field is not focusable, and TYPE_NULL
        // keeps the soft keyboard from opening on it.
        boolean isEnable = typedArray.getBoolean(AppStrings.styleable.SearchViewWidget_taurus_enable_edit, false);
        if (isEnable == false) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.setInputType(InputType.TYPE_NULL);
        }

        // A resource id of 0 means no action button; otherwise the layout is inflated without a
        // parent and added after the field with a 16 dp left margin.
        int buttonLayoutId = typedArray.getResourceId(AppStrings.styleable.SearchViewWidget_taurus_action_button_layout, 0);
        if (buttonLayoutId != 0) {
            actionButton = LayoutInflater.from(context).inflate(buttonLayoutId, null);
            if (actionButton != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil.dp2px(context, 16f);
                addView(actionButton, params);
                actionButton.setOnClickListener(this);
            }
        }
        // Recycled only after the last attribute read, since the array must not be used once
        // recycled.
        typedArray.recycle();
        searchEditText.setOnClickListener(this);

       // Only onTextChanged is forwarded, and only to a text-change listener that is set at that
       // moment.
       searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onSearchEditTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The view is only recorded for matching in onClick and is not added to this layout here. It
     * is wired to this widget only if an action-button listener is already set, so set that
     * listener first.
     */
    public void setActionButton(View actionButton) {
        this.actionButton = actionButton;
        if (actionButtonListener != null) {
            this.actionButton.setOnClickListener(this);
        }
    }

    public void setSearchHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    public void setSearchText(CharSequence text) {
        searchEditText.setText(text);
    }

    public void setSelection(int index) {
        searchEditText.setSelection(index);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Replaces the field's own click handler, so after this call searchEditClickListener is no
        // longer told of field taps; l receives this widget, not the field, as the clicked view.
        this.searchEditText.setOnClickListener(view -> {
            dispatchClick(l, view);
        });
    }

    private void dispatchClick(View.OnClickListener l, View v) {
        if (l != null) {
            l.onClick(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference; a click whose listener is unset is ignored.
        if (v.equals(actionButton)) {
            if (actionButtonListener != null) {
                actionButtonListener.onActionButtonClick(actionButton);
            }
        } else if (v.equals(searchEditText)) {
            if (searchEditClickListener != null) {
                searchEditClickListener.onSearchEditClick(searchEditText);
            }
        }
    }

    public EditText getEditText() {
        return searchEditText;
    }

    /**
     * Never returns null: a null Editable yields "".
     */
    public String getSearchText() {
        return searchEditText.getText() == null ? "" : searchEditText.getText().toString();
    }

    /**
     * Returns the same instance as getEditText.
     */
    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        searchEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setOnActionButtonClickListener(ActionButtonClickListener onActionButtonClickListener) {
        this.actionButtonListener = onActionButtonClickListener;
    }

    public void setOnSearchEditClickListener(SearchEditClickListener onSearchEditClickListener) {
        this.searchEditClickListener = onSearchEditClickListener;
    }
    public void setOnSearchEditTextChangeListener(SearchEditTextChangeListener searchEditTextChangeListener){
        this.textChangeListener= searchEditTextChangeListener;
    }

    public interface ActionButtonClickListener {
        void onActionButtonClick(View button);
    }

    public interface SearchEditClickListener {
        void onSearchEditClick(ClearableEditText editText);
    }
    public interface SearchEditTextChangeListener{
        void onSearchEditTextChanged(CharSequence s, int start, int before, int count);
    }
}
