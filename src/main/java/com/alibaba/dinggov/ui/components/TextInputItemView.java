/*
 * Builds a labelled text-input row: the constructor inflates a fixed layout, reads XML attributes,
 * arranges the title and content according to flow_layout, then inflates one of two ViewStubs, a
 * clearable field when edit_text_type is 0 or a password field for any other value. editTextType
 * records that choice and every editing method branches on it, so only the inflated field is
 * touched while the other reference stays null. setInputType, setEditTextSingleLine and
 * setEditTextEnabled act only on the clearable field and do nothing in password mode.
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.ClearableEditText;
import com.alibaba.dinggov.ui.widget.PasswordSwitchEditText;

import taurus.DensityUtil;
import taurus.LoadingResources;

public class TextInputItemView extends LinearLayout {
    /**
     * TYPE_ values select the flow_layout arrangement; comparisons with TYPE_NORMAL also test
     * editTextType for 0, the clearable field.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NORMAL_MARK = 1;
    public static final int TYPE_VERTICAL = 2;
    public static final int TYPE_VERTICAL_MARK = 3;

    private TextView titleView;
    private TextView optionalView;
    private PasswordSwitchEditText passwordEditText;
    private ClearableEditText clearableEditText;

    /**
     * Set once in the constructor from edit_text_type; 0 selects ClearableEditText, any other
     * value PasswordSwitchEditText.
     */
    private int editTextType = 0;

    private LinearLayout leftContainer;
    private LinearLayout contentContainer;

    public TextInputItemView(Context context) {
        this(context, null);
    }

    public TextInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LoadingResources.styleable.TextInputItemView);
        // A value other than 0 to 3 matches no switch case, leaving the layout's own orientation
        // and an unmarked title.
        int flowLayout = typedArray.getInt(LoadingResources.styleable.TextInputItemView_taurus_text_input_flow_layout, TYPE_NORMAL);
        String title = typedArray.getString(LoadingResources.styleable.TextInputItemView_taurus_text_input_title);
        String defaultHint = typedArray.getString(LoadingResources.styleable.TextInputItemView_taurus_text_input_edit_text_hint);
        String description = typedArray.getString(LoadingResources.styleable.TextInputItemView_taurus_text_input_description);
        editTextType = typedArray.getInt(LoadingResources.styleable.TextInputItemView_taurus_text_input_edit_text_type, 0);
        boolean enabled = typedArray.getBoolean(LoadingResources.styleable.TextInputItemView_taurus_text_input_edit_text_enabled, true);
        boolean singleLine = typedArray.getBoolean(LoadingResources.styleable.TextInputItemView_taurus_text_input_edit_text_singleLine, false);
        typedArray.recycle();

        // setBounds 必不可少，否则不显示图标
        Drawable redMark = context.getResources().getDrawable(LoadingResources.drawable.icon_input_mark);
        // setCompoundDrawables, used below, draws with whatever bounds are already set, unlike the
        // WithIntrinsicBounds variant, so the minimum size is applied here.
        redMark.setBounds(0, 0, redMark.getMinimumWidth(), redMark.getMinimumHeight());
        titleView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 4.0F));

        // Wrap-content in both dimensions; it replaces contentContainer's params only in the two
        // vertical modes.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (flowLayout) {
            // 横向布局
            case TYPE_NORMAL:
                leftContainer.setOrientation(LinearLayout.HORIZONTAL);
                break;
            // 横向布局+标记
            case TYPE_NORMAL_MARK:
                leftContainer.setOrientation(LinearLayout.HORIZONTAL);
                titleView.setCompoundDrawables(redMark, null, null, null); // 设置左边的图标
                break;
            // 竖向布局
            case TYPE_VERTICAL:
                contentContainer.setLayoutParams(params);
                leftContainer.setOrientation(LinearLayout.VERTICAL);
                // Vertical modes shrink the title to 13dip and add 16dp top padding; horizontal
                // modes keep the layout's values.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                titleView.setPadding(0, DensityUtil.dp2px(context, 16.0F),0,0);
                break;
            // 竖向布局+标记
            case TYPE_VERTICAL_MARK:
                contentContainer.setLayoutParams(params);
                leftContainer.setOrientation(LinearLayout.VERTICAL);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                titleView.setPadding(0,DensityUtil.dp2px(context, 16.0F),0,0);
                titleView.setCompoundDrawables(null, null, redMark, null); // 设置右边的图标
                break;
        }

        // ViewStub.inflate replaces the stub in the hierarchy, so this lookup and inflate can run
        // only once, here in the constructor.
        if (editTextType == TYPE_NORMAL) {
            ViewStub clearable = ((ViewStub) findViewById(LoadingResources.id.viewStubClearable));
            View clearableView = clearable.inflate();
            clearableEditText = (ClearableEditText) clearableView.findViewById(LoadingResources.id.clearableEditText);
        } else{
            ViewStub pwd = ((ViewStub) findViewById(LoadingResources.id.viewStubPwd));
            View pwdView = pwd.inflate();
            passwordEditText = (PasswordSwitchEditText) pwdView.findViewById(LoadingResources.id.passwordSwitchEditText);
        }

        // Runs after a stub is inflated, because the hint, enabled and single-line setters
        // dereference the chosen field.
        setTvTitle(title);
        setEditTextHint(defaultHint);
        setDescription(description);
        setEditTextEnabled(enabled);
        setEditTextSingleLine(singleLine);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(LoadingResources.layout.view_text_input, this, true);
        leftContainer = (LinearLayout) view.findViewById(LoadingResources.id.lin_item);
        contentContainer = (LinearLayout) view.findViewById(LoadingResources.id.lin_content);
        titleView = (TextView) view.findViewById(LoadingResources.id.tv_title);
        optionalView = (TextView) view.findViewById(LoadingResources.id.tv_optional);
    }

    /**
     * Unlike setDescription, null or empty text is passed straight through and shows an empty
     * title.
     */
    public void setTvTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only ever shows the description; null or empty leaves it as it was.
     */
    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            optionalView.setVisibility(View.VISIBLE);
            optionalView.setText(description);
        }
    }

    public void setEditTextHint(String hint) {
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setHint(hint);
        } else{
            passwordEditText.setHint(hint);
        }
    }

    /**
     * Password mode keeps the input type its field was inflated with.
     */
    public void setInputType(int inputType) {
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setInputType(inputType);
        }
    }

    /**
     * Replaces all existing filters with this one length filter, so any filter set earlier on the
     * field is dropped.
     */
    public void setEditTextLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setFilters(filters);
        } else{
            passwordEditText.setFilters(filters);
        }
    }

    public void setEditTextSingleLine(boolean singleLine) {
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setSingleLine(singleLine);
            // END ellipsizing is set even when singleLine is false.
            clearableEditText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setEditTextEnabled(boolean enabled) {
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setEnabled(enabled);
        }
    }

    /**
     * Returns the text of whichever field was inflated, the field's own buffer rather than a
     * snapshot.
     */
    public CharSequence getEditText() {
        if (editTextType == TYPE_NORMAL) {
            return clearableEditText.getText();
        } else {
            return passwordEditText.getText();
        }
    }

    public void setEditText(CharSequence text) {
        if (editTextType == TYPE_NORMAL) {
            clearableEditText.setText(text);
        } else {
            passwordEditText.setText(text);
        }
    }

    /**
     * A null watcher is ignored.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        if (textWatcher != null) {
            if (editTextType == TYPE_NORMAL) {
                clearableEditText.addTextChangedListener(textWatcher);
            } else {
                passwordEditText.addTextChangedListener(textWatcher);
            }
        }
    }
}
