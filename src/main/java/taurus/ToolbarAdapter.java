/*
 * Feeds a horizontal list of chat toolbar items. updateToolbar replaces the items and the
 * badge-number map, and updateInteractStatus records a status per plugin; both then rebind every
 * row. Binding a row stores the item as the row's tag, then fills the icon, title, status,
 * background, red dot and number in that order, so status text can overwrite the title. Sets and
 * maps held by the adapter make exposure logging, the red-dot pop and the left-icon animation
 * happen once per item or plugin for the adapter's life. A click reads the tag back and is dropped
 * for any status other than Default or Fail. Otherwise it opens the action URL, clears the red
 * dot, notifies the plugin service and logs the click.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.LeftIconAnimInfo;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.LeftIconAnimTypeEnum;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusEnum;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusInfo;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToolbarAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final List<ToolbarItemObject> items = new ArrayList<>();
    /**
     * Keyed by pluginId and set by updateInteractStatus; a plugin with no entry shows no status
     * icon and accepts clicks.
     */
    private Map<Long, ToolbarInteractStatusEnum> interactStatuses = new HashMap<>();
    /**
     * Entries are only ever added, so each pluginId plays its left-icon animation at most once
     * while this adapter lives.
     */
    private Map<Long, Boolean> iconAnimPlayed = new HashMap<>();
    /**
     * Read once at construction; when true, titles with empty text are hidden.
     */
    private final boolean showTitle = ImGrayConfig.isGroupPlugSingleIconEnabled();
    /**
     * Holds mItemIds already reported, so the exposure event fires once per item id however often
     * rows rebind.
     */
    private final Set<Long> exposedItemIds = new HashSet<>();
    /**
     * Holds pluginIds whose red dot has already popped; later binds show the dot without the
     * animation.
     */
    private final Set<Long> animatedRedDotIds = new HashSet<>();
    private final Activity activity;
    private final ImageMagician imageMagician;
    /**
     * Replaced wholesale by updateToolbar and kept by reference; may be null, and is passed as is
     * to the number lookups.
     */
    private Map<String, PluginNumberObject> pluginNumbers;
    /**
     * Read once at construction; when false, startPopAnimation does nothing for both red dots and
     * numbers.
     */
    private final boolean animEnabled;
    /**
     * Set only by updateToolbar. While it is null, clicks skip the plugin service call and the
     * chat fields of the click log.
     */
    private Conversation conversation;
    /**
     * One instance shared by every red dot and number that pops.
     */
    private Animation popAnimation;

    public ToolbarAdapter(Activity activity){
        this.activity = activity;
        // When this returns null, loadIcon does nothing, so icons stay as the layout or a previous
        // bind left them.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        animEnabled = ImGrayConfig.isChatToolbarBadgeAnimationEnabled();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ToolbarViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the view itself. The adapter is the click
        // listener of every row and finds the item through the row's tag.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.item_chat_toolbar, parent, false);
        ToolbarViewHolder holder = new ToolbarViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderAttached((ToolbarViewHolder) holder);
    }

    /**
     * Only the interaction status is rebound here. A holder that was never bound has no
     * ToolbarItemObject tag and is skipped.
     */
    public void onHolderAttached(ToolbarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // holder重新挂到窗口时，重新绑定交互状态
        if (holder.rootView.getTag() instanceof ToolbarItemObject) {
            bindInteractStatus(holder, (ToolbarItemObject) holder.rootView.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ToolbarViewHolder) holder, position);
    }

    /**
     * Out-of-range positions and null items return before anything is set, so the holder keeps its
     * previous tag and views.
     */
    public void bindViewHolder(ToolbarViewHolder holder, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ToolbarItemObject item = items.get(position);
        if (item == null) {
            return;
        }
        // Logged with no arguments, once per mItemId.
        if (!exposedItemIds.contains(item.mItemId)) {
            DoraemonUT.exposureManual("Chat_Detail", "im_menus_item_expose", null, null, null);
            exposedItemIds.add(item.mItemId);
        }
        // The tag links the row back to its item for onClick and onHolderAttached.
        holder.rootView.setTag(item);
        bindLeftIcon(holder, item);
        // bindTitle must run before bindInteractStatus, which may replace the title with the
        // status text.
        bindTitle(holder, item);
        bindInteractStatus(holder, item);
        bindBackground(holder, item);
        bindRedDot(holder, item);
        bindPluginNumber(holder, item);
    }

    private void bindTitle(ToolbarViewHolder holder, ToolbarItemObject item) {
        // When showTitle is false, the title's visibility is left as the layout or a previous bind
        // set it.
        if (showTitle) {
            holder.title.setVisibility(TextUtils.isEmpty(item.mTitle) ? View.GONE : View.VISIBLE);
        }
        holder.title.setText(item.mTitle);
    }

    /**
     * 根据交互状态绑定view，包括文案和状态icon
     */
    private void bindInteractStatus(ToolbarViewHolder holder, ToolbarItemObject item) {
        // Hidden first, so a recycled row never keeps the status icon of another plugin.
        holder.statusIcon.setVisibility(View.GONE);
        ToolbarInteractStatusEnum statusEnum = interactStatuses.get(item.pluginId);
        if (statusEnum == null) {
            return;
        }
        // Per-status overrides from the item, looked up with the status enum's key; a missing map
        // or entry keeps the item title and the default drawable.
        Map<String, ToolbarInteractStatusInfo> statusExt = ToolbarExtensionsKt.getInteractPluginStatus(item);
        ToolbarInteractStatusInfo statusInfo = null;
        if (statusExt != null) {
            statusInfo = statusExt.get(statusEnum.getKey());
        }
        if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getText())) {
            holder.title.setText(statusInfo.getText());
        }
        // The enum's built-in drawable is the fallback icon.
        Drawable statusIconDrawable = statusEnum.getDefaultIconDrawable();
        if (statusIconDrawable != null) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(statusIconDrawable);
        }
        // Applied after the default drawable, so a status icon URL replaces it.
        if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getIconUrl())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            loadIcon(holder.statusIcon, statusInfo.getIconUrl());
        }
        // The spinner runs only for Loading with a visible status icon. In every other case the
        // left icon's visibility is reset from mIconMediaId, and any spinner left on this recycled
        // row stops.
        if (statusEnum == ToolbarInteractStatusEnum.Loading && holder.statusIcon.getVisibility() == View.VISIBLE) {
            holder.startLoadingAnim();
        } else {
            holder.icon.setVisibility(TextUtils.isEmpty(item.mIconMediaId) ? View.GONE : View.VISIBLE);
            holder.stopLoadingAnim();
        }
    }

    private void bindBackground(ToolbarViewHolder holder, ToolbarItemObject item) {
        // Picks the dark or light pair. An empty or unparsable color makes the holder fall back to
        // its default background for that state.
        holder.setButtonBackground(ThemeHelper.isInDarkMode() ? item.mIconBgColorDark : item.mIconBgColor
                , ThemeHelper.isInDarkMode() ? item.mIconClickBgColorDark : item.mIconClickBgColor);
    }

    private void bindPluginNumber(ToolbarViewHolder holder, ToolbarItemObject item) {
        PluginNumberObject numberObject = ToolbarHelper.findPluginNumber(item.pluginId, pluginNumbers);
        // A missing number object or empty text hides the badge with GONE.
        if (numberObject != null && !TextUtils.isEmpty(numberObject.getPluginNumber())) {
            holder.pluginNumber.setVisibility(View.VISIBLE);
            holder.pluginNumber.setText(numberObject.getPluginNumber());
            // 弹入动画只播放一次，播放后清除标记
            if (numberObject.isShowAnim()) {
                startPopAnimation(holder.pluginNumber);
                numberObject.setShowAnim(false);
            }
        } else {
            holder.pluginNumber.setVisibility(View.GONE);
        }
    }

    private void bindRedDot(ToolbarViewHolder holder, ToolbarItemObject item) {
        if (ToolbarHelper.hasRedDot(item)) {
            holder.redDot.setVisibility(View.VISIBLE);
            if (!animatedRedDotIds.contains(item.pluginId)) {
                startPopAnimation(holder.redDot);
                animatedRedDotIds.add(item.pluginId);
            }
        } else {
            // INVISIBLE keeps the dot's layout space, unlike the GONE used for the number badge.
            holder.redDot.setVisibility(View.INVISIBLE);
        }
    }

    private void bindLeftIcon(ToolbarViewHolder holder, ToolbarItemObject item) {
        if (TextUtils.isEmpty(item.mIconMediaId)) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            loadIcon(holder.icon, item.mIconMediaId);
        }
        LeftIconAnimInfo leftIconAnim = ToolbarExtensionsKt.getLeftIconAnim(item);
        // A null type, whether from missing info or from fromType, means no animation.
        LeftIconAnimTypeEnum animTypeEnum = leftIconAnim != null ? LeftIconAnimTypeEnum.Companion.fromType(leftIconAnim.getType()) : null;
        // 判定本次是否应播放animation，可播放条件为：
        // 1、有animation type，2、icon是可见状态，3、每个插件只播放1次，用记录位标识是否播放过
        if (animTypeEnum != null && holder.icon.getVisibility() == View.VISIBLE && !NumberUtils.isTrue(iconAnimPlayed.get(item.pluginId))) {
            // The duration is passed on as seconds; the holder converts it to milliseconds.
            holder.playIconAnim(animTypeEnum, leftIconAnim.getDuration());
            iconAnimPlayed.put(item.pluginId, true);
        } else {
            // Clears any animation left from a previous item on this recycled row, and stops it on
            // later binds of a plugin whose animation has already played.
            holder.stopIconAnim();
        }
    }

    private void loadIcon(ImageView imageView, String mediaId) {
        if (imageMagician == null) {
            return;
        }
        String url = null;
        // On MediaIdEncodingException, url stays null and is still handed to the image loader for
        // this view.
        try {
            url = MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException ignore) {
        }
        imageMagician.setImageDrawable(imageView, url, null);
    }

    private void startPopAnimation(View target) {
        if (!animEnabled) {
            return;
        }
        if (popAnimation == null) {
            // 动画只加载一次，之后复用
            popAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimIds.chat_pluginbar_number_pop);
        }
        target.startAnimation(popAnimation);
    }

    /**
     * Returns null instead of throwing for an out-of-range position; ToolbarViewImpl relies on
     * this when it looks up its computed target position.
     */
    public ToolbarItemObject getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateToolbar(Conversation conversation, List<ToolbarItemObject> itemObjects, Map<String, PluginNumberObject> pluginNumberObjectMap) {
        // A null conversation or an empty list is ignored, and the old items stay shown.
        if (conversation == null || itemObjects == null || itemObjects.isEmpty()) {
            return;
        }
        this.conversation = conversation;
        // The items are copied into the adapter's own list, so later changes to itemObjects do not
        // reach the adapter.
        items.clear();
        items.addAll(itemObjects);
        this.pluginNumbers = pluginNumberObjectMap;
        notifyDataSetChanged();
    }

    public void updateInteractStatus(long pluginId, ToolbarInteractStatusEnum statusEnum){
        // HashMap accepts a null status, and get then returns null, so a null status acts like no
        // status. Every row is rebound, even though only one plugin changed.
        interactStatuses.put(pluginId, statusEnum);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only rows bound by bindViewHolder carry a ToolbarItemObject tag; other views are
        // ignored.
        if (!(view.getTag() instanceof ToolbarItemObject)) {
            return;
        }
        ToolbarItemObject item = (ToolbarItemObject) view.getTag();
        ToolbarInteractStatusEnum statusEnum = interactStatuses.get(item.pluginId);
        // A click is allowed only for Default, Fail or no status. Any other status is logged, and
        // the click is dropped before any navigation.
        if (statusEnum != null && statusEnum != ToolbarInteractStatusEnum.Default && statusEnum != ToolbarInteractStatusEnum.Fail) {
            Logger3.log("ToolbarAdapter", "[chatToolbar]statusEnum is ", statusEnum, ", not support click");
            return;
        }
        String url = item.mActionUrl;
        if (TextUtils.isEmpty(url)) {
            Logger3.log("ToolbarAdapter", "[chatToolbar]action url is null");
            // 仅debug模式下抛出异常
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                ActivityUtils.showToast("url is null");
                // In debug mode this exception ends onClick, so the red-dot clearing, plugin call
                // and click log below are skipped. In other modes they still run.
                throw new RuntimeException("[chatToolbar]action url is null");
            }
        } else {
            handleUrlClick(url);
        }
        // This order decides whether reportItemClick sees the red dot before or after it is
        // cleared.
        if (!showTitle) {
            clearRedDot(item);
        }
        // Number text is looked up by pluginId. Empty text makes clickPlugin skip the service
        // call.
        String pluginNumber = ToolbarHelper.findPluginNumberText(item.pluginId, pluginNumbers);
        clickPlugin(item, pluginNumber);
        reportItemClick(item, pluginNumber);
        if (showTitle) {
            clearRedDot(item);
        }
    }

    private void navigateToUrl(String url) {
        Uri uri = Uri.parse(url);
        // A native page is tried first. Only when no native route matches is the URL opened in the
        // common web view, under the key "url".
        boolean isNative = MainModuleInterface.getInterfaceImpl().navigateToNativeFromUrlIfMatch(activity, uri, null);
        if (!isNative) {
            Bundle params = new Bundle();
            params.putString("url", url);
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, params);
        }
    }
  
    /**
     * 处理item的url点击
     * @param url 点击事件的url
     */
    private void handleUrlClick(String url) {
        // When the config switch is on, every URL goes to AnnouncementEditor with the current
        // conversation, which may be null, and native and web navigation are skipped.
        if (ImGrayConfig.isChannelMenuDtmdEnabled()) {
            AnnouncementEditor.launch(activity, conversation, url);
        } else {
            navigateToUrl(url);
        }
    }

    private void reportItemClick(ToolbarItemObject item, String pluginNumber) {
        // Values may be null, for example for an item without a redDotKey; HashMap accepts them,
        // and they are passed on as is.
        Map<String, String> logArgs = new HashMap<>();
        logArgs.put("itemId", String.valueOf(item.mItemId));
        logArgs.put("pluginNumber", pluginNumber);
        logArgs.put("pluginId", String.valueOf(item.pluginId));
        logArgs.put("title", item.mTitle);
        logArgs.put("reddotKey", item.redDotKey);
        logArgs.put("tipsKey", item.tipsKey);
        logArgs.put("showReddot", ToolbarHelper.hasRedDot(item) ? "1" : "0");
        logArgs.put("showTips", ToolbarHelper.hasTips(item) ? "1" : "0");
        if (conversation != null) {
            // chat_type is "oto" for a one-to-one conversation id and "mtm" otherwise.
            logArgs.put("chat_type", ConversationUtils2.isOneToOne(conversation.conversationId()) ? "oto" : "mtm");
            logArgs.put("cid", conversation.conversationId());
            logArgs.put("group_tag_cfg", conversation.extension("groupTagConfig"));
        }
        DoraemonUT.ctrlClicked("dt_im_menus_item_click", logArgs);
    }

    private void clearRedDot(ToolbarItemObject item) {
        // Only runs when a dot is showing, so clicks on items without a dot cause no rebind.
        if (ToolbarHelper.hasRedDot(item)) {
            ToolbarHelper.clearRedDot(item);
            notifyDataSetChanged();
            // 查看一下被点击的按钮如果有红点需要清除,并记录log
            Logger3.log(null, "click toolbar menu when reddot showing, redDotKey: ", item.redDotKey, ", itemId:", item.mItemId);
        }
    }

    private void clickPlugin(final ToolbarItemObject item, String pluginNumber) {
        // Only plugins that currently show number text are reported to the notification service.
        if (TextUtils.isEmpty(pluginNumber)) {
            return;
        }
        if (conversation != null) {
            // Both callbacks only log the outcome and read the conversation field when they run;
            // adapter state is not changed by either result.
            ServiceHub.getInstance().getNotificationService().clickPlugin(conversation.conversationId(), item.pluginId, new DataCallback2<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    Logger3.log("ToolbarAdapter", "clickPlugin success, cid: ", conversation.conversationId(), ", pluginId: ", item.pluginId);
                }

                @Override
                public void onProgress(Void percent, int current) {

                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("ToolbarAdapter", "clickPlugin exception, cid: ", conversation.conversationId(), ", pluginId: ", item.pluginId, ", code: ", code, ", reason: ", reason);
                }
            });
        }
    }

}
