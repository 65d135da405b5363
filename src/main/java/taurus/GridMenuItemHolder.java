/*
 * Fills a grid menu cell from a GridMenuItem: either an icon-font glyph colored from a string, or
 * an image loaded through the IMAGE artifact, plus a description text.
 */
package taurus;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

public class GridMenuItemHolder {
    private View itemView;
    private DtIconFontTextView iconFont;
    private ImageView iconImage;
    private TextView descView;

    GridMenuItemHolder(View itemView) {
        this.itemView = itemView;
        initViews();
    }

    private void initViews() {
        iconFont = itemView.findViewById(R.id.ift_icon);
        iconImage = itemView.findViewById(R.id.iv_icon);
        descView = itemView.findViewById(R.id.tv_desc);
    }

    public void bind(GridMenuItem item) {
        if (item == null) {
            return;
        }
        // Non-empty icon text wins; only one of the two icon views is visible at a time.
        if (!TextUtils.isEmpty(item.getIconText())) {
            iconFont.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);

            iconFont.setText(item.getIconText());
            iconFont.setTextColor(parseColorOrDefault(item.getIconColor()));
        } else {
            iconFont.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);

            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(iconImage, item.getImage(), null);
        }
        descView.setText(item.getDesc());
    }

    /**
     * Color.parseColor throws a runtime exception for a string it cannot parse; any such failure
     * falls back to the common level-2 color resource.
     */
    private int parseColorOrDefault(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (RuntimeException e) {
            return ResourceUtils.getColor(R.color.ui_common_level2_base_color);
        }
    }
}
