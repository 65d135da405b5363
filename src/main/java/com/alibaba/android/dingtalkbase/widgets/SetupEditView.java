/*
 * Form row with a label, an autocomplete text field, a clear icon and an extra ops icon, inflated
 * into this FrameLayout. Label text, hint and label width come from XML, and the setData overloads
 * later apply only the non-empty values they are given. The view registers itself as the field's
 * TextWatcher, click and focus listener, and forwards text events to one external watcher. It
 * relays up and cancel touches on the two icons to listeners set by callers. It also swaps the
 * hint in and out as the text empties and fills, and moves the cursor when focus changes.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.DebugLogger;

public class SetupEditView extends FrameLayout implements TextWatcher, View.OnClickListener,
                                                      View.OnFocusChangeListener {

    public enum Position {
        TOP, MIDDLE, BOTTOM, NORMAL
    }

    private TextView labelView;
    private AutoCompleteTextView editView;
    private ImageView clearView;
    private ImageView opsView;
    /**
     * Only one external watcher is kept; setting another replaces it.
     */
    private TextWatcher textChangedListener;
    private OnTouchListener clearTouchListener;
    private CharSequence label;
    /**
     * Kept so onTextChanged can put the hint back when the field is emptied.
     */
    private CharSequence hint;
    private float labelWidth;

    public SetupEditView(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public SetupEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public SetupEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defstyle) {
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.styleable.SetupEditView, defstyle, 0);

        label = arr.getString(AppResources.styleable.SetupEditView_editLabel);
        hint = arr.getString(AppResources.styleable.SetupEditView_editHint);
        // The label width defaults to 100 dp converted to pixels.
        labelWidth = arr.getDimension(AppResources.styleable.SetupEditView_editLabelWidth, ActivityUtils.dipToPixel(context, 100f));

        arr.recycle();

        LayoutInflater.from(context).inflate(AppResources.layout.widget_setup_edit_view, this, true);
        labelView = (TextView) findViewById(AppResources.id.label_view);
        // Applied to the label's layout params right after inflation, before the row is laid out.
        labelView.getLayoutParams().width = (int) labelWidth;
        editView = (AutoCompleteTextView) findViewById(AppResources.id.edit_view);
        clearView = (ImageView) findViewById(AppResources.id.clear_view);
        opsView = (ImageView) findViewById(AppResources.id.ops_view);
        // The touch listener fields are already assigned here because field initializers run
        // before this constructor body.
        opsView.setOnTouchListener(mOpsTouchListener);
        editView.setOnClickListener(this);
        editView.addTextChangedListener(this);
        editView.setOnFocusChangeListener(this);
        clearView.setOnTouchListener(internalClearTouchListener);
        // Shows the XML label and hint; if either is absent, the layout's own text stays.
        setData(label, hint, null);
        clearView.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_input_clear_tip));
    }

    public void setNotEditable() {
        opsView.setVisibility(GONE);
        // TYPE_NULL keeps the soft keyboard from editing, and the field is disabled; the clear
        // icon is left as it was.
        editView.setInputType(InputType.TYPE_NULL);
        editView.setEnabled(false);
    }

    public ImageView getOpsView() {
        return opsView;
    }

    /**
     * 设置ops按钮的图标
     *
     * @param imageResId 资源id
     */
    public void setOpsViewImageResource(int imageResId) {
        opsView.setImageResource(imageResId);
    }

    /**
     * 设置ops按钮的图标
     *
     * @param drawable drawable
     */
    public void setOpsViewImageDrawable(Drawable drawable) {
        opsView.setImageDrawable(drawable);
    }

    /**
     * 此方法设置opsView的触摸监听
     */
    public void setOpsViewOnTouchListener(OnTouchListener l) {
        // Stored and called by mOpsTouchListener only for up and cancel events, with its return
        // value ignored.
        this.opsTouchListener = l;
    }

    private OnTouchListener opsTouchListener;

    public void setClearViewOnTouchListener(OnTouchListener l) {
        this.clearTouchListener = l;
    }

    private OnTouchListener internalClearTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            DebugLogger.debug("SetupEditView", "action = " + action);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (clearTouchListener != null) {
                        clearTouchListener.onTouch(v, event);
                    }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Does the same relaying as the clear listener, but for the ops icon.
     */
    OnTouchListener mOpsTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (opsTouchListener != null) {
                        opsTouchListener.onTouch(v, event);
                    }
                default:
                    break;

            }
            return false;
        }
    };

    public void setOpsViewVisible(int visible) {
        opsView.setVisibility(visible);
    }

    public void setClearViewVisible(int visible) {
        clearView.setVisibility(visible);
    }

    public void setData(Position position, int labelResId, int hintResId, String prefilled) {
        // the position does not change the layout
        if (position == Position.TOP || position == Position.MIDDLE) {
        } else if (position == Position.BOTTOM) {
        }

        setData(labelResId, hintResId, prefilled);

    }

    public void setData(int labelResId, int hintResId, CharSequence prefilled) {
        String lblString = null;
        // Ids of zero or below mean none and become null, which the next overload skips.
        if (labelResId > 0) {
            lblString = getResources().getString(labelResId);
        }

        String hintString = null;
        if (hintResId > 0) {
            hintString = getResources().getString(hintResId);
        }

        setData(lblString, hintString, prefilled);
    }

    public void setData(CharSequence labelString, CharSequence hintString,
                        CharSequence prefilled) {
        // Null or empty arguments leave the current label, hint or text untouched, so setData
        // cannot clear a value; setText can.
        if (!TextUtils.isEmpty(labelString)) {
            labelView.setText(labelString);
        }

        if (!TextUtils.isEmpty(hintString)) {
            hint = hintString;
            editView.setHint(hint);
        }

        if (!TextUtils.isEmpty(prefilled)) {
            editView.setText(prefilled);
        }
    }

    public void setData(CharSequence prefilled) {
        setData(null, null, prefilled);
    }

    public void setData(int prefilledId) {
        // getString throws Resources.NotFoundException for an unknown id.
        setData(getResources().getString(prefilledId));
    }

    public void setText(CharSequence text) {
        // Unlike setData, an empty value here clears the field.
        editView.setText(text);
    }

    public void setText(int textId) {
        editView.setText(textId);
    }

    public CharSequence getText() {
        return editView.getText();
    }

    public void setThreshold(int threshold) {
        editView.setThreshold(threshold);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(editView.getText());
    }

    public AutoCompleteTextView getEditText() {
        return editView;
    }

    public ImageView getClearView() {
        return clearView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only clicks on the text field are handled, since that is the only view this listener is
        // attached to.
        if (AppResources.id.edit_view == viewId) {
            handleEditViewFocusClick();
        }
    }

    public void handleEditViewFocusClick() {
        // requestFocus leads to onFocusChange, which places the cursor at the end and asks for the
        // keyboard; the selection is also set here.
        if (!editView.hasFocus()) {
            editView.requestFocus();
            editView.setSelection(editView.length());
        }
    }

    public void setTextChangedListener(TextWatcher watcher) {
        this.textChangedListener = watcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangedListener != null) {
            textChangedListener.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangedListener != null) {
            textChangedListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While there is text the hint is blanked, and when the field is emptied the stored hint
        // is restored.
        editView.setHint(TextUtils.isEmpty(s) ? hint : "");
        if (textChangedListener != null) {
            textChangedListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus moves the cursor to the end and requests the soft keyboard; losing focus
        // moves the cursor to the start.
        if (hasFocus) {
            editView.setSelection(editView.length());
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editView, 0);
        } else {
            editView.setSelection(0);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        editView.setEnabled(enable);
        // Disabling also hides the clear icon and enabling shows it, overriding any earlier
        // setClearViewVisible call.
        clearView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

}
