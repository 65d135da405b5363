/*
 * Maps a preview display type to its view holder: System to a SystemPreviewViewHolder, FromText
 * and ToText to a TextPreviewViewHolder as incoming and outgoing. A type outside these three cases
 * leaves the result null.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.theme.adapter.PreviewViewData;

/**
 * 主题预览视图创建工厂
 *
 */
public class PreviewViewHolderFactory {

    /**
     * 创建视图对象
     *
     * @param type data的display类型
     * @return preview view holder
     */
    public static PreviewViewHolder create(PreviewViewData.DisplayType type) {
        PreviewViewHolder viewHolder = null;
        switch (type) {
            case System:
                viewHolder = new SystemPreviewViewHolder();
                break;
            case FromText:
                viewHolder = new TextPreviewViewHolder(false);
                break;
            case ToText:
                viewHolder = new TextPreviewViewHolder(true);
                break;
        }
        return viewHolder;
    }
}
