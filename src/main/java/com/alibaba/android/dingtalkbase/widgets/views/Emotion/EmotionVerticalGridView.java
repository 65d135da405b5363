/*
 * Shows a vertically scrolling grid of emotion items inside a FrameLayout and reports taps on
 * them. setData copies the models into items, and the anonymous adapter reads that list to bind
 * each recycled cell. Network items show their thumbnail and get a preview hook for the full
 * image. setGridViewConfig can change the column count and the pixel size of each image. The cell
 * and its image each keep their position in a tag. Both click listeners map that position back
 * into items and forward the model to emotionClickListener.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.EmotionPreviewController;
import taurus.ImageUrlUtils;

public class EmotionVerticalGridView extends FrameLayout {


    static class ViewHolder {
        ImageView imageView;
        TextView nameView;

        private ViewHolder() {}
    }

    // 表情的纵向间隙（dp）
    private static int verticalSpacingDp = 0;
    /**
     * Pixel values converted once in initViews from the dp statics. With itemSizeDp 50, every
     * image defaults to a 50dp by 50dp box, and vertical spacing defaults to 0.
     */
    private int verticalSpacing;
    private static int itemSizeDp = 50;
    /**
     * Width and height in pixels that getView writes onto each cell's ImageView. setGridViewConfig
     * may replace them with raw pixel values.
     */
    private int itemWidth;
    private int itemHeight;
    // 数据源列表
    private List<EmotionGridView.EmotionGridItemModel> items = new ArrayList<EmotionGridView.EmotionGridItemModel>();
    //展示表情的GridView
    private GridView gridView;
    // 图片资源加载类
    private ImageMagician imageMagician;
    // 左右所留空白边距
    private static int paddingDp = 15;
    // 表情点击事件监听
    private EmotionGridView.EmotionItemClickListener emotionClickListener;

    public EmotionVerticalGridView(Context context) {
        this(context, null);
    }

    public EmotionVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Instance field initializers such as items, adapter and both click listeners have already
        // run once super returns, so initViews can use them.
        initViews();
    }

    private void initViews() {
        // 设定尺寸
        verticalSpacing = ActivityUtils.dipToPixel(getContext(), verticalSpacingDp);
        itemWidth = ActivityUtils.dipToPixel(getContext(), itemSizeDp);
        itemHeight = ActivityUtils.dipToPixel(getContext(), itemSizeDp);

        // Fetched once by the "IMAGE" key. getView uses it for network loads and to reset images
        // on recycled cells.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // 构造GridView
        gridView = new GridView(getContext());
        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        gridView.setVerticalSpacing(verticalSpacing);
        int padding = ActivityUtils.dipToPixel(getContext(), paddingDp);
        // Horizontal padding only, 15dp on each side by default; top and bottom stay 0.
        gridView.setPadding(padding, 0, padding, 0);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        addView(gridView);

        gridView.setAdapter(adapter);
    }

    /**
     * 设置GridView的配置
     *
     * @param numColumns 表情列数
     * @param width      单个表情图片宽度
     * @param height     单个表情图片高度
     */
    public void setGridViewConfig(int numColumns, int width, int height) {
        // Each argument group is applied independently. For example, (4, 0, 60) sets four columns
        // but leaves the image size unchanged, because width is not positive.
        if (numColumns > 0) {
            gridView.setNumColumns(numColumns);
        }
        if (height > 0 && width > 0) {
            this.itemHeight = height;
            this.itemWidth = width;
            // Only a size change rebinds the cells, since getView is where the new size is written
            // onto each image.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设定表情的数据源
     */
    public void setData(List<EmotionGridView.EmotionGridItemModel> newData) {
        // The grid keeps its own copy. Later changes to newData's list do not reach the grid, and
        // null or empty input just leaves the grid empty.
        items.clear();
        if (newData != null && !newData.isEmpty()) {
            items.addAll(newData);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设定单个表情按钮的点击事件监听
     */
    public void setEmotionClickListener(EmotionGridView.EmotionItemClickListener listener) {
        emotionClickListener = listener;
    }

    /**
     * 表情列表Adapter
     */
    private BaseAdapter adapter = new BaseAdapter() {
        // Created on the first getView call and reused for every later cell.
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getModelAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public EmotionGridView.EmotionGridItemModel getModelAt(int pos) {
            return items.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            ViewHolder viewHolder;
            // A new cell stores its ViewHolder in the plain tag, so recycled cells skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.layout.emotion_grid_item, parent, false);

                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.imageView = (ImageView) convertView.findViewById(AppResources.id.iv_image);
                viewHolder.nameView = (TextView) convertView.findViewById(AppResources.id.tv_name);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position goes into the keyed tag slot because the plain tag already holds the
            // ViewHolder. On the image it uses the plain tag instead. Each listener reads its own
            // slot.
            convertView.setTag(AppResources.tag.icon_tag, position);
            convertView.setOnClickListener(itemClickListener);
            viewHolder.imageView.setTag(position);
            // 清除复用时残留的触摸监听
            EmotionPreviewController.clearTouchListener(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(imageClickListener);
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            // The existing params object is edited in place, and only when it differs from the
            // configured size.
            if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight;
                layoutParams.width = itemWidth;
            }

            EmotionGridView.EmotionGridItemModel emotionModel = getModelAt(position);
            // 判断数据源是否为空，若为空: 则将图片及文本显示都置位null
            if (emotionModel == null) {
                // Dropping the image's position tag makes imageClickListener ignore taps on this
                // empty cell.
                viewHolder.imageView.setTag(null);
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.nameView.setText(null);
                viewHolder.nameView.setVisibility(GONE);
                imageMagician.setImageDrawable(viewHolder.imageView, null, null);
            } else {
                // Only types 0 and 1 are drawn; any other type falls to the branch that blanks the
                // cell.
                if (emotionModel.type == 0
                        || emotionModel.type == 1) {
                    // 设定imageView的内容:
                    if (emotionModel.resId > 0) {//若是本地表情则图片放入资源id
                        // The loader's binding on this view is reset with a null url before the
                        // local resource is shown.
                        imageMagician.setImageDrawable(viewHolder.imageView, null, null);
                        viewHolder.imageView.setImageResource(emotionModel.resId);
                    } else {//若是web表情则使用网络图片及预览添加
                        // 置为null，是为了防止服用时表情会赋上原有旧的值
                        viewHolder.imageView.setImageDrawable(null);
                        // 构造图片加载参数
                        Map<String, String> queryParams = ImageUrlUtils.buildQueryParams(
                                "CUSTOM_EMOTION", null, emotionModel.authCode, null);

                        imageMagician.setImageDrawable(viewHolder.imageView, emotionModel.thumbUrl, null,
                                queryParams, null);

                        // The grid shows thumbUrl, while the preview is given originUrl together
                        // with imageClickListener.
                        EmotionPreviewController.attach(
                                viewHolder.imageView,
                                emotionModel.originUrl,
                                queryParams,
                                null, imageClickListener);
                        EmotionPreviewController.clearClickListener(viewHolder.imageView);
                    }
                    // An empty or null name hides the label, so the cell shows only the image.
                    if (TextUtils.isEmpty(emotionModel.name)) {
                        viewHolder.nameView.setText(null);
                        viewHolder.nameView.setVisibility(GONE);
                    } else {
                        viewHolder.nameView.setText(emotionModel.name);
                        viewHolder.nameView.setVisibility(VISIBLE);
                    }

                    if (emotionModel.extension != null) {
                        // 设定内容的描述信息
                        viewHolder.imageView.setContentDescription(emotionModel.extension.getTalkBackDescription());
                    } else {
                        // Cleared so a recycled cell does not keep the previous item's
                        // description.
                        viewHolder.imageView.setContentDescription(null);
                    }
                } else {//异常类型，则直接置为空
                    viewHolder.imageView.setImageDrawable(null);
                    imageMagician.setImageDrawable(viewHolder.imageView, null, null);
                    viewHolder.nameView.setText(null);
                    viewHolder.nameView.setVisibility(GONE);
                }
            }

            return convertView;
        }
    };

    // 表情图片点击监听
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer inside the current list. For example, a stale tag 5 after
            // setData shrinks items to 3 is ignored.
            if(v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            int pos = (Integer) v.getTag();
            if(pos < 0 || pos >= items.size()) {
                return;
            }

            if (emotionClickListener != null) {
                emotionClickListener.onEmotionClick(items.get(pos));
            }
        }
    };

    // 表情格子点击监听
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the keyed slot written in getView, because this view's plain tag holds the
            // ViewHolder.
            Object posObj = v.getTag(AppResources.tag.icon_tag);
            if(posObj == null || !(posObj instanceof Integer)) {
                return;
            }
            int pos = (Integer) posObj;
            // The same bounds check as for image taps guards against positions left over from an
            // older list.
            if(pos < 0 || pos >= items.size()) {
                return;
            }

            if (emotionClickListener != null) {
                emotionClickListener.onEmotionClick(items.get(pos));
            }
        }
    };


}
