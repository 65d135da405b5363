/*
 * Builds a horizontal search bar: a clearable edit text inflated from a layout, optionally
 * followed by an action button inflated from a layout resource named in XML attributes. Taps on
 * the edit text and the action button go through the widget's own onClick, which routes each one
 * to its listener if one is set. Text edits are forwarded to two optional listeners, one per
 * text-change callback. Editing is off unless the enable-edit attribute is true, so by default the
 * field is a tappable entry point rather than an input.
 */
package com.alibaba.taurus.uikit.widget;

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

import taurus.DensityUtil;
import taurus.LoadingResources;

public class SearchViewWidget extends LinearLayout implements View.OnClickListener {


    /**
     * search edit text
     */
    private ClearableEditText searchEditText;
    /**
     * action button
     */
    private View actionButton;
    private ActionButtonClickListener actionButtonListener;
    private SearchEditClickListener searchEditClickListener;

    public SearchViewWidget(Context context) {
        this(context, null);
        // This runs after the three-argument constructor has finished, so only instances created
        // in code get the primary-colour background; XML-inflated instances use the two-argument
        // path and skip it.
        setBackgroundColor(context.getResources().getColor(LoadingResources.color.colorPrimary));
    }

    public SearchViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        View searchLayout = LayoutInflater.from(context).inflate(LoadingResources.layout.search_view_widget, this);

        // Uses 16dp horizontal and 8dp vertical padding, converted to pixels for the current
        // screen density.
        int mPadding = DensityUtil.dip2px(context, 16);
        int mVertical = DensityUtil.dip2px(context, 8);
        setPadding(mPadding, mVertical, mPadding, mVertical);

        // Reads from the XML attributes and the default style; the array is recycled only after
        // the action button attribute has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LoadingResources.styleable.SearchViewWidget, defStyleAttr, 0);

        String searchHint = typedArray.getString(LoadingResources.styleable.SearchViewWidget_taurus_search_hint);
        searchEditText = (ClearableEditText) searchLayout.findViewById(LoadingResources.id.contact_search_edit_text);
        searchEditText.setClearDrawable(searchEditText.getContext().getDrawable(LoadingResources.drawable.icon_search_close));
        if (!TextUtils.isEmpty(searchHint)) {
            searchEditText.setHint(searchHint);
        }

        // Defaults to false: without the attribute, the field cannot take focus and has input type
        // none, so no keyboard appears, yet it still receives clicks.
        boolean enableEdit = typedArray.getBoolean(LoadingResources.styleable.SearchViewWidget_taurus_enable_edit, false);
        if (!enableEdit) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.setInputType(InputType.TYPE_NULL);
        }


        // A resource id of 0 means no layout was given, so no button is added. Otherwise the
        // button is inflated without a parent and appended after the search layout with a 16dp
        // left margin.
        int actionButtonLayout = typedArray.getResourceId(LoadingResources.styleable.SearchViewWidget_taurus_action_button_layout, 0);
        if (actionButtonLayout != 0) {
            actionButton = LayoutInflater.from(context).inflate(actionButtonLayout, null);
            if (null != actionButton) {
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DensityUtil.dip2px(context, 16);

                addView(actionButton, layoutParams);
                actionButton.setOnClickListener(this);
            }
        }
        typedArray.recycle();

        // Registering the widget itself routes edit-text taps to onClick; setOnClickListener below
        // replaces this registration.
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged3(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != textChangeListener) {
                    textChangeListener.onTextChange(s);
                }
            }
        });
    }

    /**
     * Only swaps the stored reference and does not add the view to the layout. Click routing is
     * attached only if an action listener is already registered, so set the listener first.
     */
    public void setActionButton(View view) {
        actionButton = view;
        if (null != actionButtonListener) {
            actionButton.setOnClickListener(this);
        }
    }

    public void setSearchHint(CharSequence text) {
        searchEditText.setHint(text);
    }

    public void setSearchText(CharSequence text) {
        searchEditText.setText(text);
    }

    public void setSelection(int index) {
        searchEditText.setSelection(index);
    }

    /**
     * Taps on the edit text are also reported to l, with this widget as the source view. This
     * replaces the edit text's earlier listener, so the SearchEditClickListener is no longer
     * called afterwards.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
        searchEditText.setOnClickListener(view -> notifyClickListener(l, view));
    }

    private void notifyClickListener(View.OnClickListener l, View view) {
        l.onClick(SearchViewWidget.this);
    }

    @Override
    public void onClick(View v) {
        // Compares against the two known children to pick a listener; clicks from any other view
        // are ignored.
        if (v.equals(actionButton)) {
            if (null != actionButtonListener) {
                actionButtonListener.onActionButtonClick(actionButton);
            }
        } else if (v.equals(searchEditText)) {
            if (null != searchEditClickListener) {
                searchEditClickListener.onSearchEditClick(searchEditText);
            }
        }
    }


    public EditText getEditText() {
        return searchEditText;
    }

    /**
     * @return search text
     */
    public String getSearchText() {
        // Returns an empty string rather than null when the field holds no text.
        return searchEditText.getText() == null ? "" : searchEditText.getText().toString();
    }

    /**
     * @return search edit text
     */
    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        searchEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setOnActionButtonClickListener(ActionButtonClickListener onActionButtonClickListener) {
        actionButtonListener = onActionButtonClickListener;
    }

    public void setOnSearchEditClickListener(SearchEditClickListener onSearchEditClickListener) {
        searchEditClickListener = onSearchEditClickListener;
    }

    public interface ActionButtonClickListener {
        void onActionButtonClick(View actionButton);
    }

    public interface SearchEditClickListener {
        void onSearchEditClick(ClearableEditText searchEdit);
    }

    /**
     * Both are optional and are checked on every text change: the first receives the onTextChanged
     * arguments, the second the resulting Editable.
     */
    private TextChangedListener textChangedListener;
    private TextChangeListener textChangeListener;

    public interface TextChangedListener {
        void onTextChanged3(CharSequence s, int start, int before, int count);
    }

    public interface TextChangeListener {
        void onTextChange(Editable s);
    }

    public void setOnSearchEditTextChangeListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

}
