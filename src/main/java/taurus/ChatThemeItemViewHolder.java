/*
 * Binds one theme tile: its name, its thumbnail loaded through the shared image loader, an add
 * label for entries without a theme id, and a selected marker. A tap on the image is passed to the
 * ThemeClickListener together with the item last bound.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * 主题列表项
 *
 */
public class ChatThemeItemViewHolder implements View.OnClickListener {

    private final TextView tvAdd;
    private final TextView tvName;
    private final TextView tvSelected;
    private final ImageView ivImage;

    private ChatThemeItemObject themeItem;

    private final ImageMagician imageLoader;

    private ThemeClickListener listener;

    public ChatThemeItemViewHolder(View rootView) {
        tvAdd = (TextView) rootView.findViewById(R.id.tv_add);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvSelected = (TextView) rootView.findViewById(R.id.tv_selected);
        ivImage = (ImageView) rootView.findViewById(R.id.iv_image);
        ivImage.setOnClickListener(this);

        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * 设置点击事件监听器
     */
    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定数据
     *
     * @param themeItem      item数据
     * @param curtSelectedId theme id currently selected
     */
    public void bind(ChatThemeItemObject themeItem, long curtSelectedId) {
        // A null item returns early, so the views and the item from the previous bind stay in
        // place.
        if (themeItem == null) {
            return;
        }

        this.themeItem = themeItem;
        tvName.setText(themeItem.themeName);
        // The image is cleared first, so a reused tile never keeps a previous theme's thumbnail
        // while the new one loads or when the new item has none.
        imageLoader.setImageDrawable(ivImage, null, null);

        // A theme id of zero or below marks the add entry, which shows the add label and loads no
        // thumbnail.
        if (themeItem.themeId <= 0L) {
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);

            String url = MediaUrlResolver2.resolve(themeItem.themeThumb);
            if (!TextUtils.isEmpty(url)) {
                imageLoader.setImageDrawable(ivImage, url, null);
            }
        }

        // Requiring a positive selected id keeps every tile unmarked when no theme is chosen; with
        // curtSelectedId 0 and an add entry of id 0, the marker stays hidden.
        if (curtSelectedId > 0 && themeItem.themeId == curtSelectedId) {
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            tvSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image) {
            // theme selected
            if (listener != null) {
                listener.onItemClick(themeItem);
            }
        }
    }

    public interface ThemeClickListener {
        void onItemClick(ChatThemeItemObject item);
    }
}
