/*
 * Supplies the cells of a grid-style chat menu to a RecyclerView. setData copies the items along
 * with a config whose id list decides which items are enabled. getItemViewType sorts each item
 * into guided, labeled, title, plain or other, and onCreateViewHolder and onBindViewHolder choose
 * holder classes and casts from that type together with the ImGrayConfig flag. Default holders tag
 * their root view with the bound item and route clicks to onClick, which passes the tagged item to
 * the listener. All holders share one skin popup, created lazily on the first long press and
 * dismissed or fed touches through the adapter.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionSkinPopupWindow;
import com.alibaba.android.dingtalkim.menu.model.ChatMenuConfigObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * The adapter keeps its own list; setData replaces its contents instead of holding on to the
     * caller's list.
     */
    private final List<MenuItem2> items = new ArrayList<>();

    /**
     * Shared by every holder, so there is at most one skin popup per adapter; it is created on the
     * first long press unless set from outside.
     */
    private EmotionSkinPopupWindow skinPopup;

    /**
     * Read while binding emotion icons; a change only affects cells bound afterwards, because
     * nothing here triggers a rebind.
     */
    private boolean dynamicEmojiEnabled = false;

    private ImageMagician imageLoader;
    private OnItemActionListener clickListener;
    /**
     * A null config or an empty id list means every item is enabled; see isVisibleItem.
     */
    private ChatMenuParams menuConfig;

    public MenuAdapter(Context context) {
        this.context = context;
        this.imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * A null list just empties the adapter; the full notify rebinds every cell, which also
     * recomputes each cell's enabled state from the new config.
     */
    public void setData(List<MenuItem2> items, ChatMenuParams menuConfig) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.menuConfig = menuConfig;

        notifyDataSetChanged();
    }

    public void setClickListener(OnItemActionListener listener) {
        clickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid manager gets the lookup; other layout managers place items without span
        // sizes.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gManager = (GridLayoutManager) manager;
            gManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title rows take the whole row and other cells one span each; with a span
                    // count of 4, a title fills 4 cells and the next item starts a new row.
                    if (getItemViewType(position) == TITLE) {
                        return gManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }


    /**
     * View type codes returned by getItemViewType; 0 stands for items that match none of the
     * checks and for out-of-range positions, and onCreateViewHolder treats it like PLAIN.
     */
    private static final int PLAIN = 1;
    private static final int GUIDED = 2;
    private static final int LABELED = 3;
    private static final int TITLE = 4;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == GUIDED) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_popup_guide_menu, parent, false);
            // The flag chooses the holder class here and the cast path in onBindViewHolder, so it
            // must give the same answer at both points for those casts to match the created
            // holders.
            if (ImGrayConfig.isSearchIntentRecognizeV2Enabled()) {
                return new ExtraMenuViewHolder(this, view);
            } else {
                return new OldMenuViewHolder(view);
            }
        } else if (viewType == LABELED) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_popup_lottie_menu, parent, false);
            return new LottieMenuViewHolder(this, view);
        } else if (viewType == TITLE) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_popup_text_menu, parent, false);
            return new TextMenuViewHolder(view);
        } else {
            // PLAIN and type 0 share the default layout.
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_popup_menu, parent, false);
            if (ImGrayConfig.isSearchIntentRecognizeV2Enabled()) {
                return new BaseEmotionViewHolder(this, view);
            } else {
                return new DefaultMenuViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuItem2 item = items.get(position);
        final boolean isVisible = isVisibleItem(item);
        // With the flag on, any BaseMenuViewHolder binds through its own override; with it off,
        // the holder is cast by view type to the classes that are created when the flag is off.
        if (ImGrayConfig.isSearchIntentRecognizeV2Enabled()) {
            if (holder instanceof BaseMenuViewHolder) {
                ((BaseMenuViewHolder) holder).bind(item, isVisible);
            }
        } else {
            if (holder.getItemViewType() == GUIDED) {
                ((OldMenuViewHolder) holder).bind(item, isVisible);
            } else if (holder.getItemViewType() == LABELED) {
                ((LottieMenuViewHolder) holder).bind(item, isVisible);
            } else if (holder.getItemViewType() == TITLE) {
                ((TextMenuViewHolder) holder).bind(item, isVisible);
            } else {
                ((DefaultMenuViewHolder) holder).bind(item, isVisible);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Standard cell with a title, subtitle and icon; its root view carries the bound item as its
     * tag for onClick.
     */
    class DefaultMenuViewHolder extends BaseMenuViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView iconView;
        protected final View menuView;

        DefaultMenuViewHolder(View view) {
            super(view);
            menuView = view.findViewById(ResourceIds.IdRes.menu);
            titleView = view.findViewById(ResourceIds.IdRes.tv);
            iconView = view.findViewById(ResourceIds.IdRes.iv);
            subtitleView = view.findViewById(ResourceIds.IdRes.tv_sub);
            // Every default-style cell, subclasses included, sends its clicks to the adapter's
            // onClick.
            view.setOnClickListener(MenuAdapter.this);
        }

        @Override
        protected void bind(MenuItem2 item, boolean isVisible) {
            if (item == null) {
                return;
            }

            // The tag has to be in place before any click, since onClick only acts when the tag is
            // a MenuItem2; a disabled view also ignores clicks.
            itemView.setTag(item);
            itemView.setEnabled(isVisible);
            // 处理标题和副标题
            bindTitle(item);
            bindSubtitle(item);
            // 处理icon
            bindIconView(item, isVisible);
        }

        private void bindIconView(MenuItem2 item, boolean isVisible) {
            bindIcon(item, iconView, item.data, isVisible);
        }

        /**
         * Chooses the icon source in order: a local resource id above 0, then a dynamic emoji gif,
         * then the thumbnail URL. forceNoGif first swaps in the model for the current skin.
         */
        private void bindEmotion(EmotionGridView.EmotionGridItemModel model, ImageView iconView, Map<String, String> expandParams, boolean forceNoGif) {
            if (model == null || iconView == null) {
                return;
            }
            if (forceNoGif) {
                model = model.getCurrentSkinItemModel();
            }
            if (model.resId > 0) {
                iconView.setImageResource(model.resId);
            } else {
                boolean loadIconAsDynamicEmojiSucceed = false;
                // The gif path is taken only when dynamic emoji is enabled and the extension is a
                // DynamicEmotionIdentifier with a non-empty, valid URL; otherwise the flag stays
                // false and the thumbnail is loaded.
                if (dynamicEmojiEnabled && model.extension instanceof DynamicEmotionIdentifier) {
                    DynamicEmotionIdentifier result = (DynamicEmotionIdentifier) model.extension;
                    // 动态emoji
                    if (!TextUtils.isEmpty(result.gifUrl) && FileNameUtils.isValidUrl(result.gifUrl)) {
                        imageLoader.setImageDrawable(iconView, result.gifUrl, null, 2, true, false, expandParams, null);
                        loadIconAsDynamicEmojiSucceed = true;
                    }
                }
                // A thumbnail that fails the URL check still goes to the loader, through the
                // shorter overload without the extra options.
                if (!loadIconAsDynamicEmojiSucceed) {
                    // 加载emotion的icon
                    if (FileNameUtils.isValidUrl(model.thumbUrl)) {
                        imageLoader.setImageDrawable(iconView, model.thumbUrl, null, 2, true, false, expandParams, null);
                    } else {
                        imageLoader.setImageDrawable(iconView, model.thumbUrl, null, expandParams, null);
                    }
                }
            }
        }

        /**
         * 加载icon
         */
        protected void bindIcon(final MenuItem2 item, final ImageView iconView, Object tag, boolean isVisible) {
            // Sets the padding, clears the old drawable, then draws the icon according to the
            // tag's type. Ids 35 and 36 get 4dp padding, plain cells reset to zero, and other
            // types keep whatever padding the view already has.
            if (item.id == 35 || item.id == 36) {
                // id为35、36的菜单icon使用4dp内边距
                int iconViewPadding = ActivityUtils.dpToPx(getContext(), 4);
                iconView.setPadding(iconViewPadding, iconViewPadding, iconViewPadding, iconViewPadding);
            } else {
                if (getItemViewType() == PLAIN) {
                    iconView.setPadding(0, 0, 0, 0);
                }
            }
            // Clearing first keeps a recycled view from showing the previous item's icon while an
            // async load runs, or when the tag matches no branch.
            iconView.setImageDrawable(null);
            if (tag instanceof EmotionItemWrapper) {
                final EmotionItemWrapper wrapper = (EmotionItemWrapper) tag;
                if (wrapper.model != null) {
                    // The model's auth code goes into the loader parameters for the emotion image.
                    final Map<String, String> expandParams = ImageUrlUtils.buildParams(
                            "CUSTOM_EMOTION", null, wrapper.model.authCode, null);
                    boolean forceNoGif = GaeaFeatureGates.isEmotionMultiSkinBlocked();
                    bindEmotion(wrapper.model, iconView, expandParams, forceNoGif);
                    // The same gate that forces the skin model also decides whether a long press
                    // opens the skin popup; otherwise any listener left over from an earlier
                    // binding is removed.
                    if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                        itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Created lazily and kept on the adapter, so all cells reuse one
                                // popup window.
                                if (skinPopup == null) {
                                    skinPopup = new EmotionSkinPopupWindow(context);
                                }
                                skinPopup.show(iconView, wrapper.model, true);
                                // Choosing a skin rebinds this cell's icon with the skin model,
                                // then runs the normal click path with this item view, whose tag
                                // is the bound item.
                                skinPopup.setEmotionClickListener(new EmotionGridView.EmotionItemClickListener() {
                                    @Override
                                    public void onEmotionClick(EmotionGridView.EmotionGridItemModel model) {
                                        bindEmotion(wrapper.model, iconView, expandParams, true);
                                        MenuAdapter.this.onClick(itemView);
                                    }
                                });
                                // Returning true consumes the long press, so no normal click
                                // follows it.
                                return true;
                            }
                        });
                    } else {
                        itemView.setOnLongClickListener(null);
                    }

                } else if (wrapper.drawable != null) {
                    // Drawable icons are fixed to 24dp square bounds.
                    final int iconViewSize = ActivityUtils.dpToPx(context, 24);
                    wrapper.drawable.setBounds(0, 0, iconViewSize, iconViewSize);
                    iconView.setImageDrawable(wrapper.drawable);
                    itemView.setOnLongClickListener(null);
                } else {
                    // Icon-font glyphs come from the wrapper's string resource and are colored by
                    // enabled state: enabled items get the level1 text color and disabled ones the
                    // alpha_28 color.
                    final int resId = isVisible ? ResourceIds.ColorIds.ui_common_level1_white_special_text_color : ResourceIds.ColorIds.ui_common_inverse_content_fg_color_alpha_28;
                    final int color = ContextCompat.getColor(context, resId);
                    final String icon = context.getString(wrapper.resourceId);
                    final int iconViewSize = ActivityUtils.dpToPx(context, 24);
                    final Drawable drawable = new IconFontDrawable2(icon, color);
                    drawable.setBounds(0, 0, iconViewSize, iconViewSize);
                    iconView.setImageDrawable(drawable);
                    itemView.setOnLongClickListener(null);
                }
            } else if (tag instanceof ChatMenuConfigObject) {
                final ChatMenuConfigObject config = (ChatMenuConfigObject) tag;
                // Config icons come from a media id that is resolved to a URL and loaded without
                // the emotion parameters.
                final String url = MediaUrlResolver2.resolve(config.getIconMediaId(true));
                Logger3.log("MenuAdapter", new String[]{"menu ext config url:", url});
                imageLoader.setImageDrawable(iconView, url, null, 9, false, false, null, null);
                itemView.setOnLongClickListener(null);
            }
        }

        private void bindTitle(final MenuItem2 item) {
            // useTitle selects primaryText and otherwise title; the view hides when the chosen
            // text is empty, so the cell collapses.
            if (item.useTitle()) {
                titleView.setText(item.primaryText);
            } else {
                titleView.setText(item.title);
            }
            titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        }

        private void bindSubtitle(final MenuItem2 item) {
            // Hidden when there is no detail text, so a missing subtitle takes no space.
            subtitleView.setText(item.detailText);
            subtitleView.setVisibility(TextUtils.isEmpty(subtitleView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Guide-style cell. It binds the default views first; for guided items it then shows a second
     * view with its own text and icon and asks the guide manager to show a guide against both
     * views.
     */
    class OldMenuViewHolder extends DefaultMenuViewHolder {
        private final TextView textView;
        private final ImageView iconView2;
        private final View menuView2;

        OldMenuViewHolder(View view) {
            super(view);
            menuView2 = view.findViewById(ResourceIds.IdRes.old_menu);
            textView = view.findViewById(ResourceIds.IdRes.old_tv);
            iconView2 = view.findViewById(ResourceIds.IdRes.old_iv);
        }

        @Override
        protected void bind(MenuItem2 item, boolean isVisible) {
            super.bind(item, isVisible);
            if (item instanceof GuidedMenuItem) {
                final GuidedMenuItem guidedItem = (GuidedMenuItem) item;
                // Hidden first so a recycled holder does not keep showing an earlier item's guide;
                // it is shown again only while a guide is pending.
                menuView2.setVisibility(View.GONE);
                if (guidedItem.guidePending) {
                    menuView2.setVisibility(View.VISIBLE);
                    bindText(guidedItem);
                    bindIcon(guidedItem, isVisible);
                    GuideManager2.getInstance().showGuide(item, menuView2, menuView);
                }
            }
        }

        private void bindIcon(final GuidedMenuItem item, boolean isVisible) {
            // Uses the item's payload as the icon tag, so the same type checks as for the default
            // icon apply to the second icon view.
            bindIcon(item, iconView2, item.payload, isVisible);
        }

        private void bindText(final GuidedMenuItem item) {
            if (item.useTitle()) {
                textView.setText(item.extraCode);
            } else {
                textView.setText(item.subtitle);
            }
            textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Title row holder: it sets text only for a TitleMenuItem and ignores the enabled flag.
     */
    class TextMenuViewHolder extends BaseMenuViewHolder {
        private TextView textView;

        public TextMenuViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(ResourceIds.IdRes.tv);
        }

        @Override
        protected void bind(MenuItem2 item, boolean isVisible) {
            if (item instanceof TitleMenuItem) {
                final TitleMenuItem textItem = (TitleMenuItem) item;
                textView.setText(textItem.title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof MenuItem2) {
            MenuItem2 item = (MenuItem2) v.getTag();
            if (clickListener != null) {
                clickListener.onItemSelected(item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < items.size()) {
            final MenuItem2 item = items.get(position);
            if (item instanceof GuidedMenuItem) {
                return GUIDED;
            } else if (item instanceof LabeledMenuItem) {
                return LABELED;
            } else if (item instanceof TitleMenuItem) {
                return TITLE;
            } else if (isPlainMenuItem(item)){
                return PLAIN;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public boolean isPlainItem(int position) {
        return getItemViewType(position) == PLAIN;
    }

    /**
     * Icon-only items: items not using primary text and with an empty title.
     */
    private boolean isPlainMenuItem(final MenuItem2 item) {
        // 纯icon
        // 文本为空、图片style
        return item != null && !item.useTitle() && TextUtils.isEmpty(item.title);
    }

    /**
     * Example: with menuItemIds of 1 and 5, an item with id 5 is enabled and one with id 3 is
     * disabled; a null item is always disabled.
     */
    private boolean isVisibleItem(final MenuItem2 item) {
        if (item == null) {
            return false;
        }

        if (menuConfig == null || CollectionUtils2.isEmpty(menuConfig.menuItemIds)) {
            return true;
        } else {
            return menuConfig.menuItemIds.contains(item.id);
        }
    }

    public void setDynamicEmojiEnabled(boolean enable) {
        this.dynamicEmojiEnabled = enable;
    }

    /**
     * Does nothing when no popup has been created yet.
     */
    public void dismissSkinPopup() {
        if (skinPopup != null) {
            skinPopup.dismiss();
        }
    }

    /**
     * Feeds touches to the popup only while its skin view is showing, and returns false otherwise
     * so the caller handles the event.
     */
    public boolean onSkinPopupTouch(View v, MotionEvent event) {
        boolean isConsumed = false;
        if (skinPopup != null && skinPopup.isSkinShowing()) {
            isConsumed = skinPopup.handleTouch(event);
        }
        return isConsumed;
    }

    public EmotionSkinPopupWindow getSkinPopup() {
        return skinPopup;
    }

    /**
     * Replacing the popup lets cells reuse one supplied from outside instead of creating their own
     * on the first long press.
     */
    public void setSkinPopup(EmotionSkinPopupWindow skinPopup) {
        this.skinPopup = skinPopup;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDynamicEmojiEnabled() {
        return dynamicEmojiEnabled;
    }

    public ImageMagician getImageLoader() {
        return imageLoader;
    }
}
