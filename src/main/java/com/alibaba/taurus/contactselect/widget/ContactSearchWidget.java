/*
 * Builds a horizontal search bar from a ClearableEditText inflated from a layout and an optional
 * action button named by a style attribute. Attributes can set the hint, the action button layout
 * and whether the field can be edited. By default it cannot, so tapping it only produces clicks.
 * Clicks on the field and the button both go through onClick to their own listener interfaces, and
 * text changes are forwarded to SearchEditTextChangeListener. Calling setOnClickListener takes
 * over the field's clicks and reports them as clicks on the widget. enterEditMode later makes the
 * field focusable and focuses it.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ClearableEditText;

import taurus.DensityUtil;
import taurus.R;

public class ContactSearchWidget extends LinearLayout implements View.OnClickListener {
    private ClearableEditText searchEdit;
    private View actionButton;

    private ActionButtonClickListener actionButtonClickListener;
    private SearchEditClickListener searchEditClickListener;
    private SearchEditTextChangeListener searchEditTextChangeListener;

    public ContactSearchWidget(Context context) {
        this(context, null);
        // Only this constructor sets the background colour; a widget inflated from XML keeps
        // whatever its attributes give it.
        setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public ContactSearchWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactSearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // Inflating with this as root attaches the layout's children to the widget itself, so
        // rootView is the widget and the field is found within it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.contact_search_widget, this);
        int windowPadding = DensityUtil.dp2px(context, 16.0F);
        int searchEditVerticalPadding = DensityUtil.dp2px(context, 8.0F);
        // Converts 16 dp of horizontal and 8 dp of vertical padding to pixels for the current
        // density.
        setPadding(windowPadding, searchEditVerticalPadding, windowPadding, searchEditVerticalPadding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactSearchWidget, defStyleAttr, 0);
        String searchHint = typedArray.getString(R.styleable.ContactSearchWidget_taurus_search_hint);
        searchEdit = (ClearableEditText) rootView.findViewById(R.id.contact_search_edit_text);
        // The attribute hint replaces the layout's hint only when it is non-empty.
        if (!TextUtils.isEmpty(searchHint)) {
            searchEdit.setHint(searchHint);
        }
        searchEdit.setClearDrawable(searchEdit.getContext().getDrawable(R.drawable.icon_search_close));

        // With the default false, the field can take neither focus nor keyboard input, so taps
        // reach onClick as plain clicks.
        boolean enableEdit = typedArray.getBoolean(R.styleable.ContactSearchWidget_taurus_enable_edit, false);
        if (!enableEdit) {
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.setInputType(InputType.TYPE_NULL);
        }

        int actionButtonResId = typedArray.getResourceId(R.styleable.ContactSearchWidget_taurus_action_button_layout, 0);
        if (actionButtonResId != 0) {
            // Inflated without a parent, the button's own root layout params are not applied. It
            // gets wrap_content with a 16 dp left margin instead and is added after the field.
            actionButton = LayoutInflater.from(context).inflate(actionButtonResId, null);
            if (actionButton != null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int actionButtonLeftMargin = DensityUtil.dp2px(context, 16.0F);
                params.leftMargin = actionButtonLeftMargin;
                addView(actionButton, params);
                actionButton.setOnClickListener(this);
            }
        }

        typedArray.recycle();

        // Field clicks go to onClick, which passes them to searchEditClickListener until
        // setOnClickListener replaces this listener.
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The listener field is read on every change, so it can be set or replaced after
                // construction. Only onTextChanged is forwarded.
                if (searchEditTextChangeListener != null) {
                    searchEditTextChangeListener.onSearchEditTextChanged(charSequence, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Only swaps the stored reference; the view is not added to the layout. A click listener is
     * attached only if setOnActionButtonClickListener has already been called.
     */
    public void setActionButton(View actionButton) {
        this.actionButton = actionButton;
        if (actionButtonClickListener != null) {
            this.actionButton.setOnClickListener(this);
        }
    }

    public void setSearchHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Replaces the field's click listener, so from here on field clicks reach the given
        // listener with the widget as the view, and searchEditClickListener no longer fires.
        super.setOnClickListener(listener);
        searchEdit.setOnClickListener((View view) -> forwardClick(listener, view));
    }

    private void forwardClick(OnClickListener listener, View view) {
        // a click on the search edit is reported as a click on this widget
        listener.onClick(this);
    }

    @Override
    public void onClick(View view) {
        // actionButton is null when no button layout was given; equals(null) is false, so the
        // check falls through to the field.
        if (view.equals(actionButton)) {
            if (actionButtonClickListener != null) {
                actionButtonClickListener.onActionButtonClick(actionButton);
            }

        } else if (view.equals(searchEdit)) {
            if (searchEditClickListener != null) {
                searchEditClickListener.onSearchEditClick(searchEdit);
            }

        }
    }

    public void enterEditMode() {
        // Posted to the field's message queue, so focusing happens after pending work. It undoes
        // the focusable flags cleared when editing is disabled.
        searchEdit.post(() -> focusSearchEdit());
    }

    private void focusSearchEdit() {
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
    }

    public String getSearchText() {
        // Returns an empty string rather than null when the field has no text.
        return searchEdit.getText() == null ? "" : searchEdit.getText().toString();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        searchEdit.setOnEditorActionListener(listener);
    }

    public void setOnActionButtonClickListener(ActionButtonClickListener listener) {
        this.actionButtonClickListener = listener;
    }

    public void setOnSearchEditClickListener(SearchEditClickListener listener) {
        this.searchEditClickListener = listener;
    }

    public void setOnSearchEditTextChangeListener(SearchEditTextChangeListener searchEditTextChangeListener) {
        this.searchEditTextChangeListener = searchEditTextChangeListener;
    }

    public interface ActionButtonClickListener {
        void onActionButtonClick(View actionButton);
    }

    public interface SearchEditClickListener {
        void onSearchEditClick(ClearableEditText searchEdit);
    }

    public interface SearchEditTextChangeListener {
        void onSearchEditTextChanged(CharSequence s, int start, int before, int count);
    }

}
