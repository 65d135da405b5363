/*
 * Shows a single-row cell with an optional left image, a title with a subtitle stacked below and
 * tips beside it. On the right, an image, an unread indicator and content text are packed in from
 * the right edge. Its data lives in mCellModel: initStyleable fills the model from XML attributes
 * and calls update, which pushes the model into the views, while the public setters go straight to
 * the views. onMeasure reserves the right-side views' width before measuring the title stack, and
 * onLayout places them from the right edge inward before laying out the text from the left.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

import taurus.AppResources;
import taurus.CellModel;

public class TextCell extends BaseCell {
    private ImageView leftImage;
    private TextView title;
    private TextView subTitle;
    private TextView tips;
    private TextView indicator;
    private TextView content;
    private ImageView rightImage;

    public TextCell(Context context) {
        super(context);
    }

    public TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return AppResources.styleable.TextCell;
    }

    @Override
    protected int getLayout() {
        return AppResources.layout.cell_layout_text;
    }

    /**
     * Uses the views found in initView, so initView must have run before this. Attribute values go
     * into mCellModel first and reach the views through update; text sizes and colours are then
     * applied on top.
     */
    @Override
    protected void initStyleable(TypedArray typedArray) {
        initDividerStyleable(typedArray,
                AppResources.styleable.TextCell_visibility_topDivider,
                AppResources.styleable.TextCell_align_topDivider,
                AppResources.styleable.TextCell_visibility_bottomDivider,
                AppResources.styleable.TextCell_align_bottomDivider);

        // Indicator defaults: hidden, type value 1, count 0, and a null message when the attribute
        // is absent.
        boolean isVisible = typedArray.getBoolean(AppResources.styleable.TextCell_indicator, false);
        int indicatorType = typedArray.getInteger(AppResources.styleable.TextCell_indicator_type, 1);
        int count = typedArray.getInteger(AppResources.styleable.TextCell_indicator_count, 0);
        String message = typedArray.getString(AppResources.styleable.TextCell_indicator_text);
        UnreadIndicator indicatorModel = UnreadIndicator.create(UnreadIndicator.IndicatorType.fromValue(indicatorType), isVisible, count, message);
        mCellModel.setIndicator(indicatorModel);
        mCellModel.setTitle(typedArray.getString(AppResources.styleable.TextCell_title));
        mCellModel.setSubTitle(typedArray.getString(AppResources.styleable.TextCell_subTitle));
        mCellModel.setTips(typedArray.getString(AppResources.styleable.TextCell_tips));
        mCellModel.setContent(typedArray.getString(AppResources.styleable.TextCell_content));
        mCellModel.setLeftImageRes(typedArray.getResourceId(AppResources.styleable.TextCell_left_image, 0));
        mCellModel.setRightImageRes(typedArray.getResourceId(AppResources.styleable.TextCell_right_image, 0));
        // The model's visible flag copies whether the cell itself is VISIBLE at the time the
        // attributes are read.
        mCellModel.setVisible(this.getVisibility() == View.VISIBLE);
        update(mCellModel);

        // getDimension returns -1 here when the size attribute is absent, and getColorStateList
        // returns null for a missing colour. Both values are passed to the BaseCell helpers as
        // they are.
        float textSize = typedArray.getDimension(AppResources.styleable.TextCell_titleSize, -1);
        ColorStateList textColor = typedArray.getColorStateList(AppResources.styleable.TextCell_titleColor);
        setTextSize(title, textSize);
        setTextColor(title, textColor);

        textSize = typedArray.getDimension(AppResources.styleable.TextCell_subTitleSize, -1);
        textColor = typedArray.getColorStateList(AppResources.styleable.TextCell_subTitleColor);
        setTextSize(subTitle, textSize);
        setTextColor(subTitle, textColor);

        textSize = typedArray.getDimension(AppResources.styleable.TextCell_tipsSize, -1);
        textColor = typedArray.getColorStateList(AppResources.styleable.TextCell_tipsColor);
        setTextSize(tips, textSize);
        setTextColor(tips, textColor);

        textSize = typedArray.getDimension(AppResources.styleable.TextCell_contentSize, -1);
        textColor = typedArray.getColorStateList(AppResources.styleable.TextCell_contentColor);
        setTextSize(content, textSize);
        setTextColor(content, textColor);
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(AppResources.id.cell_title);
        subTitle = (TextView) findViewById(AppResources.id.cell_subTitle);
        tips = (TextView) findViewById(AppResources.id.cell_tips);
        content = (TextView) findViewById(AppResources.id.cell_content);
        indicator = (TextView) findViewById(AppResources.id.cell_indicator);

        leftImage = (ImageView) findViewById(AppResources.id.cell_left_image);
        rightImage = (ImageView) findViewById(AppResources.id.cell_right_image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec as is; only the height is computed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int usedWidth = 0;

        // The images, indicator and content are measured first, each in the width left by the ones
        // before. This way the title and subtitle get only the space remaining between them.
        usedWidth += this.getWidthUsedByMeasure(leftImage, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        usedWidth += this.getWidthUsedByMeasure(rightImage, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        usedWidth += this.getWidthUsedByMeasure(indicator, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        usedWidth += this.getWidthUsedByMeasure(content, widthMeasureSpec, usedWidth, heightMeasureSpec, height);
        int usedHeight = height;
        usedHeight += this.getHeightUsedByMeasure(title, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);
        usedHeight += this.getHeightUsedByMeasure(subTitle, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight);

        // Tips follow the title on its row, so they are measured in what remains after the title's
        // measured width.
        usedWidth += getMeasuredWidthWithMargins(title);
        usedWidth += this.getWidthUsedByMeasure(tips, widthMeasureSpec, usedWidth, heightMeasureSpec, height);

        // Row height is the larger of the title stack and the left image, plus vertical padding.
        // For example, title 36 and subtitle 24 against a 48-tall image give 60 plus padding.
        usedHeight = Math.max(usedHeight, getMeasuredHeightWithMargins(leftImage));
        height = usedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the left image is placed now; the text's x is worked out once the right side is
        // placed.
        int currentCoordinate = getPaddingLeft();
        if (leftImage.getVisibility() != View.GONE) {
            int top = calculateTopCoordinate(leftImage.getMeasuredHeight());
            layoutView(leftImage, currentCoordinate, top);
        }

        // From here currentCoordinate counts distance from the right edge: each visible right-side
        // view adds its width and is placed at r - l minus that sum. Example: width 720, right
        // padding 32 and a 48-wide right image put the image at 640; a 40-wide indicator then goes
        // at 600.
        currentCoordinate = getPaddingRight();
        if (rightImage.getVisibility() != View.GONE) {
            currentCoordinate += getMeasuredWidthWithMargins(rightImage);
            int top = calculateTopCoordinate(rightImage.getMeasuredHeight());
            layoutView(rightImage, r - l - currentCoordinate, top);
        }
        if (indicator.getVisibility() != View.GONE) {
            currentCoordinate += getMeasuredWidthWithMargins(indicator);
            int top = calculateTopCoordinate(indicator.getMeasuredHeight());
            layoutView(indicator, r - l - currentCoordinate, top);
        }

        // Content is placed left of the indicator, which sits left of the right image. GONE views
        // add nothing, so the others close up.
        if (content.getVisibility() != View.GONE) {
            currentCoordinate += getMeasuredWidthWithMargins(content);
            int top = calculateTopCoordinate(content.getMeasuredHeight());
            layoutView(content, r - l - currentCoordinate, top);
        }

        int titleHeight = getMeasuredHeightWithMargins(title);
        int titleTop;
        int tipTop;
        if (subTitle.getVisibility() != View.GONE) {
            // With a subtitle, title and subtitle are centred as one block over the full measured
            // height, and tips are centred on the title row. For example, height 100, title 36 and
            // subtitle 24 give a title top of 20 and a subtitle top of 56. Without a subtitle,
            // each view is centred alone.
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
        // The title is laid out whatever its visibility, at the x just past the left image or at
        // the left padding. That x is recorded through setContentCoordinate.
        layoutView(title, currentCoordinate, titleTop);
        setContentCoordinate(currentCoordinate);

        if (subTitle.getVisibility() != View.GONE) {
            layoutView(subTitle, currentCoordinate, titleTop + titleHeight);
        }
        if (tips.getVisibility() != View.GONE) {
            // Tips begin at the title's right edge, margins included.
            currentCoordinate += getMeasuredWidthWithMargins(title);
            layoutView(tips, currentCoordinate, tipTop);
        }
    }

    public void setTitle(String title) {
        setText(this.title, title);
    }

    /**
     * The colour is a single int, which replaces any ColorStateList set from XML. The int size
     * goes through the same setTextSize helper used for XML sizes.
     */
    public void setTitleStyle(int titleSize, int titleColor) {
        setTextSize(this.title, titleSize);
        this.title.setTextColor(titleColor);
    }

    public void setSubTitle(String subTitle) {
        setText(this.subTitle, subTitle);
    }

    public void setSubTitleStyle(int titleSize, int titleColor) {
        setTextSize(this.subTitle, titleSize);
        this.subTitle.setTextColor(titleColor);
    }

    public void setTips(String tips) {
        setText(this.tips, tips);
    }

    public void setTipsStyle(int titleSize, int titleColor) {
        setTextSize(this.tips, titleSize);
        this.tips.setTextColor(titleColor);
    }

    public void setContent(String content) {
        setText(this.content, content);
    }

    public void setContentStyle(int titleSize, int titleColor) {
        setTextSize(this.content, titleSize);
        this.content.setTextColor(titleColor);
    }

    /**
     * The resource is applied first and stays when the URL string is null or empty. A non-empty
     * URL is applied after it, on the same ImageView.
     */
    public void setLeftImage(int leftDefaultImgRes, String leftDynamicImg) {
        setImage(leftImage, leftDefaultImgRes);
        if (!TextUtils.isEmpty(leftDynamicImg)) {
            setImage(leftImage, leftDynamicImg);
        }
    }

    public void setRightImage(int rightDefaultImgRes, String rightDynamicImg) {
        setImage(rightImage, rightDefaultImgRes);
        if (!TextUtils.isEmpty(rightDynamicImg)) {
            setImage(rightImage, rightDynamicImg);
        }
    }

    public void setIndicator(UnreadIndicator indicatorModel) {
        setIndicatorView(indicator, indicatorModel);
    }

    @Override
    public void update(CellModel model) {
        // The views are filled from mCellModel, not from the model argument, so they show whatever
        // super.update leaves in mCellModel.
        super.update(model);

        // Images are set in the same order as setLeftImage: resource first, then a non-empty URL.
        setImage(leftImage, mCellModel.getLeftImageRes());
        if (!TextUtils.isEmpty(mCellModel.getLeftImageUrl())) {
            setImage(leftImage, mCellModel.getLeftImageUrl());
        }
        setImage(rightImage, mCellModel.getRightImageRes());
        if (!TextUtils.isEmpty(mCellModel.getRightImageUrl())) {
            setImage(rightImage, mCellModel.getRightImageUrl());
        }
        setText(title, mCellModel.getTitle());
        setText(subTitle, mCellModel.getSubTitle());
        setText(tips, mCellModel.getTips());
        setText(content, mCellModel.getContent());
        setIndicatorView(indicator, mCellModel.getIndicator());
    }
}
