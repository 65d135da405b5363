/*
 * Binds one emotion menu cell of a RecyclerView: a title, a subtitle and an icon. The icon comes
 * from an EmotionItemWrapper in one of three forms: a remote emotion model, a ready Drawable, or
 * an icon-font string resource. The MenuAdapter passed in works as the click listener, the context
 * source, the image loader and the owner of the shared skin popup. Because holders are recycled,
 * each bind resets the padding, the image and the long-click listener it may have set before.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionSkinPopupWindow;

import java.util.Map;

public class BaseEmotionViewHolder extends BaseMenuViewHolder {
    protected final TextView titleView;
    protected final ImageView iconView;
    protected final TextView subtitleView;
    protected final View menuView;
    protected final MenuAdapter listener;

    BaseEmotionViewHolder(MenuAdapter listener, View itemView) {
        super(itemView);
        this.listener = listener;

        menuView = itemView.findViewById(R.id.menu);
        titleView = (TextView) itemView.findViewById(R.id.tv);
        iconView = (ImageView) itemView.findViewById(R.id.iv);
        subtitleView = (TextView) itemView.findViewById(R.id.tv_sub);
        // One adapter-wide listener handles clicks for every cell. It tells cells apart by the tag
        // that bind sets.
        itemView.setOnClickListener(this.listener);
    }

    @Override
    protected void bind(final MenuItem2 item, boolean enabled) {
        if (item == null) {
            return;
        }

        // The tag carries the bound item to the shared click listener, so it must be refreshed on
        // every bind.
        itemView.setTag(item);
        itemView.setEnabled(enabled);

        bindTitle(item);
        bindSubtitle(item);
        bindIcon(item, enabled);
    }

    private void bindIcon(MenuItem2 item, boolean enabled) {
        bindImage(item, iconView, item.data, enabled);
    }

    protected void bindImage(MenuItem2 item, final ImageView iconView, Object object, boolean enabled) {
        // Ids 35 and 36 get 4dp padding. View type 1 resets it to zero. Other view types keep
        // whatever padding the recycled view already had.
        if (item.id == 35 || item.id == 36) {
            int padding = DisplayUtils.dp2px(listener.getContext(), 4f);
            iconView.setPadding(padding, padding, padding, padding);
        } else if (getItemViewType() == 1) {
            iconView.setPadding(0, 0, 0, 0);
        }
        // The old image is cleared first, so a recycled cell never shows the previous item's icon
        // while a remote image loads.
        iconView.setImageDrawable(null);

        // Branch order sets the priority: model first, then drawable, then resourceId as the
        // fallback. Objects that aren't wrappers leave the icon empty and the long-click listener
        // unchanged.
        if (object instanceof EmotionItemWrapper) {
            final EmotionItemWrapper wrapper = (EmotionItemWrapper) object;

            if (wrapper.model != null) {
                final Map<String, String> extras = ImageUrlUtils.buildImageExtras("CUSTOM_EMOTION",
                        null, wrapper.model.authCode, null);

                // The same gate value picks both the skin variant that is loaded and whether
                // long-press opens the skin popup.
                loadEmotion(wrapper.model, iconView, extras, GaeaFeatureGates.isEmotionMultiSkinBlocked());
                if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The popup is created lazily and stored on the adapter, so all cells
                            // share one instance.
                            if (listener.getSkinPopup() == null) {
                                listener.setSkinPopup(
                                        new EmotionSkinPopupWindow(listener.getContext()));
                            }

                            // 弹出形象选择popupwindow
                            listener.getSkinPopup().show(iconView, wrapper.model, true);
                            // After a skin is picked, the cell reloads with the current skin and
                            // forwards a click to the shared listener, as if the cell had been
                            // tapped.
                            listener.getSkinPopup().setEmotionClickListener(new EmotionGridView.EmotionItemClickListener() {
                                @Override
                                public void onEmotionClick(EmotionGridView.EmotionGridItemModel model) {
                                    loadEmotion(wrapper.model, iconView, extras, true);
                                    listener.onClick(itemView);
                                }
                            });
                            return true;
                        }
                    });
                } else {
                    // The listener is cleared explicitly, because a recycled view may still hold
                    // one from an earlier model item.
                    itemView.setOnLongClickListener(null);
                }
            } else if (wrapper.drawable != null) {
                // A wrapped drawable gets fixed 24dp bounds before display.
                int size = DisplayUtils.dp2px(listener.getContext(), 24f);
                wrapper.drawable.setBounds(0, 0, size, size);
                iconView.setImageDrawable(wrapper.drawable);
                itemView.setOnLongClickListener(null);
            } else {
                // The icon-font glyph is white when the cell is enabled and a faded color when it
                // isn't.
                int color = ContextCompat.getColor(listener.getContext(), enabled
                        ? R.color.ui_common_white1_color
                        : R.color.ui_common_inverse_content_fg_color_alpha_28);
                String text = listener.getContext().getString(wrapper.resourceId);
                int size = DisplayUtils.dp2px(listener.getContext(), 24f);
                Drawable drawable = new IconFontDrawable2(text, color);
                drawable.setBounds(0, 0, size, size);
                iconView.setImageDrawable(drawable);
                itemView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Loads an emotion image in a fixed order. A positive local resource id wins. Next comes the
     * dynamic URL, if the adapter allows dynamic emoji and the URL is non-empty and valid. The
     * thumbnail is the last choice. Null model or view does nothing.
     */
    private void loadEmotion(EmotionGridView.EmotionGridItemModel model0, ImageView imageView, Map<String, String> imageTags, boolean useCurrentSkin) {
        if (model0 == null) {
            return;
        }

        if (imageView == null) {
            return;
        }

        // With useCurrentSkin true, the model for the currently chosen skin replaces the passed
        // one.
        EmotionGridView.EmotionGridItemModel model = useCurrentSkin ? model0.getCurrentSkinItemModel() : model0;

        if (model.resId > 0) {
            imageView.setImageResource(model.resId);
        } else {
            boolean isSet = false;
            // The dynamic URL is used only when enabled, non-empty and accepted by
            // FileNameUtils; otherwise the thumbnail is loaded.
            if (listener.isDynamicEmojiEnabled()
                    && model.extension instanceof DynamicEmotionIdentifier) {
                DynamicEmotionIdentifier identifier = (DynamicEmotionIdentifier) model.extension;
                if (!TextUtils.isEmpty(identifier.getDynamicUrl()) && FileNameUtils.isValid(
                        identifier.getDynamicUrl())) {
                    listener.getImageLoader().setImageDrawable(imageView, identifier.getDynamicUrl(), null, 2,
                            true, false, imageTags, null);
                    isSet = true;
                }
            }

            if (!isSet) {
                if (FileNameUtils.isValid(model.thumbUrl)) {
                    listener.getImageLoader().setImageDrawable(imageView, model.thumbUrl, null, 2,
                            true, false, imageTags, null);
                } else {
                    // An invalid thumbUrl still goes to the loader, through the shorter overload
                    // that takes no extra loading flags.
                    listener.getImageLoader().setImageDrawable(imageView, model.thumbUrl, null,
                            imageTags, null);
                }
            }
        }
    }

    /**
     * useTitle() picks primaryText over title. The view is hidden when the chosen text is empty,
     * so no blank line takes up space.
     */
    private void bindTitle(MenuItem2 item) {
        if (item.useTitle()) {
            titleView.setText(item.primaryText);
        } else {
            titleView.setText(item.title);
        }

        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
    }

    private void bindSubtitle(MenuItem2 item) {
        subtitleView.setText(item.detailText);
        subtitleView.setVisibility(
                TextUtils.isEmpty(subtitleView.getText()) ? View.GONE : View.VISIBLE);
    }
}
