/*
 * Shows a group chat's announcement as a banner card that is either expanded or packed
 * (collapsed), and persists per user which announcements were packed up or closed. bind stores the
 * tip and card bean, restores the saved state, then applies visibility, styles and text, and
 * finally may check whether the expanded body fits without truncation. Pack-up and close actions
 * append the announcement key to JSON arrays kept in PrefStore modules named after the current
 * user, and readLocalState and isClosed read the same arrays back. Image load events from
 * ImageMagician are used to rebuild the expanded body background as a stretchable nine-patch once
 * its bitmap arrives.
 */
package com.alibaba.taurus.dingtalkadapter.im.groupannounce;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.MagicianDrawable;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import taurus.AnnouncementUrls;
import taurus.ApiError;
import taurus.AppResources9;
import taurus.CacheConfig2;
import taurus.DensityUtil;
import taurus.ImLog;
import taurus.KeyboardWatcher;
import taurus.MediaUrlResolver2;
import taurus.MenuContext2;
import taurus.NinePatchHelper;
import taurus.PrefStore;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StoreFactory;
import taurus.TaurusSdk;
import taurus.UriOpener;
import taurus.ViewUtils;

public class ChatGroupTopCardItem implements LifecycleObserver, ImageEventListener {

    private static final String TAG = "ChatGroupTopCardItem";
    /**
     * Module names are prefixed with the current user id, so each user on the device keeps
     * separate packed and closed lists.
     */
    private static final String ANN_CLOSED_MODULE_COLUMN = "_announcement_closed";
    private static final String ANN_PACK_UP_MODULE_COLUMN = "_announcement_pack_up";
    private static final String ANN_CLOSED_KEY = "announcement_closed";
    private static final String ANN_PACK_UP_KEY = "announcement_packed_up";

    private ImageMagician imageMagician;

    private final Activity activity;
    private ViewGroup bannerContainer;
    private View expandedView, packedView;

    // view of expanded banner
    private ViewGroup expandedBanner;
    private TaurusTextView expandedTitle;
    private TextView expandedBody;
    private LinearLayout packUpButton;
    private TextView packedLabel;
    private TUrlImageView expandedPackedIcon;

    // view of packed banner
    private ViewGroup packedBanner;
    private TUrlImageView packedIcon;
    private TaurusTextView packedTitle;
    private TextView packedBody;
    private TextView closeLabel;

    /**
     * Per-bind view state, reset by readLocalState on every bind and then overridden by the
     * persisted lists.
     */
    private boolean expandedVisible;
    private boolean closed;
    private boolean userHasRead;
    private String currentUserId;
    private ChatGroupTopCardBean.Expanded expandedStyle;
    private ChatGroupTopCardBean.Packed packedStyle;

    private final MenuContext2 conversationInfo;
    private GroupAnnouncementBannerTip tip;
    private ChatGroupTopCardBean cardBean;
    private IMGroupService groupService;

    /**
     * Registers this item with ImageMagician and, when the activity is a LifecycleOwner, with its
     * lifecycle, and undoes both in onActivityDestroy. The views must be inflated before the find
     * methods run, and both must run before bindListeners attaches click handlers to them.
     */
    public ChatGroupTopCardItem(Activity activity, MenuContext2 conversationInfo) {
        this.activity = activity;
        this.conversationInfo = conversationInfo;
        currentUserId = SessionManager.getInstance().getUserId();

        groupService = TaurusSdk.getService(IMGroupService.class);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        imageMagician.registerEventListener(this);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }

        initViews();
        findExpandedViews();
        findPackedViews();
        bindListeners();

    }

    /**
     * cardBean and tip must be assigned before readLocalState, which reads the style from cardBean
     * and builds the storage key from tip. The ellipsis check comes last because it needs the body
     * text already set.
     */
    public void bind(GroupAnnouncementBannerTip tip, ChatGroupTopCardBean cardBean) {
        this.cardBean = cardBean;
        this.tip = tip;

        readLocalState(tip);

        applyVisibility();
        applyExpandedStyle();
        applyPackedStyle();
        applyContent();

        postEllipsisCheck();

    }


    /**
     * if tip content has changed, need rebind view
     */
    public boolean isTipChanged(GroupAnnouncementBannerTip tip) {
        // Returns true on the first call, when no tip is bound yet; afterwards only the
        // tipsContent text is compared, so changes to other fields do not count.
        return this.tip == null || !TextUtils.equals(tip.tipsContent, this.tip.tipsContent);
    }


    /**
     * The container is inflated with no parent, so getView hands back a root that the caller must
     * add to its own hierarchy; both banner variants stay inside it and only their visibility
     * changes.
     */
    private void initViews() {
        bannerContainer = (ViewGroup) LayoutInflater.from(activity).inflate(AppResources9.layout.taurus_chat_group_ann_banner_container, null);
        expandedView = LayoutInflater.from(activity).inflate(AppResources9.layout.taurus_chat_group_ann_banner_expand, bannerContainer, false);
        packedView = LayoutInflater.from(activity).inflate(AppResources9.layout.taurus_chat_group_ann_banner_packed, bannerContainer, false);

        bannerContainer.addView(expandedView);
        bannerContainer.addView(packedView);
    }

    private void findExpandedViews() {
        expandedBanner = expandedView.findViewById(AppResources9.id.group_announcement_expand_banner);
        expandedTitle = expandedView.findViewById(AppResources9.id.group_announcement_tittle);
        expandedBody = expandedView.findViewById(AppResources9.id.group_announcement_content);
        packUpButton = expandedView.findViewById(AppResources9.id.group_announcement_pack_up);
        packedLabel = expandedView.findViewById(AppResources9.id.group_announcement_banner_packed_label);
        expandedPackedIcon = expandedView.findViewById(AppResources9.id.group_announcement_banner_packed_icon);

        ViewUtils.expandTouchArea(packUpButton, 5);
    }


    private void findPackedViews() {
        packedBanner = packedView.findViewById(AppResources9.id.group_announcement_packed_banner);
        packedIcon = packedView.findViewById(AppResources9.id.group_announcement_banner_icon);
        packedTitle = packedView.findViewById(AppResources9.id.group_announcement_banner_title);
        packedBody = packedView.findViewById(AppResources9.id.group_announcement_banner_content);
        closeLabel = packedView.findViewById(AppResources9.id.group_announcement_banner_close_label);
    }

    private void bindListeners() {
        packUpButton.setOnClickListener((v) -> onPackUpClick(v));
        closeLabel.setOnClickListener((v) -> onCloseClick(v));
        // Showing the soft keyboard collapses the banner as if pack up had been tapped, which also
        // stores the packed state.
        KeyboardWatcher.observeKeyboard(activity, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeightPx, int visibleHeightPx) {
                packUpBanner();
            }

            @Override
            public void onKeyboardHidden(int keyboardHeightPx, int visibleHeightPx) {

            }
        });

        // Tapping either variant opens the announcement, and openAnnouncement then packs the
        // banner up.
        expandedBanner.setOnClickListener((v) -> openAnnouncement(v));
        packedBanner.setOnClickListener((v) -> openAnnouncement(v));
    }

    private void onPackUpClick(View v) {
        // save pack state
        packUpBanner();
    }

    private void onCloseClick(View v) {
        // save close state
        this.closeBanner();
    }

    /**
     * Only the packed view is hidden here, because the close label is inside the packed layout. If
     * StoreFactory is unavailable the banner disappears without the closed state being saved.
     */
    private void closeBanner() {
        packedView.setVisibility(View.GONE);
        // persist the closed state
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore store = storeFactory.create(new CacheConfig2.Builder()
                    .setModuleName(currentUserId + ANN_CLOSED_MODULE_COLUMN)
                    .build());

            try {
                // The key is appended without a duplicate check; the lookups stop at the first
                // match, so repeated entries do no harm beyond growing the stored array.
                JSONArray annKeyArray = new JSONArray(store.getString(ANN_CLOSED_KEY, "[]"));
                String annKey = getAnnouncementKey();
                annKeyArray.put(annKey);
                store.putString2(ANN_CLOSED_KEY, annKeyArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collapses the banner and persists the packed state, unless the announcement was closed.
     */
    private void packUpBanner() {
        // Once an announcement is closed, nothing (keyboard, pack-up click or opening it) may
        // bring the packed view back.
        if (isClosed()) {
            return;
        }
        expandedView.setVisibility(View.GONE);
        packedView.setVisibility(View.VISIBLE);
        // persist the packed state
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore store = storeFactory.create(new CacheConfig2.Builder()
                    .setModuleName(currentUserId + ANN_PACK_UP_MODULE_COLUMN)
                    .build());

            try {
                JSONArray annKeyArray = new JSONArray(store.getString(ANN_PACK_UP_KEY, "[]"));
                String annKey = getAnnouncementKey();
                annKeyArray.put(annKey);
                store.putString2(ANN_PACK_UP_KEY, annKeyArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the current announcement key in the closed array. It returns false when the store
     * service is missing or the stored JSON cannot be parsed.
     */
    private boolean isClosed() {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            PrefStore store = storeFactory.create(new CacheConfig2.Builder()
                    .setModuleName(currentUserId + ANN_CLOSED_MODULE_COLUMN)
                    .build());

            try {
                JSONArray annKeyArray = new JSONArray(store.getString(ANN_CLOSED_KEY, "[]"));
                String annKey = getAnnouncementKey();
                for (int i = 0; i < annKeyArray.length(); i ++) {
                    if (TextUtils.equals(annKeyArray.getString(i), annKey)) {
                        return true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Restores the persisted packed and closed state of the current announcement.
     */
    private void readLocalState(GroupAnnouncementBannerTip tip) {
        // reset the state of current ann
        expandedVisible = true;
        closed = false;
        userHasRead = tip.currentUserHasRead;
        expandedStyle = cardBean.getStyle().getExpanded();
        packedStyle = cardBean.getStyle().getPacked();

        // Defaults stay expanded and not closed when StoreFactory is unavailable or the stored
        // JSON fails to parse.
        try {
            String annKey = getAnnouncementKey();
            //read previous pack state
            StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
            if (storeFactory == null) {
                return;
            }
            PrefStore store = storeFactory.create(new CacheConfig2.Builder()
                    .setModuleName(currentUserId + ANN_PACK_UP_MODULE_COLUMN)
                    .build());
            // Because the key includes the modified time, an edited announcement matches neither
            // list and shows expanded again.
            JSONArray annKeyArray = new JSONArray(store.getString(ANN_PACK_UP_KEY, "[]"));
            for (int i = 0;i < annKeyArray.length(); i ++) {
                if (annKey.equals(annKeyArray.getString(i))) {
                    expandedVisible = false;
                    break;
                }
            }

            //read previous closed state
            PrefStore closeStore = storeFactory.create(new CacheConfig2.Builder()
                    .setModuleName(currentUserId + ANN_CLOSED_MODULE_COLUMN)
                    .build());
            JSONArray closedAnnKeyArray = new JSONArray(closeStore.getString(ANN_CLOSED_KEY, "[]"));
            for (int i = 0;i < closedAnnKeyArray.length(); i ++) {
                if (annKey.equals(closedAnnKeyArray.getString(i))) {
                    closed = true;
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyVisibility() {
        if (expandedVisible) {
            packedView.setVisibility(View.GONE);
            expandedView.setVisibility(View.VISIBLE);
        } else {
            packedView.setVisibility(View.VISIBLE);
            expandedView.setVisibility(View.GONE);
        }

        // Closed overrides the packed view only; the expanded view still follows expandedVisible.
        if (closed) {
            packedView.setVisibility(View.GONE);
        }
    }

    /**
     * Line spacing is applied before the body background loads, because applyLineSpacing changes
     * the body padding values that onImageProcessListener later reads.
     */
    private void applyExpandedStyle() {
        if (expandedStyle != null) {
            applyBackground(expandedStyle.getBgType(), expandedStyle.getBgValue(), expandedBanner);

            applyLineSpacing();

            expandedTitle.setTextColor(Color.parseColor(expandedStyle.getTitleTextColor()));
            expandedTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, expandedStyle.getTitleTextSize());

            expandedBody.setTextColor(Color.parseColor(expandedStyle.getBodyTextColor()));
            expandedBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, expandedStyle.getBodyTextSize());

            loadBackground(expandedStyle.getBodyBg(), expandedBody);

            packedLabel.setTextColor(Color.parseColor(expandedStyle.getFooterTextColor()));
            expandedPackedIcon.setImageUrl(expandedStyle.getFooterIcon());
        }
    }

    /**
     * CDN-style values are resolved to a full URL first; isBackgroundTarget compares load events
     * against that resolved form, so both must resolve the same way.
     */
    private void loadBackground(String bgValue, View view) {
        boolean isCdnUrl = MediaUrlResolver2.shouldResolve(bgValue);
        final Map<String, String> params = new HashMap<>(1);
        params.put("artifact", "REQUEST");
        imageMagician.setImageBackground(view, isCdnUrl ? MediaUrlResolver2.resolve(bgValue) : bgValue, null, params, params);
    }

    /**
     * Turns a loaded bitmap into a nine-patch whose only stretchable area is the single middle
     * column (and row), so corners and edges keep their shape at any size. For example, a 100 px
     * wide bitmap stretches only the range 50 to 51, and the four padding values in dp become the
     * nine-patch content padding in pixels.
     */
    private void applyBlurBackground(View view, BitmapDrawable drawable, int left, int top, int right, int bottom, boolean noVerticalBlur) {
        if (drawable != null) {
            List<NinePatchHelper.StretchRange> xInner = new ArrayList<>(1);
            List<NinePatchHelper.StretchRange> yInner = new ArrayList<>(1);
            xInner.add(new NinePatchHelper.StretchRange(drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicWidth() / 2 + 1));

            if (!noVerticalBlur) {
                yInner.add(new NinePatchHelper.StretchRange(drawable.getIntrinsicHeight() / 2, drawable.getIntrinsicHeight() / 2 + 1));
            } else {
                // With noVerticalBlur the vertical stretch range is empty, 0 to 0.
                yInner.add(new NinePatchHelper.StretchRange(0, 0));
            }

            Rect outerRect = new Rect(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
            Drawable nineDrawable = NinePatchHelper.createNinePatch(
                    NinePatchHelper.getBitmap(drawable),
                    xInner, yInner, outerRect);
            view.setBackground(nineDrawable);
        }
    }

    private void applyPackedStyle() {
        if (packedStyle != null) {
            applyBackground(packedStyle.getBgType(), packedStyle.getBgValue(), packedBanner);

            packedTitle.setTextColor(Color.parseColor(packedStyle.getTitleTextColor()));
            packedTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, packedStyle.getTitleTextSize());

            packedBody.setTextColor(Color.parseColor(packedStyle.getBodyTextColor()));
            packedBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, packedStyle.getBodyTextSize());
        }
    }

    /**
     * Type 0 treats the value as a colour string for Color.parseColor, type 1 as an image URL; any
     * other type leaves the background unchanged.
     */
    private void applyBackground(int bgType, String content, ViewGroup bannerContentView) {
        switch (bgType) {
            case 0:
                //color
                bannerContentView.setBackgroundColor(Color.parseColor(content));
                break;

            case 1:
                // image
                content = MediaUrlResolver2.shouldResolve(content) ? MediaUrlResolver2.resolve(content) : content;
                this.loadBackground(content, bannerContentView);
                break;
        }
    }

    /**
     * The conversation comes only from the in-memory cache; if it is not there, the tap is logged
     * and ignored, and the banner is not packed.
     */
    private void openAnnouncement(View banner) {
        Conversation conversation = null;
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        if (conversationService != null) {
            conversation = conversationService.getConversationFromMemory(conversationInfo.getKey());
        }
        if (conversation == null) {
            ImLog.logError(TAG, "conv of " + conversationInfo.getKey() + " is null!");
            return;
        }
        // Counts as privileged when the current user is in the admin list or is the owner,
        // comparing the owner id as a string.
        boolean isOwnerAndAdmin = conversation.getAdmins().contains(SessionManager.getInstance().getUserId()) ||
                TextUtils.equals(String.valueOf(conversation.getOwnerId()), SessionManager.getInstance().getUserId());
        //deeplink
        StringBuilder uri = AnnouncementUrls.buildUrl(conversation.conversationId(), String.valueOf(conversation.getOwnerId()), isOwnerAndAdmin,tip.groupAnnouncementId);
        UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
        if (uriOpener != null) {
            uriOpener.open(banner.getContext(), Uri.parse(uri.toString()));
        }
        // Opening the announcement also collapses the banner and records it as packed.
        packUpBanner();
    }

    private void applyContent() {
        if (cardBean != null) {
            //set expanded content
            expandedTitle.setText(cardBean.getContent().getHeaderText());
            expandedBody.setText(cardBean.getContent().getBodyText());

            // set packed content
            packedTitle.setText(cardBean.getContent().getHeaderText());
            packedBody.setText(cardBean.getContent().getBodyText());
        }
    }

    /**
     * Runs only for an expanded banner the user has not yet read.
     */
    private void postEllipsisCheck() {
        if (!expandedVisible || userHasRead) {
            return;
        }
        // Posting to the view waits until the view has been laid out, because getLayout returns
        // null before that and checkEllipsis would then do nothing.
        expandedBody.post(() -> this.checkEllipsis());
    }

    /**
     * if the body is shown without truncation, call api to read ann
     */
    private void checkEllipsis() {

        // A null layout ends the check silently, with no retry.
        Layout layout = expandedBody.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // Only the last line can carry an ellipsis, since applyLineSpacing limits the body to
            // four lines truncated at the end; zero lines counts as not truncated.
            if (lineCount <= 0 || layout.getEllipsisCount(lineCount - 1) <= 0) {
                //call api to read ann
                if (groupService != null) {
                    // Sends the conversation key and announcement id to the group service; both
                    // the success and error callbacks ignore the result.
                    groupService.quitGroup(conversationInfo.getKey(), tip.groupAnnouncementId, new SignCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                        }

                        @Override
                        public void onError(ApiError error) {
                        }
                    });
                }
            }
        }
    }

    private void applyLineSpacing() {
        ViewGroup.LayoutParams layoutParams = expandedBody.getLayoutParams();
        // Sizes the body so that exactly four lines each occupy 26 dp. For example, at density 2 a
        // 52 px line whose measured text height is 32 px leaves 20 px of extra spacing, and the
        // height is 4 × 52 px plus the top and bottom body padding in px.
        final int bodyTextHeight = measureTextHeight(DensityUtil.dp2px(expandedBody.getContext(), expandedStyle.getBodyTextSize()));
        final int lineSpacing = DensityUtil.dp2px(expandedBody.getContext(), 26) - bodyTextHeight;
        layoutParams.height = (4 * (bodyTextHeight + lineSpacing)) + DensityUtil.dp2px(expandedBody.getContext(),
                (float) (expandedStyle.getBodyBgPaddingBottom() + expandedStyle.getBodyBgPaddingTop()));
        // Each padding is reduced by half the spacing in dp, to balance the extra spacing added
        // below each line; with the example above, 20 px at density 2 takes 5 dp from the top and
        // 5 dp from the bottom. These values are written back into expandedStyle, where the body
        // background nine-patch later reads them.
        expandedStyle.setBodyBgPaddingTop((int)(expandedStyle.getBodyBgPaddingTop() - lineSpacing / 2f / expandedBody.getContext().getResources().getDisplayMetrics().density));
        expandedStyle.setBodyBgPaddingBottom((int)(expandedStyle.getBodyBgPaddingBottom() - lineSpacing / 2f / expandedBody.getContext().getResources().getDisplayMetrics().density));
        expandedBody.setLineSpacing(lineSpacing, 1);
        expandedBody.setLayoutParams(layoutParams);
        expandedBody.setMaxLines(4);
        expandedBody.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * measure text height by its size
     * @param textSize current text size used to measure
     * @return px of text
     */
    private int measureTextHeight(int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Measures from the font's top to its bottom, which is taller than ascent to descent, and
        // rounds up to whole pixels.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    private int dpToPx(int dp) {
        return DensityUtil.dp2px(expandedView.getContext(), (float) dp);
    }

    public View getView() {
        return this.bannerContainer;
    }

    /**
     * Combines the announcement id with its modified time, so each edit of an announcement has its
     * own packed and closed state.
     */
    private String getAnnouncementKey() {
        return tip != null ? tip.groupAnnouncementId + tip.modifiedTime : "";
    }

    @Override
    public void onImageProcessListener(int event, View view, String url, long process) {
        // Reacts only to event 8 for views and URLs that this item itself requested.
        if (!isBackgroundTarget(view, url) || event != 8) {
            return;
        }

        Drawable result = null;
        // The loaded image is read back from the MagicianDrawable that the image library set as
        // the background; anything else is ignored.
        if (view.getBackground() instanceof MagicianDrawable) {
            result = ((MagicianDrawable) view.getBackground()).getCurrent();
        }

        if (!(result instanceof BitmapDrawable)) {
            return;
        }
        //body background image
        if (view == expandedBody) {
            // Of the matching targets, only the expanded body gets a nine-patch background, padded
            // with its body background padding and stretched in both directions.
            applyBlurBackground(expandedBody, (BitmapDrawable) result,
                    expandedStyle.getBodyBgPaddingLeft(),
                    expandedStyle.getBodyBgPaddingTop(),
                    expandedStyle.getBodyBgPaddingRight(),
                    expandedStyle.getBodyBgPaddingBottom(), false);
        }
    }

    private boolean isBackgroundTarget(View view, String url) {
        // Each view is paired with the style field that provides its background URL, and the URL
        // must match that field after resolution.
        return view == expandedBanner && TextUtils.equals(MediaUrlResolver2.resolve(expandedStyle.getBgValue()), url) ||
                view == packedBanner && TextUtils.equals(MediaUrlResolver2.resolve(packedStyle.getBgValue()), url) ||
                view == expandedTitle && TextUtils.equals(MediaUrlResolver2.resolve(expandedStyle.getTitleBg()), url) ||
                view == expandedBody && TextUtils.equals(MediaUrlResolver2.resolve(expandedStyle.getBodyBg()), url);
    }

    @Override
    public void onError(int event, String url, String flag, View view) {
        //nop
    }

    @Override
    public void onMemoryOverflow(long totalMemory, long freeSpace, String[] imageLinks) {
        //nop
    }

    @Override
    public void onDownloadProgressListener(View view, int state, String imageURL) {
        //nop
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Removes both registrations made in the constructor, so no image events reach this item
        // after the activity is destroyed.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().removeObserver(this);
        }
        imageMagician.unregisterEventListener(this);
    }



}
