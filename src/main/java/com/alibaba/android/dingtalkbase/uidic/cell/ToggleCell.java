/*
 * Shows a single-row cell with an optional left image, a title with a subtitle stacked below and
 * tips beside it, and a toggle button at the right edge. initStyleable copies XML attributes into
 * mCellModel and styles the text views, but does not write the views' content. update, which
 * initView calls, pushes the model's image, texts and checked state into the views and builds a
 * spoken description from them. onMeasure reserves the toggle's width before measuring the text,
 * and onLayout places the toggle from the right edge and the text from the left.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import taurus.AppResources;
import taurus.CellModel;

public class ToggleCell extends BaseCell {
    private ImageView leftImage;
    private TextView title;
    private TextView subTitle;
    private TextView tips;
    private ToggleButton toggle;

    public ToggleCell(Context context) {
        super(context);
    }

    public ToggleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.ToggleCell;
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.cell_layout_toggle;
    }

    /**
     * Only text styling touches views here; the model values written below reach the views when
     * update runs.
     */
    @Override
    protected void initStyleable(TypedArray typedArray) {
        initDividerStyleable(typedArray,
                AppResources.styleable.ToggleCell_visibility_topDivider,
                AppResources.styleable.ToggleCell_align_topDivider,
                AppResources.styleable.ToggleCell_visibility_bottomDivider,
                AppResources.styleable.ToggleCell_align_bottomDivider);

        mCellModel.setTitle(typedArray.getString(AppResources.styleable.ToggleCell_title));
        mCellModel.setSubTitle(typedArray.getString(AppResources.styleable.ToggleCell_subTitle));
        mCellModel.setTips(typedArray.getString(AppResources.styleable.ToggleCell_tips));
        mCellModel.setLeftImageRes(typedArray.getResourceId(AppResources.styleable.ToggleCell_left_image, 0));
        // checked defaults to false when the attribute is absent.
        mCellModel.setChecked(typedArray.getBoolean(AppResources.styleable.ToggleCell_checked, false));
        mCellModel.setVisible(this.getVisibility() == View.VISIBLE);

        // getDimension returns -1 here when the size is absent, and a missing colour gives null.
        float textSize = typedArray.getDimension(AppResources.styleable.ToggleCell_titleSize, -1);
        ColorStateList textColor = typedArray.getColorStateList(AppResources.styleable.ToggleCell_titleColor);
        setTextSize(title, textSize);
        setTextColor(title, textColor);

        textSize = typedArray.getDimension(AppResources.styleable.ToggleCell_subTitleSize, -1);
        textColor = typedArray.getColorStateList(AppResources.styleable.ToggleCell_subTitleColor);
        setTextSize(subTitle, textSize);
        setTextColor(subTitle, textColor);

        textSize = typedArray.getDimension(AppResources.styleable.ToggleCell_tipsSize, -1);
        textColor = typedArray.getColorStateList(AppResources.styleable.ToggleCell_tipsColor);
        setTextSize(tips, textSize);
        setTextColor(tips, textColor);
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(AppResources.id.cell_title);
        subTitle = (TextView) findViewById(AppResources.id.cell_subTitle);
        tips = (TextView) findViewById(AppResources.id.cell_tips);

        leftImage = (ImageView) findViewById(AppResources.id.cell_left_image);
        toggle = (ToggleButton) findViewById(AppResources.id.cell_toggle);
        // Pushes mCellModel into the views just found, since initStyleable does not write their
        // content.
        update(mCellModel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int usedWidth = 0;

        // The left image and the toggle are measured first so the title and subtitle get the width
        // between them.
        usedWidth += this.getWidthUsedByMeasure(leftImage, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        usedWidth += this.getWidthUsedByMeasure(toggle, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        int usedHeight = height;
        usedHeight += this.getHeightUsedByMeasure(title, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedHeight += this.getHeightUsedByMeasure(subTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);

        usedWidth += getMeasuredWidthWithMargins(title);
        usedWidth += this.getWidthUsedByMeasure(tips, widthMeasureSpec, usedWidth, heightMeasureSpec, height);

        // Height is the taller of the text stack and the left image, plus vertical padding.
        usedHeight = Math.max(usedHeight, getMeasuredHeightWithMargins(leftImage));
        height = usedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentCoordinate = getPaddingLeft();
        if (leftImage.getVisibility() != View.GONE) {
            int top = calculateTopCoordinate(leftImage.getMeasuredHeight());
            layoutView(leftImage, currentCoordinate, top);
        }

        // The toggle is right-aligned. With width 720, right padding 32 and a 96-wide toggle, it
        // is placed at 720 - 128 = 592.
        currentCoordinate = getPaddingRight();
        if (toggle.getVisibility() != View.GONE) {
            currentCoordinate += getMeasuredWidthWithMargins(toggle);
            int top = calculateTopCoordinate(toggle.getMeasuredHeight());
            layoutView(toggle, r - l - currentCoordinate, top);
        }

        int titleHeight = getMeasuredHeightWithMargins(title);
        int titleTop;
        int tipTop;
        if (subTitle.getVisibility() != View.GONE) {
            // Title and subtitle are centred together over the measured height, with tips on the
            // title row. Without a subtitle, each view is centred alone.
            titleTop = (getMeasuredHeight() - titleHeight - getMeasuredHeightWithMargins(subTitle)) >> 1;
            tipTop = ((titleHeight - getMeasuredHeightWithMargins(tips)) >> 1) + titleTop;
        } else {
            titleTop = calculateTopCoordinate(title.getMeasuredHeight());
            tipTop = calculateTopCoordinate(tips.getMeasuredHeight());
        }
        currentCoordinate = getPaddingLeft();
        if (leftImage.getVisibility() != View.GONE) {
            currentCoordinate += getWidthWithMargins(leftImage);
        }
        // The title is placed whatever its visibility, after the left image if that image is
        // shown.
        layoutView(title, currentCoordinate, titleTop);
        setContentCoordinate(currentCoordinate);
        if (subTitle.getVisibility() != View.GONE) {
            layoutView(subTitle, currentCoordinate, titleTop + titleHeight);
        }
        if (tips.getVisibility() != View.GONE) {
            currentCoordinate += getMeasuredWidthWithMargins(title);
            layoutView(tips, currentCoordinate, tipTop);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // update calls toggle.setChecked, and CompoundButton fires this listener when that call
        // changes the state. A listener set here can therefore be invoked by update as well as by
        // a user tap.
        toggle.setOnCheckedChangeListener(listener);
    }

    /**
     * A plain int colour replaces any colour list set from XML.
     */
    public void setTitleStyle(int titleSize, int titleColor) {
        setTextSize(this.title, titleSize);
        this.title.setTextColor(titleColor);
    }

    public void setSubTitleStyle(int titleSize, int titleColor) {
        setTextSize(this.subTitle, titleSize);
        this.subTitle.setTextColor(titleColor);
    }

    public void setTipsStyle(int titleSize, int titleColor) {
        setTextSize(this.tips, titleSize);
        this.tips.setTextColor(titleColor);
    }

    @Override
    public void update(CellModel model) {
        super.update(model);

        setImage(leftImage, mCellModel.getLeftImageRes());
        if (!TextUtils.isEmpty(mCellModel.getLeftImageUrl())) {
            setImage(leftImage, mCellModel.getLeftImageUrl());
        }
        setText(title, mCellModel.getTitle());
        setText(subTitle, mCellModel.getSubTitle());
        setText(tips, mCellModel.getTips());
        toggle.setChecked(mCellModel.isChecked());

        // The cell itself is made focusable, also in touch mode, so it is one focus target
        // carrying the description set below.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Title, subtitle and tips are joined with no separator, then a space and the on or off
        // status string. For example, title "Mute" with no subtitle or tips, checked, gives "Mute
        // " followed by the on-status string.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (!TextUtils.isEmpty(mCellModel.getTitle())) {
            sb.append(mCellModel.getTitle());
        }
        if (!TextUtils.isEmpty(mCellModel.getSubTitle())) {
            sb.append(mCellModel.getSubTitle());
        }
        if (!TextUtils.isEmpty(mCellModel.getTips())) {
            sb.append(mCellModel.getTips());
        }
        sb.append(" ");
        if (mCellModel.isChecked()) {
            sb.append(getContext().getString(AppResources.string.dt_accessibility_toggle_status_open));
        } else {
            sb.append(getContext().getString(AppResources.string.dt_accessibility_toggle_status_close));
        }
        setContentDescription(sb.toString());
    }
}
