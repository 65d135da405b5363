/*
 * Binds a list of navigation item models into a LinearListView. Each row shows an avatar, a loaded
 * image or a text label, with an optional badge and a disabled look. bindItems creates a fresh
 * ToolbarItemListAdapter over the list and installs it. The adapter's getView reuses rows through
 * a ViewHolder stored as the view tag, then calls applyBadge to set up the row's own badge view
 * against whichever icon view it made visible. Enabled state is set on every bound row, and badge
 * and tint are reset whenever an icon is shown, so recycled rows do not keep the previous item's
 * look.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.doccore.hybride.NavigationExtPlugin.ExtItemModel;
import com.alibaba.android.dingtalk.doccore.ui.widget.badgeview.BadgeView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation.ItemModel;

import java.util.List;

import taurus.AppResources12;
import taurus.BadgeView2;
import taurus.ResourceUtils;

public class NavigationItemListManager {

    /**
     * 绑定列表
     */
    public static void bindItems(Activity activity, List<ItemModel> itemModels, LinearListView linearListView, LinearListView.OnItemClickListener itemClickListener) {
        if (activity == null || linearListView == null || itemModels == null) {
            return;
        }

        ToolbarItemListAdapter adapter = new ToolbarItemListAdapter(activity);
        adapter.setList(itemModels);
        linearListView.setAdapter(adapter);

        if (itemClickListener != null) {
            linearListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * 列表内容
     */
    static class ToolbarItemListAdapter extends ArrayListAdapter<ItemModel> {
        private final LayoutInflater inflater;
        private ImageMagician imageLoader;

        public ToolbarItemListAdapter(Context context) {
            super(context);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row gets a holder filled with its view lookups and its own badge view, stored
            // as the tag. A recycled convertView then skips inflation and the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(AppResources12.LayoutResources.doc_editor_toolbar_item_layout, parent, false);
                holder.avatarView = (AvatarImageView) view.findViewById(AppResources12.IdResources.avaiv_right_person_icon);
                holder.titleView = (TextView) view.findViewById(AppResources12.IdResources.tv_toolbar_item_text);
                holder.iconView = (ImageView) view.findViewById(AppResources12.IdResources.iv_toolbar_item_icon);
                holder.iconFrame = (FrameLayout) view.findViewById(AppResources12.IdResources.fl_toolbar_item_icon);

                // Each row owns exactly one badge view, created from the inflater's context.
                // applyBadge later binds it to that row's avatar view or image view.
                holder.badgeHelper = new BadgeView(inflater.getContext());

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Positions outside mList are not bound; the view is returned as inflated or as last
            // bound.
            if (position >= 0 && position < mList.size()) {
                ItemModel itemModel = mList.get(position);
                // Fetched through Doraemon the first time a row with a valid position is bound,
                // not in the constructor.
                if (imageLoader == null) {
                    imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
                }

                if (!TextUtils.isEmpty(itemModel.getUrl())) {
                    // a url means the item is shown as an icon
                    if (itemModel instanceof ExtItemModel && ((ExtItemModel) itemModel).isAvatar()) {
                        // Avatar mode applies only to ExtItemModel items flagged as avatars. The
                        // plain image view is hidden so a recycled row never shows both.
                        holder.iconView.setVisibility(View.GONE);
                        holder.avatarView.setVisibility(View.VISIBLE);
                        holder.avatarView.setAvatar(itemModel.getText(), itemModel.getMediaId());
                        // badge
                        applyBadge(holder.avatarView, itemModel, holder.badgeHelper);
                    } else {
                        // Any other item with a url loads that url into the plain image view
                        // through the shared loader.
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.avatarView.setVisibility(View.GONE);
                        imageLoader.setImageDrawable(holder.iconView, itemModel.getUrl(), null, 8, false, false, null);
                        // badge
                        applyBadge(holder.iconView, itemModel, holder.badgeHelper);
                    }

                    // Icon rows hide the text label, and text rows below do the reverse, so the
                    // two states stay exclusive whenever an item has a url or text.
                    holder.titleView.setVisibility(View.GONE);
                    holder.iconFrame.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(itemModel.getText())) {
                    // otherwise shown as text
                    holder.titleView.setText(itemModel.getText());
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.iconFrame.setVisibility(View.GONE);
                }

                // Set on both branches because a recycled row may have been disabled by its
                // previous item. Only an ExtItemModel can be disabled; a plain ItemModel row is
                // always enabled.
                if (itemModel instanceof ExtItemModel && ((ExtItemModel) itemModel).isDisabled()) {
                    view.setEnabled(false);
                } else {
                    view.setEnabled(true);
                }
            }
            return view;
        }

        /**
         * Configures the row's badge view for one item and refreshes the target's disabled tint.
         * The background color is applied before deciding whether any badge is shown. A null
         * argument returns with nothing changed.
         */
        private void applyBadge(View target, ItemModel itemModel, BadgeView2 badgeHelper) {
            if (itemModel == null || target == null || badgeHelper == null) {
                return;
            }

            // A custom color string is parsed with Color.parseColor. An unparsable value throws
            // IllegalArgumentException, which is logged and leaves the badge's previous background
            // color in place. Items with no custom color get the red resource color.
            if (itemModel instanceof ExtItemModel && !TextUtils.isEmpty(((ExtItemModel) itemModel).getBadgeBackgroundColor())) {
                try {
                    badgeHelper.setBadgeBackgroundColor(Color.parseColor(((ExtItemModel) itemModel).getBadgeBackgroundColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                badgeHelper.setBadgeBackgroundColor(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_red1_color));
            }

            // bind whenever a badge is present
            if (!TextUtils.isEmpty(itemModel.getBadge())) {
                // Text badges bind the badge view to the target before gravity, colors and text
                // are set on it.
                badgeHelper.bindTarget(target);
                // badge position
                if (itemModel instanceof ExtItemModel && !TextUtils.isEmpty(((ExtItemModel) itemModel).getBadgePosition()) && "1".equals(((ExtItemModel) itemModel).getBadgePosition())) {
                    // bottom end corner
                    badgeHelper.setBadgeGravity(Gravity.END | Gravity.BOTTOM);
                } else {
                    // top end corner
                    badgeHelper.setBadgeGravity(Gravity.END | Gravity.TOP);
                }

                // badge text color
                if (itemModel instanceof ExtItemModel && !TextUtils.isEmpty(((ExtItemModel) itemModel).getBadgeTextColor())) {
                    // Follows the same parse-and-fallback rule as the background: an invalid text
                    // color is logged and the previous text color stays, and an absent one falls
                    // back to the white resource.
                    try {
                        badgeHelper.setBadgeTextColor(Color.parseColor(((ExtItemModel) itemModel).getBadgeTextColor()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    badgeHelper.setBadgeTextColor(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_white1_color));
                }

                badgeHelper.setBadgeText(itemModel.getBadge());
            }
            else if (itemModel.getBadgeJustRedDot()) {
                // Checked only when the badge text is empty, so a text badge takes precedence over
                // the red-dot flag.
                badgeHelper.bindTarget(target);
                // only a small red dot
                badgeHelper.setBadgeText("");
            } else {
                // Reached when the item has neither badge text nor the red-dot flag.
                badgeHelper.hide();
                // restore the badge defaults so a recycled view does not keep them
                badgeHelper.releaseResource();
            }

            // always restore the disabled tint so a recycled view does not keep it
            try {
                // Only ImageView targets are tinted. A disabled ExtItemModel gets a gray color
                // filter and a disabled target. Otherwise a fully transparent filter is applied;
                // with the default SRC_ATOP mode of setColorFilter(int), it leaves the image's
                // pixels unchanged, which clears any earlier gray.
                if (target instanceof ImageView) {
                    if (itemModel instanceof ExtItemModel && ((ExtItemModel) itemModel).isDisabled()) {
                        ((ImageView) target).setColorFilter(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_gray2_color));
                        target.setEnabled(false);
                    } else {
                        ((ImageView) target).setColorFilter(0x00000000);
                        target.setEnabled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Per-row cache of view lookups plus the row's badge view. Its private constructor limits
     * creation to the enclosing class, which does it only in getView.
     */
    static class ViewHolder {
        public FrameLayout iconFrame;
        public TextView titleView;
        public ImageView iconView;
        public AvatarImageView avatarView;
        public BadgeView2 badgeHelper;

        private ViewHolder() {
        }
    }
}
