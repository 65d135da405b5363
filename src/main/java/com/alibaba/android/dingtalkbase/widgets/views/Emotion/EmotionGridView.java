/*
 * Shows a fixed grid of image cells for emotion items, one cell per item in list order, and
 * reports taps with the tapped item's model. setConfig sets the grid size and cell size and
 * rebuilds the cells only when one of them changes. setData binds items to the existing cells, and
 * onLayout spreads the cells with equal gaps inside the padding. EmotionGridItemModel holds an
 * item's image source and its optional skin variants, and getCurrentSkinItemModel picks the
 * selected variant.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.List;
import java.util.Map;

import taurus.CollectionUtils;
import taurus.ImageUrlUtils;
import taurus.TalkBackItem;

public class EmotionGridView extends FrameLayout {
    private EmotionItemClickListener          clickListener;
    private int     columnCount;
    private int     rowCount;
    private int     cellWidth;
    private int     cellHeight;
    private List<EmotionGridItemModel> items;
    private ImageMagician             imageMagician;

    public EmotionGridView(Context context) {
        super(context);
        initImageMagician();
    }

    public EmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageMagician();
    }

    public EmotionGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageMagician();
    }

    private void initImageMagician() {
        if (imageMagician == null) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }
    }

    /**
     * Gaps are equal on all sides, including before the first and after the last cell: xSpan =
     * (content width - cellWidth * columnCount) / (columnCount + 1). For example, 700px of content
     * with seven 80px cells gives (700 - 560) / 8 = 17, so column 2 starts at 2 * 97 + 17 = 211.
     * Child i is placed at column i % columnCount and row i / columnCount.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (columnCount > 0 && columnCount > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            // content bounds in this view's own coordinates
            int contentLeft = paddingLeft;
            int contentTop = paddingTop;
            int contentRight = right - left - paddingRight;
            int contentBottom = bottom - top - paddingBottom;
            int childCount = getChildCount();
            int xSpan = (contentRight - contentLeft - cellWidth * columnCount) / (columnCount + 1);
            int ySpan = (contentBottom - contentTop - cellHeight * rowCount) / (rowCount + 1);
            for (int i = 0; i < childCount; i++) {
                int col = i % columnCount;
                int row = i / columnCount;

                int l = col * (cellWidth + xSpan) + contentLeft + xSpan;
                int t = row * (cellHeight + ySpan) + contentTop + ySpan;

                getChildAt(i).layout(l, t, l + cellWidth, t + cellHeight);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Creates exactly columnCount * rowCount cells, or none when either count is zero. Cells get
     * fixed sizes only when both cell sizes are positive, then the current items are rebound.
     */
    private void rebuildItemViews() {
        removeAllViews();

        if (columnCount > 0 && rowCount > 0) {
            int max = columnCount * rowCount;
            for (int i = 0; i < max; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (cellWidth > 0 && cellHeight > 0) {
                    imageView.setLayoutParams(new LayoutParams(cellWidth, cellHeight));
                } else {
                    imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                imageView.setOnClickListener(itemClickListener);
                addView(imageView);
            }
            bindItemData();
            invalidate();
        }
    }

    /**
     * Binds item i to cell i. Cells with no item, or with a null item, are untagged and cleared so
     * a tap on them is ignored. A positive resId takes priority over thumbUrl. Items of any other
     * type keep their tag but show no image, so a tap still reports them. Nothing is bound when no
     * image loader was obtained.
     */
    private void bindItemData() {
        if (imageMagician != null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                // Every cell's description is cleared first, so a cell whose new item has no
                // extension does not keep an old one.
                imageView.setContentDescription(null);
                if (items != null && items.size() > i) {
                    EmotionGridItemModel model = items.get(i);
                    if (model != null) {
                        imageView.setTag(model);
                        if (model.type == EmotionGridItemModel.ITEM_TYPE_EMOTION || model.type ==
                                EmotionGridItemModel.ITEM_TYPE_ACTION) {
                            if (model.resId > 0) {
                                imageMagician.setImageDrawable(imageView, null, null);
                                imageView.setImageResource(model.resId);
                            } else {
                                imageView.setImageDrawable(null);
                                Map<String, String> modifyParams = ImageUrlUtils.buildModifyParams("CUSTOM_EMOTION"
                                        , null, model.authCode, null);
                                imageMagician.setImageDrawable(imageView, model.thumbUrl
                                        , null, modifyParams, null);
                            }

                            if (model.extension != null) {
                                imageView.setContentDescription(model.extension.getTalkBackDescription());
                            }
                        } else {
                            imageView.setImageDrawable(null);
                            imageMagician.setImageDrawable(imageView, null, null);
                        }
                    } else {
                        imageView.setTag(null);
                        imageView.setImageDrawable(null);
                        imageMagician.setImageDrawable(imageView, null, null);
                    }
                } else {
                    imageView.setTag(null);
                    imageView.setImageDrawable(null);
                    imageMagician.setImageDrawable(imageView, null, null);
                }
            }
        }
    }

    /**
     * Rebuilding only on an actual change means repeated calls with the same values keep the
     * existing cells and bindings.
     */
    public void setConfig(int colCount, int rowCount, int cellWidth, int cellHeight) {
        if (colCount != columnCount || rowCount != this.rowCount || cellWidth != this.cellWidth || cellHeight !=
                this.cellHeight) {
            this.columnCount = colCount;
            this.rowCount = rowCount;
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            rebuildItemViews();
        }
    }

    /**
     * Only cells tagged with a model report taps, and only when a listener is set.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                if (v.getTag() != null && v.getTag() instanceof EmotionGridItemModel) {
                    clickListener.onEmotionClick((EmotionGridItemModel) v.getTag());
                }
            }
        }
    };

    /**
     * The list reference is kept, not copied. Before setConfig has created cells nothing is shown;
     * the later rebuild binds these items.
     */
    public void setData(List<EmotionGridItemModel> items) {
        this.items = items;
        bindItemData();
    }

    public void setEmotionClickListener(EmotionItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class EmotionGridItemModel {
        public static final int ITEM_TYPE_EMOTION = 0;
        public static final int ITEM_TYPE_ACTION  = 1;
        public static final int ITEM_TYPE_EMPTY   = 2;

        public static final int ITEM_SUB_TYPE_DEFAULT      = 0;
        public static final int ITEM_SUB_TYPE_INNER_RECENT = 1;

        public int type;
        public int subType = ITEM_SUB_TYPE_DEFAULT;

        public int    resId;
        public String thumbUrl;
        public String originUrl;
        public String name;
        public String authCode;

        public String currentSkinEmotionId;
        public String emotionId;
        public List<EmotionGridItemModel> skinList;

        public TalkBackItem extension;

        @Override
        public String toString() {
            return "EmotionGridItemModel{" +
                    "resId=" + resId
                    + ", extension=" + extension +
                    '}';
        }

        /**
         * With no selected skin id or no skin list, the selection is reset to this item's own
         * emotionId and the item itself is returned. Otherwise the first variant whose emotionId
         * matches the selection is returned. For example, with currentSkinEmotionId "b" and
         * skinList holding "a" and "b", the "b" variant is returned; if no variant matches, this
         * item is returned.
         */
        public EmotionGridItemModel getCurrentSkinItemModel() {
            if (TextUtils.isEmpty(currentSkinEmotionId) || CollectionUtils.isEmpty(skinList)) {
                currentSkinEmotionId = emotionId;
                return this;
            }

            if (!TextUtils.equals(currentSkinEmotionId, emotionId)) {
                for (EmotionGridItemModel emotionGridItemModel : skinList) {
                    if (emotionGridItemModel != null && TextUtils.equals(emotionGridItemModel.emotionId,
                            currentSkinEmotionId)) {
                        return emotionGridItemModel;
                    }
                }
            }

            return this;
        }
    }

    public interface EmotionItemClickListener {
        public void onEmotionClick(EmotionGridItemModel model);
    }
}
