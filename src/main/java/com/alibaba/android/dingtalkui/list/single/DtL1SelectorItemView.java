/*
 * Builds a single-line list row with a caption and a check box, where clicking the row flips the
 * check box. bindView inflates the single-selector layout, assigns the inherited title, avatar and
 * divider fields plus the caption and check box, and installs the toggle click listener.
 * onCreateView then applies the caption text and selected state from the DtL1SelectorItemView
 * styleable. The check box holds the selection state and calls the listener from
 * setOnSelectChangedListener on each change, whether it comes from a click or from setSelected.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;

import taurus.UiResource;

/**
 * Provide a selectable single line list cell with a check box in the right end of the cell and a caption text.
 * Clicking the cell toggles the check box.
 *
 */
public class DtL1SelectorItemView extends AbsSingleListItemView {

    /**
     * Caption text shown in the row; its setters skip the call when it is null.
     */
    private TextView captionLabel;
    private CheckBox checkBox;

    public DtL1SelectorItemView(Context context) {
        super(context);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(UiResource.layout._ui_private_list_single_selector, this, true);

        titleView = (TextView) root.findViewById(UiResource.id.text_title);
        imgAvatarView = ((ImageView) root.findViewById(UiResource.id.img_avatar));
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        captionLabel = (TextView) root.findViewById(UiResource.id.text_caption);
        checkBox = (CheckBox) root.findViewById(UiResource.id.btn_check);

        // The listener is installed in bindView rather than in onCreateView, so it is in place
        // even when attrs is null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = checkBox.isChecked();
                // Flipping through setChecked notifies the check box's change listener, for
                // example a checked box becomes unchecked and the listener sees false.
                checkBox.setChecked(!isSelected);
            }
        });
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {

        // Returns before any attributes are read, so without XML the caption and selection keep
        // their layout defaults.
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL1SelectorItemView);
        if (array != null) {

            // An absent list_caption_text gives null, which clears the caption.
            setCaptionText(array.getString(UiResource.styleable.DtL1SelectorItemView_list_caption_text));
            // The row stays unchecked unless list_selected is true.
            setSelected(array.getBoolean(UiResource.styleable.DtL1SelectorItemView_list_selected, false));

            array.recycle();
        }
    }

    /**
     * 显示次级标题
     *
     * @param text
     */
    public void setCaptionText(String text) {
        if (captionLabel != null) {
            captionLabel.setText(text);
        }
    }

    /**
     * 显示次级标题
     *
     * @param resId
     */
    public void setCaptionText(int resId) {
        if (captionLabel != null) {
            captionLabel.setText(resId);
        }
    }

    /**
     * 设置该item是否被选中。
     *
     * @param selected true为选中, false为未选中
     */
    @Override
    public void setSelected(boolean selected) {
        // Only the check box is updated; View's own selected flag is not set because super is not
        // called.
        if (checkBox != null) {
            checkBox.setChecked(selected);
        }
    }

    /**
     * 设置选中状态改变时的监听事件。
     *
     * @param onSelectChangedListener
     */
    public void setOnSelectChangedListener(CompoundButton.OnCheckedChangeListener onSelectChangedListener) {
        if (checkBox != null) {
            // Replaces any previous listener on the check box.
            checkBox.setOnCheckedChangeListener(onSelectChangedListener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Both the check box and the caption take the row's enabled flag.
        checkBox.setEnabled(enabled);
        captionLabel.setEnabled(enabled);
    }
}
