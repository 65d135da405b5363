/*
 * Lays out a row split by a centred divider, with each side holding an optional image, a title
 * with a subtitle stacked under it, and tips placed right after the title. Texts and images come
 * only from XML attributes read in initStyleable, which also finds every child view, since
 * initView and update have empty bodies here. onMeasure sizes the left column, then restarts its
 * width count at the divider's right edge for the right column. onLayout repeats that split,
 * centring the divider in the full width and placing each column's views from left to right.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.AppResources;
import taurus.CellModel;

public class TableRowCell extends BaseCell {
    private ImageView leftImage;
    private TextView leftTitle;
    private TextView leftSubTitle;
    private TextView leftTips;
    private View middleDivider;
    private TextView rightTitle;
    private TextView rightSubTitle;
    private TextView rightTips;
    private ImageView rightImage;

    public TableRowCell(Context context) {
        super(context);
    }

    public TableRowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableRowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.TableRowCell;
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.cell_layout_tablerow;
    }

    /**
     * Child views are looked up here rather than in initView, so the fields stay null until
     * BaseCell has called this. A missing image attribute yields resource id 0, which is what
     * setImage then receives.
     */
    @Override
    protected void initStyleable(TypedArray typedArray) {
        initDividerStyleable(typedArray,
                AppResources.styleable.TableRowCell_visibility_topDivider,
                AppResources.styleable.TableRowCell_align_topDivider,
                AppResources.styleable.TableRowCell_visibility_bottomDivider,
                AppResources.styleable.TableRowCell_align_bottomDivider);

        middleDivider = findViewById(AppResources.id.cell_middle_divider);

        leftTitle = (TextView) findViewById(AppResources.id.cell_left_title);
        leftSubTitle = (TextView) findViewById(AppResources.id.cell_left_subTitle);
        leftTips = (TextView) findViewById(AppResources.id.cell_left_tips);
        leftImage = (ImageView) findViewById(AppResources.id.cell_left_image);

        rightTitle = (TextView) findViewById(AppResources.id.cell_right_title);
        rightSubTitle = (TextView) findViewById(AppResources.id.cell_right_subTitle);
        rightTips = (TextView) findViewById(AppResources.id.cell_right_tips);
        rightImage = (ImageView) findViewById(AppResources.id.cell_right_image);

        setText(leftTitle, typedArray.getString(AppResources.styleable.TableRowCell_leftTitle));
        setText(leftSubTitle, typedArray.getString(AppResources.styleable.TableRowCell_leftSubTitle));
        setText(leftTips, typedArray.getString(AppResources.styleable.TableRowCell_leftTips));
        setImage(leftImage, typedArray.getResourceId(AppResources.styleable.TableRowCell_left_image, 0));

        setText(rightTitle, typedArray.getString(AppResources.styleable.TableRowCell_rightTitle));
        setText(rightSubTitle, typedArray.getString(AppResources.styleable.TableRowCell_rightSubTitle));
        setText(rightTips, typedArray.getString(AppResources.styleable.TableRowCell_rightTips));
        setImage(rightImage, typedArray.getResourceId(AppResources.styleable.TableRowCell_right_image, 0));
    }

    @Override
    protected void initView() {

    }

    @Override
    public void update(CellModel _cellModel) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row always takes the full width from the spec, whatever its mode, and only height is
        // computed. usedWidth tracks horizontal space already claimed, so each later child is
        // measured in what is left.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int usedWidth = 0;

        // The left image is measured first so the title and subtitle are measured in the width
        // remaining after it.
        usedWidth += this.getWidthUsedByMeasure(leftImage, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        int usedHeightLeft = height;
        // Title and subtitle stack vertically; passing usedHeightLeft lets the subtitle be
        // measured below the title.
        usedHeightLeft += this.getHeightUsedByMeasure(leftTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeightLeft);
        usedHeightLeft += this.getHeightUsedByMeasure(leftSubTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeightLeft);
        // The left column height is the taller of the text stack and the image. For example, title
        // 40 plus subtitle 30 gives 70, which beats a 48-tall image.
        usedHeightLeft = Math.max(usedHeightLeft, getMeasuredHeightWithMargins(leftImage));

        // Tips sit right after the title, so the title's measured width with margins is claimed
        // before the tips are measured.
        usedWidth += getMeasuredWidthWithMargins(leftTitle);
        usedWidth += this.getWidthUsedByMeasure(leftTips, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        // The right side is measured from where onLayout starts the right column, just after the
        // centred divider.
        this.getWidthUsedByMeasure(middleDivider, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        // Example: width 720, a divider 2 wide with no margins and left padding 32 give (718 >> 1)
        // + 2 - 32 = 329 already used when the right column is measured.
        usedWidth = ((width - getMeasuredWidthWithMargins(middleDivider)) >> 1)
                + getMeasuredWidthWithMargins(middleDivider) - getPaddingLeft();
        usedWidth += this.getWidthUsedByMeasure(rightImage, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        int usedHeightRight = height;
        usedHeightRight += this.getHeightUsedByMeasure(rightTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeightRight);
        usedHeightRight += this.getHeightUsedByMeasure(rightSubTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeightRight);
        // Taking the max with the left column makes the taller column set the row height.
        usedHeightRight = Math.max(usedHeightLeft, usedHeightRight);

        usedWidth += getMeasuredWidthWithMargins(rightTitle);
        usedWidth += this.getWidthUsedByMeasure(rightTips, widthMeasureSpec, usedWidth, heightMeasureSpec, height);

        usedHeightRight = Math.max(usedHeightRight, getMeasuredHeightWithMargins(rightImage));
        // Vertical padding is added on top of the tallest column, including the right image.
        height = usedHeightRight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed starting at the left padding. A GONE image takes no space, because
        // currentCoordinate only advances for a visible one.
        int currentCoordinate = getPaddingLeft();
        if (leftImage.getVisibility() != View.GONE) {
            int top = calculateTopCoordinate(leftImage.getMeasuredHeight());
            layoutView(leftImage, currentCoordinate, top);
            currentCoordinate += getWidthWithMargins(leftImage);
        }
        // Records the x where the left text begins, just after the left image or at the left
        // padding when the image is GONE.
        setContentCoordinate(currentCoordinate);

        int leftTitleHeight = getMeasuredHeightWithMargins(leftTitle);
        int leftTitleTop;
        int leftTipsTop;
        if (leftSubTitle.getVisibility() != View.GONE) {
            // With a subtitle, title and subtitle are centred as one block over the whole measured
            // height. For example, height 120, title 40 and subtitle 30 give top (120 - 70) >> 1 =
            // 25 and a subtitle top of 65. A 20-tall tips view is centred on the title row at ((40
            // - 20) >> 1) + 25 = 35.
            leftTitleTop = (getMeasuredHeight() - leftTitleHeight - getMeasuredHeightWithMargins(leftSubTitle)) >> 1;
            leftTipsTop = ((leftTitleHeight - getMeasuredHeightWithMargins(leftTips)) >> 1) + leftTitleTop;
        } else {
            // Without a subtitle, the title and the tips are each centred on their own.
            leftTitleTop = calculateTopCoordinate(leftTitle.getMeasuredHeight());
            leftTipsTop = calculateTopCoordinate(leftTips.getMeasuredHeight());
        }
        if (leftTitle.getVisibility() != View.GONE) {
            layoutView(leftTitle, currentCoordinate, leftTitleTop);
        }
        if (leftSubTitle.getVisibility() != View.GONE) {
            layoutView(leftSubTitle, currentCoordinate, leftTitleTop + leftTitleHeight);
        }
        if (leftTips.getVisibility() != View.GONE) {
            // Tips start at the title's right edge, margins included.
            int left = currentCoordinate + getMeasuredWidthWithMargins(leftTitle);
            layoutView(leftTips, left, leftTipsTop);
        }

        // The divider is centred in the full width r - l, ignoring padding, and is placed whatever
        // its visibility. A width of 720 and a 2-wide divider put it at 359, so the right column
        // starts at 361.
        currentCoordinate = (r - l - getMeasuredWidthWithMargins(middleDivider)) >> 1;
        int top = calculateTopCoordinate(middleDivider.getMeasuredHeight());
        layoutView(middleDivider, currentCoordinate, top);
        currentCoordinate += getMeasuredWidthWithMargins(middleDivider);
        if (rightImage.getVisibility() != View.GONE) {
            top = calculateTopCoordinate(rightImage.getMeasuredHeight());
            layoutView(rightImage, currentCoordinate, top);
            currentCoordinate += getWidthWithMargins(rightImage);
        }

        int rightTitleHeight = getMeasuredHeightWithMargins(rightTitle);
        int rightTitleTop;
        int rightTipsTop;
        if (rightSubTitle.getVisibility() != View.GONE) {
            // The same block centring as the left column, applied to the right side's title,
            // subtitle and tips.
            rightTitleTop = (getMeasuredHeight() - rightTitleHeight - getMeasuredHeightWithMargins(rightSubTitle)) >> 1;
            rightTipsTop = ((rightTitleHeight - getMeasuredHeightWithMargins(rightTips)) >> 1) + rightTitleTop;
        } else {
            rightTitleTop = calculateTopCoordinate(rightTitle.getMeasuredHeight());
            rightTipsTop = calculateTopCoordinate(rightTips.getMeasuredHeight());
        }

        if (rightTitle.getVisibility() != View.GONE) {
            layoutView(rightTitle, currentCoordinate, rightTitleTop);
        }
        if (rightSubTitle.getVisibility() != View.GONE) {
            layoutView(rightSubTitle, currentCoordinate, rightTitleTop + rightTitleHeight);
        }
        if (rightTips.getVisibility() != View.GONE) {
            int left = currentCoordinate + getMeasuredWidthWithMargins(rightTitle);
            layoutView(rightTips, left, rightTipsTop);
        }
    }
}
