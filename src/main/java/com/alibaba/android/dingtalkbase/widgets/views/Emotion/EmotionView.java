/*
 * Shows a single emotion inside a FrameLayout inflated from a one-item layout. The host calls
 * refreshData to bind a model, and refreshConfig to size the image. Each bind first clears
 * listeners left by the previous bind. It then loads a local resource or a network thumbnail. For
 * network items it either installs a long-press callback or attaches a preview. Taps on the view
 * or its image go through clickListener, which reports the bound item. When
 * GaeaFeatureGates.isEmotionMultiSkinBlocked() returns true, the current skin variant is shown and
 * reported.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.Map;

import taurus.AppResources;
import taurus.EmotionLongPressListener;
import taurus.EmotionPreviewController;
import taurus.FileNameUtils;
import taurus.GaeaFeatureGates;
import taurus.ImageUrlUtils;
import taurus.PreviewPolicy;

public class EmotionView extends FrameLayout {
    /**
     * 表情默认数据模型
     */
    private EmotionGridView.EmotionGridItemModel item;

    /**
     * 表情item点击的监听
     */
    private EmotionGridView.EmotionItemClickListener listener;

    /**
     * 表情image展示控件
     */
    private ImageView imageView;

    /**
     * 表情文字名称展示控件
     */
    private TextView nameView;

    // 图片资源加载类
    private ImageMagician imageMagician;

    public EmotionView(Context context) {
        this(context, null);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        LayoutInflater.from(getContext()).inflate(AppResources.layout.emotion_single_grid_item, this, true);
        imageView = (ImageView) findViewById(AppResources.id.iv_image);
        nameView = (TextView) findViewById(AppResources.id.tv_name);

        // The whole view reports taps through the same listener that refreshData later also puts
        // on the image.
        setOnClickListener(clickListener);
    }

    /**
     * 刷新表情的设置
     */
    public void refreshConfig(int itemWidth, int itemHeight) {
        // Negative sizes are clamped to 0. For example, (-5, 40) yields a box 0 wide and 40 tall.
        if (itemWidth < 0) {
            itemWidth = 0;
        }
        if (itemHeight < 0) {
            itemHeight = 0;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // setLayoutParams is called only when the size actually changes.
        if (params.width != itemWidth || params.height != itemHeight) {
            params.width = itemWidth;
            params.height = itemHeight;
            imageView.setLayoutParams(params);
        }


    }

    /**
     * 设定表情页点击监听
     */
    public void setListener(EmotionGridView.EmotionItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 刷新表情的内容或数据
     */
    public void refreshData(EmotionGridView.EmotionGridItemModel data) {
        // A reused view may still carry the long-click listeners set by an earlier bind. The
        // current item may take a branch that installs none, such as a local resId item. Clearing
        // them first prevents the old long press from firing.
        setOnClickListener(clickListener);
        // 清除复用时残留的触摸监听
        EmotionPreviewController.clearTouchListener(imageView);
        imageView.setOnClickListener(clickListener);
        EmotionPreviewController.clearLongClickListener(imageView);
        EmotionPreviewController.clearLongClickListener(this);

        // The raw model is kept even when a skin variant is displayed. clickListener and the
        // long-press callback both read this field later.
        this.item = data;

        // 判断数据源是否为空，若为空: 则将图片及文本显示都置位null
        if (this.item == null) {
            imageView.setTag(null);
            imageView.setImageDrawable(null);
            nameView.setText(null);
            nameView.setVisibility(GONE);
            imageMagician.setImageDrawable(imageView, null, null);
        } else {
            // 支持肤色设置
            EmotionGridView.EmotionGridItemModel emotionModel = GaeaFeatureGates.isEmotionMultiSkinBlocked() ? data.getCurrentSkinItemModel() : data;
            if (emotionModel.type == 0
                    || emotionModel.type == 1) {
                // 设定imageView的内容:
                if (emotionModel.resId > 0) {//若是本地表情则图片放入资源id
                    imageMagician.setImageDrawable(imageView, null, null);
                    imageView.setImageResource(emotionModel.resId);
                } else {//若是web表情则使用网络图片及预览添加
                    // 置为null，是为了防止服用时表情会赋上原有旧的值
                    imageView.setImageDrawable(null);

                    // 构造图片加载参数
                    Map<String, String> queryParams = ImageUrlUtils.buildQueryParams(
                            "CUSTOM_EMOTION",
                            null, emotionModel.authCode, null);

                    // 支持gif动态表情
                    if (FileNameUtils.isGifFile(emotionModel.thumbUrl)) {
                        imageMagician.setImageDrawable(imageView, emotionModel.thumbUrl, null,
                                2, true, false, queryParams, null);
                    } else {
                        imageMagician.setImageDrawable(imageView, emotionModel.thumbUrl, null,
                                queryParams, null);
                    }

                    // The long-press path is chosen only if the gate is on and a listener is
                    // already set. setLongPressListener therefore has to be called before
                    // refreshData to take effect.
                    if (GaeaFeatureGates.isEmotionMultiSkinBlocked() && longPressListener != null) {
                        View.OnLongClickListener longClickListener = new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (longPressListener != null) {
                                    // Reads item at press time, so it reports the raw model bound
                                    // by the latest refreshData. Returning true consumes the long
                                    // press.
                                    longPressListener.onEmotionLongPress(EmotionView.this, item);
                                }
                                return true;
                            }
                        };

                        this.setOnLongClickListener(longClickListener);
                        imageView.setOnLongClickListener(longClickListener);
                    } else {
                        // When the long-press path is not taken, a preview of originUrl is
                        // attached unless previews are disabled for this context.
                        if (!PreviewPolicy.isPreviewDisabled(getContext())) {
                            EmotionPreviewController.attach(
                                    imageView,
                                    emotionModel.originUrl,
                                    queryParams,
                                    null, clickListener);
                            EmotionPreviewController.clearClickListener(imageView);
                        }
                    }
                }

                if (TextUtils.isEmpty(emotionModel.name)) {
                    nameView.setText(null);
                    nameView.setVisibility(GONE);
                } else {
                    nameView.setText(emotionModel.name);
                    nameView.setVisibility(VISIBLE);
                }

                if (emotionModel.extension != null) {
                    // 设定内容的描述信息
                    imageView.setContentDescription(emotionModel.extension.getTalkBackDescription());
                } else {
                    imageView.setContentDescription(null);
                }
            } else {//异常类型，则直接置为空
                imageView.setImageDrawable(null);
                imageMagician.setImageDrawable(imageView, null, null);
                nameView.setText(null);
                nameView.setVisibility(GONE);
            }
        }
    }

    /**
     * 表情图片点击监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until a model is bound and a listener is set. A null model also
            // leaves item null.
            if (item == null || listener == null) {
                return;
            }

            // 表情多肤色支持
            if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                // Rebinds the same item before reporting, so the displayed image matches the skin
                // variant that is passed on.
                refreshData(item);
                EmotionGridView.EmotionGridItemModel dataModel = item.getCurrentSkinItemModel();
                listener.onEmotionClick(dataModel);
            } else {
                listener.onEmotionClick(item);
            }
        }
    };

    //长按自定义表情回调
    private EmotionLongPressListener longPressListener;

    public void setLongPressListener(EmotionLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }
}
