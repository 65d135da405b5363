/*
 * A checkbox view whose checked state shows the item's selection order as a number. It receives
 * check and unCheck calls through the IndexCheckState.Holder.Callback interface. The number text
 * is the only stored state: isChecked reads it back, and each call also updates the image and the
 * accessibility description.
 */
package com.alibaba.laiwang.photokit.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.IndexCheckState;
import taurus.R;

public class IndexedCheckBox extends FrameLayout implements IndexCheckState.Holder.Callback {

    private ImageView checkImage;
    private TextView numberText;

    public IndexedCheckBox(Context context) {
        super(context);
        initView();
    }

    public IndexedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.num_checkbox_layout, this);
        checkImage = (ImageView) findViewById(R.id.checkbox);
        numberText = (TextView) findViewById(R.id.check_num);
    }

    /**
     * Shows the numbered circle and the index, for example 3 for the third pick. Any int gives a
     * non-empty string, so isChecked returns true afterwards.
     */
    @Override
    public void check(int indexNum) {
        checkImage.setImageResource(R.drawable.num_circle);
        numberText.setText(String.valueOf(indexNum));
        String selectedString = "";
        if(getContext() != null) {
            selectedString = getContext().getString(R.string.dt_accessibility_selected);
            setContentDescription(selectedString);
        }
    }

    /**
     * Clearing the text is what makes isChecked return false.
     */
    @Override
    public void unCheck() {
        checkImage.setImageResource(R.drawable.checkbox_album_normal);
        numberText.setText("");
        String selectedString = "";
        if(getContext() != null) {
            selectedString = getContext().getString(R.string.dt_accessibility_unselected);
            setContentDescription(selectedString);
        }
    }

    /**
     * Checked state is derived from the number text: true exactly when it is not empty.
     */
    public boolean isChecked() {
        return !"".equals(numberText.getText().toString());
    }
}
