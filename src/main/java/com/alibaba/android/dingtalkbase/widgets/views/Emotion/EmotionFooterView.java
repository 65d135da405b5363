/*
 * Shows emotion packages as pages in a pager with a matching horizontal tab strip, and sends user
 * actions to optional listeners set from outside. refresh copies the packages into
 * emotionPackages, which both the pager adapter and the tab adapter read, so the two always show
 * the same list. Selecting a page scrolls the strip to keep its tab in view, redraws the tab
 * selection and toggles the input cursor. Selecting a tab moves the pager. A long press on a list
 * page opens a skin popup, and while that popup is up the pager's touch interceptor hands touches
 * to it. show() asks the sync delegates to refresh custom emotions (at most once per 10 seconds)
 * and recent emotions (when their change count has grown).
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;
import com.laiwang.protocol.media.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.EmotionConfig;
import taurus.EmotionLongPressListener;
import taurus.GaeaFeatureGates;
import taurus.ImageUrlUtils;
import taurus.RecentEmotionManager;
import taurus.TouchInterceptor;

/**
 * Instance field initializers such as pagerAdapter, tabAdapter and pageChangeListener run after
 * super() and before the constructor body, so they already exist when init wires them to the
 * views.
 */
public class EmotionFooterView extends RelativeLayout implements EmotionLongPressListener {
    public static final int  WW_COL_COUNT     = 7;
    public static final int  WW_ROW_COUNT     = 3;
    public static final int  CUSTOM_COL_COUNT = 4;
    public static final int  CUSTOM_ROW_COUNT = 2;
    private EmotionViewPager           viewPager;
    private FrameLayout topContainer;

    private FrameLayout extendContainer;
    private View emotionSearch;
    private View emotionStore;
    private View storeDivider;
    private View searchDivider;
    private ImageView                  dynamicEmotionImage;
    private HorizontalListView         emotionTabs;
    private LinearLayout               bottomContainer;
    private InputPanelView             inputPanel;
    private EmotionTabClickListener    tabClickListener;
    private EmotionVisibilityListener                     visibilityListener;
    private View.OnClickListener     searchClickListener;
    private EmotionStoreClickListener storeClickListener;
    private EmotionSettingClickListener   settingClickListener;
    private CustomEmotionSyncDelegate customSyncDelegate;
    private RecentEmotionSyncDelegate recentSyncDelegate;
    private DynamicEmotionClickListener   dynamicClickListener;
    private EmotionDeleteClickListener deleteClickListener;
    private EmotionSkinPopupWindow skinPopupWindow;
    private ImageMagician              imageMagician;
    private EmotionGridView.EmotionItemClickListener emotionClickListener;
    /**
     * RecentEmotionManager change count last acted on; checkEmotionVersion fires the recent sync
     * only when the manager's count is higher than this.
     */
    private int                        lastEmotionVersion;
    private View containerSplitter;
    /**
     * The one list that backs both adapters; refresh changes its contents in place and never
     * replaces the reference.
     */
    private List<EmotionConfig>    emotionPackages = new ArrayList();
    private View emotionSetting;
    private View emotionDelete;
    private View                       dynamicEmotionLine;
    private AnimationDrawable dynamicEmotionAnimation;
    /**
     * Time in milliseconds of the last show() that triggered a custom sync; starting at 0 makes
     * the first show() sync.
     */
    private long lastShowTime = 0;

    public interface EmotionVisibilityListener {
        public void onShown();

        public void onHidden();
    }

    public interface EmotionTabClickListener {
        public void onTabClick(EmotionConfig config);
    }

    public interface EmotionStoreClickListener {
        public void onStoreClick();
    }

    public interface EmotionSettingClickListener {
        public void onSettingClick();
    }

    public interface EmotionDeleteClickListener {
        public void onDeleteClick();
    }

    public interface DynamicEmotionClickListener {
        public void onDynamicEmotionClick();
    }

    public interface RecentEmotionSyncDelegate {
        public void onSync();
    }

    public interface CustomEmotionSyncDelegate {
        public void onSync();
    }

    public EmotionFooterView(Context context) {
        super(context);
        init(context);
    }

    public EmotionFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * If the view is already attached, onAttachedToWindow has already run, so onShown is called
     * here at once and a listener set late still sees the shown state.
     */
    public void setVisibilityListener(EmotionVisibilityListener listener) {
        visibilityListener = listener;
        if (ViewCompat.isAttachedToWindow(this) && visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    public void setEmotionSearchClickListener(View.OnClickListener listener) {
        searchClickListener = listener;
    }

    public void setEmotionStoreClickListener(EmotionStoreClickListener listener) {
        storeClickListener = listener;
    }

    public void setEmotionSettingClickListener(EmotionSettingClickListener listener) {
        settingClickListener = listener;
    }

    public void setCustomEmotionSyncDelegate(CustomEmotionSyncDelegate delegate) {
        customSyncDelegate = delegate;
    }

    public void setRecentEmotionSyncDelegate(RecentEmotionSyncDelegate delegate) {
        recentSyncDelegate = delegate;
    }

    public void setDynamicEmotionClickListener(DynamicEmotionClickListener listener) {
        dynamicClickListener = listener;
    }

    public void setEmotionDeleteClickListener(EmotionDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    /**
     * The caller's list is copied, not kept, and null leaves the view empty; because
     * getItemPosition returns POSITION_NONE, this notify rebuilds every page with the new data.
     */
    public void refresh(List<EmotionConfig> list) {
        emotionPackages.clear();
        if (list != null) {
            emotionPackages.addAll(list);
        }
        pagerAdapter.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * The animation runs only while the entry is visible and is stopped when it is hidden; if the
     * layout drawable was not an AnimationDrawable, only visibility changes.
     */
    public void showDynamicEmotion(boolean toShow) {
        if (toShow) {
            dynamicEmotionImage.setVisibility(View.VISIBLE);
            dynamicEmotionLine.setVisibility(View.VISIBLE);
            if (dynamicEmotionAnimation != null) {
                dynamicEmotionAnimation.start();
            }
        } else {
            dynamicEmotionImage.setVisibility(View.GONE);
            dynamicEmotionLine.setVisibility(View.GONE);
            if (dynamicEmotionAnimation != null) {
                dynamicEmotionAnimation.stop();
            }
        }

    }

    /**
     * Loads the image for a media id, passing 2 to the loader when the id parses as IMAGE_GIF and
     * 0 otherwise. An empty id, a MediaIdEncodingException or an empty URL falls through to the
     * default animation.
     */
    public void refreshDynamicEmotion(String dynamicEmotionMediaId) {
        if (!TextUtils.isEmpty(dynamicEmotionMediaId)) {
            boolean isGif = false;
            String httpUrl = null;
            try {
                MediaId mediaIdObj = MediaIdManager.transferToMediaIdObj(dynamicEmotionMediaId);
                if (mediaIdObj != null && mediaIdObj.getType() == MediaType.IMAGE_GIF) {
                    isGif = true;
                }
                httpUrl = MediaIdManager.transferToHttpUrl(dynamicEmotionMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(httpUrl)) {
                if (imageMagician == null) {
                    imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                }
                Map<String, String> modifyParams = ImageUrlUtils.buildModifyParams("CUSTOM_EMOTION", null, null, null);
                imageMagician.setImageDrawable(dynamicEmotionImage, httpUrl
                        , null, isGif ? 2 : 0, false,
                        false, modifyParams);

                // Returning here skips the fallback below, so the animation is neither set on the
                // image nor restarted.
                return;
            }
        }
        // fall back to the default animation
        dynamicEmotionImage.setImageDrawable(dynamicEmotionAnimation);
        if (dynamicEmotionAnimation != null) {
            dynamicEmotionAnimation.start();
        }
    }

    /**
     * The divider follows the store button so no stray separator is left when the button is
     * hidden.
     */
    public void showEmotionStore(boolean toShow) {
        emotionStore.setVisibility(toShow ? View.VISIBLE : View.GONE);
        storeDivider.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    public void showEmotionSearch(boolean toShow) {
        emotionSearch.setVisibility(toShow ? View.VISIBLE : View.GONE);
        searchDivider.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visibilityListener != null) {
            visibilityListener.onHidden();
        }
    }

    /**
     * Order matters: the image loader and views must exist before onPageSelected(0) reads
     * emotionTabs and viewPager. The listener is called by hand because registering it does not
     * report the page already showing. The recent-emotion count is captured now, so a later show()
     * syncs only for changes made after construction.
     */
    private void init(Context context) {
        if (imageMagician == null) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }
        initViews(context);
        pageChangeListener.onPageSelected(0);
        lastEmotionVersion = RecentEmotionManager.getInstance().getChangeCount();
    }

    /**
     * Only GONE dismisses the skin popup; INVISIBLE leaves it showing.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.GONE && skinPopupWindow != null) {
            skinPopupWindow.dismiss();
        }
    }

    /**
     * Returns null for any position outside the list, which instantiateItem turns into a blank
     * page.
     */
    private EmotionConfig getEmotionPackage(int position) {
        if (emotionPackages != null && position >= 0 && position < emotionPackages.size()) {
            return emotionPackages.get(position);
        }
        return null;
    }

    /**
     * The 32dp padding is used by list pages and by the first grid page; the other grid pages use
     * the 60dp gridPadding below.
     */
    private int listPadding = ActivityUtils.dp2px(null, 32f);

    private int gridPadding = ActivityUtils.dp2px(null, 60f);

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return emotionPackages != null ? emotionPackages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Each page is a new view built from its package: displayType 1 gives an EmotionListView,
        // the only kind wired to this view's long-press handler, and any other value gives an
        // EmotionVerticalGridView. emotionClickListener is read here, so a listener set later
        // reaches only pages built after that, for example after the next refresh.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmotionConfig config = getEmotionPackage(position);
            if (config != null) {
                View view = null;
                if (config.displayType == 1) {
                    view = new EmotionListView(container.getContext());
                    container.addView(view, new ViewGroup
                            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((EmotionListView) view).setEmotionClickListener(emotionClickListener);
                    ((EmotionListView) view)
                            .setGridViewConfig(config.columnCount, listPadding, listPadding);
                    ((EmotionListView) view).setData(config.items);
                    ((EmotionListView) view).setEmotionLongPressListener(EmotionFooterView.this);
                } else {
                    view = new EmotionVerticalGridView(container.getContext());
                    container.addView(view, new ViewGroup
                            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((EmotionVerticalGridView) view).setEmotionClickListener(emotionClickListener);
                    ((EmotionVerticalGridView) view).setData(config.items);
                    if (position == 0) {
                        ((EmotionVerticalGridView) view).setGridViewConfig(config.columnCount, listPadding, listPadding);
                    } else {
                        ((EmotionVerticalGridView) view).setGridViewConfig(config.columnCount, gridPadding, gridPadding);
                    }
                }
                return view;
            } else {
                return new View(getContext());
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages instead of
        // reusing stale ones.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Width of one tab, used both for the tab view's layout width and for the scroll math in
     * onPageSelected, so the two must stay equal.
     */
    private int     tabWidth        = ActivityUtils.dp2px(null, 50f);
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0) {
                int firstVisiblePosition = emotionTabs.getFirstVisiblePosition();
                int lastVisiblePosition = emotionTabs.getLastVisiblePosition();
                if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                    if (position <= firstVisiblePosition) {
                        emotionTabs.scrollTo(position * tabWidth);
                    } else if (position >= lastVisiblePosition) {
                        int size = emotionPackages.size();
                        emotionTabs.scrollTo(size * tabWidth - (size - 1 - position) * tabWidth - emotionTabs
                                .getWidth());
                    }
                }
                // getView marks a tab selected by comparing it with the pager's current item, so
                // the strip is redrawn to move the highlight.
                tabAdapter.notifyDataSetChanged();
            }
            updateInputCursor();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The null check on viewPager makes inflation and wiring happen only once per instance.
     */
    private void initViews(Context context) {
        if (viewPager == null) {
            LayoutInflater.from(context).inflate(AppResources.layout.emotion_footer_view_v2, this);

            viewPager = (EmotionViewPager) findViewById(AppResources.id.emotion_pager);

            topContainer = (FrameLayout) findViewById(AppResources.id.fl_top_container);
            containerSplitter = findViewById(AppResources.id.v_container_splitter);
            bottomContainer = (LinearLayout) findViewById(AppResources.id.bottom_container);
            extendContainer = (FrameLayout) findViewById(AppResources.id.fl_extend_container);

            emotionSearch = findViewById(AppResources.id.emotion_search);
            searchDivider = findViewById(AppResources.id.divider_emotion_search);
            emotionStore = findViewById(AppResources.id.emotion_store);
            storeDivider = findViewById(AppResources.id.divider_emotion_store);
            dynamicEmotionImage = (ImageView) findViewById(AppResources.id.img_dynamic_emotion);
            // The animation comes from the drawable set in the layout; if that is not an
            // AnimationDrawable the field stays null and every start or stop call is skipped.
            if (dynamicEmotionImage.getDrawable() instanceof AnimationDrawable) {
                dynamicEmotionAnimation = (AnimationDrawable) dynamicEmotionImage.getDrawable();
            }
            dynamicEmotionLine = findViewById(AppResources.id.line_dynamic_emotion);
            emotionSetting = findViewById(AppResources.id.emotion_setting);
            emotionTabs = (HorizontalListView) findViewById(AppResources.id.emotion_tabs);
            emotionDelete = findViewById(AppResources.id.emotion_del);

            initPager();
            bindClickListeners();

            // The view starts in common mode, with the pager and tabs visible and the extend
            // container hidden.
            showCommonFootContainerView();
        }
    }

    private void initPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setTouchInterceptWrapper(skinPopupTouchInterceptor);
    }

    /**
     * canIntercept reports whether the skin popup is showing. shouldIntercept passes the event to
     * the popup and returns its handleTouch result. Both return false while no popup has been
     * created.
     */
    private TouchInterceptor skinPopupTouchInterceptor = new TouchInterceptor() {
        @Override
        public boolean shouldIntercept(MotionEvent event) {
            return skinPopupWindow != null && skinPopupWindow
                    .handleTouch(event);
        }

        @Override
        public boolean canIntercept() {
            return skinPopupWindow != null && skinPopupWindow
                    .isSkinShowing();
        }
    };

    /**
     * Each handler reads its listener field at click time, so the setters may be called before or
     * after this binding, and a null listener makes the click do nothing.
     */
    private void bindClickListeners() {
        emotionSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(v);
                }
            }
        });

        emotionStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeClickListener != null) {
                    storeClickListener.onStoreClick();
                }
            }
        });

        dynamicEmotionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicClickListener != null) {
                    dynamicClickListener.onDynamicEmotionClick();
                }
            }
        });

        emotionSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingClickListener != null) {
                    settingClickListener.onSettingClick();
                }
            }
        });

        emotionTabs.setAdapter(tabAdapter);

        // The tab listener gets the package first, then the pager switches to that page, which
        // fires onPageSelected when the page actually changes.
        emotionTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tabAdapter != null) {
                    Object item = tabAdapter.getItem(position);
                    if (item instanceof EmotionConfig && tabClickListener != null) {
                        tabClickListener.onTabClick((EmotionConfig) item);
                    }
                }
                viewPager.setCurrentItem(position);
            }
        });

        emotionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick();
                }
            }
        });
    }

    private BaseAdapter tabAdapter = new BaseAdapter() {
        private int itemPadding = ActivityUtils.dp2px(null, 5f);

        @Override
        public int getCount() {
            return emotionPackages != null ? emotionPackages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return emotionPackages != null && position >= 0 && position < emotionPackages.size() ? emotionPackages
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Builds an ImageView tabWidth wide for each package and shows a plain empty View for a
        // missing item. A bundled icon (iconResId > 0) takes priority. Otherwise the old drawable
        // is cleared, because a reused tab can still hold another package's icon, and iconPath is
        // loaded.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item != null && item instanceof EmotionConfig) {
                EmotionConfig config = (EmotionConfig) item;
                if (convertView == null) {
                    convertView = new ImageView(getContext());
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams
                            .MATCH_PARENT));
                    ((ImageView) convertView).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    convertView.setBackgroundResource(AppResources.drawable.emotion_bg_action_btn_bg);
                }

                if (config.iconResId > 0) {
                    ((ImageView) convertView).setImageResource(config.iconResId);
                } else if (imageMagician != null) {
                    ((ImageView) convertView).setImageDrawable(null);
                    imageMagician.setImageDrawable((ImageView) convertView, null, null);
                    imageMagician.setImageDrawable((ImageView) convertView, config.iconPath, null);
                }
                if (viewPager.getCurrentItem() == position) {
                    convertView.setSelected(true);
                } else {
                    convertView.setSelected(false);
                }
                // Each tab is tagged with its position and uses the package title as its content
                // description so it can be announced and focused.
                convertView.setTag(position);
                convertView.setContentDescription(config.title);
                convertView.setFocusable(true);
            } else {
                convertView = new View(getContext());
            }
            return convertView;
        }
    };

    /**
     * The custom sync fires when at least 10000 ms have passed since the last one, or when the
     * clock went backwards (now < lastShowTime). For example, with lastShowTime at 100000, a show
     * at 105000 skips the sync and one at 110000 fires it and becomes the new lastShowTime.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        long now = System.currentTimeMillis();
        if (now < lastShowTime || now >= lastShowTime + 10000) {
            lastShowTime = now;
            if (customSyncDelegate != null) {
                customSyncDelegate.onSync();
            }
        }
        updateInputCursor();
        checkEmotionVersion();
    }

    /**
     * The count is stored before the delegate is called, so each new change triggers at most one
     * recent sync even when no delegate is set.
     */
    private void checkEmotionVersion() {
        if (RecentEmotionManager.getInstance().getChangeCount() > lastEmotionVersion) {
            lastEmotionVersion = RecentEmotionManager.getInstance().getChangeCount();
            if (recentSyncDelegate != null) {
                recentSyncDelegate.onSync();
            }
        }
    }

    /**
     * Jumps without animation to the first package whose packageId equals the given id; if none
     * matches, the page stays the same.
     */
    public void nav2Package(long packageId) {
        if (emotionPackages != null) {
            for (int i = 0; i < emotionPackages.size(); i++) {
                EmotionConfig config = emotionPackages.get(i);
                if (config != null && config.packageId != null && config.packageId.equals(packageId)) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    public void setEmotionClickListener(EmotionGridView.EmotionItemClickListener listener) {
        this.emotionClickListener = listener;
    }

    public void setInputPanelView(InputPanelView view) {
        inputPanel = view;
    }

    /**
     * While the extend container is visible, the bottom bar stays hidden whatever is asked.
     */
    public void setBottomBarVisible(boolean visible) {
        if (extendContainer.getVisibility() == GONE) {
            bottomContainer.setVisibility(visible ? View.VISIBLE : GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The edit cursor is shown only on page 0 and hidden on any later page. Nothing changes when
     * there is no input panel or no packages.
     */
    private void updateInputCursor() {
        if (inputPanel != null && viewPager != null && emotionPackages != null && emotionPackages.size() > 0) {
            if (viewPager.getCurrentItem() > 0) {
                inputPanel.setMessageEditCursorVisible(false);
            } else {
                inputPanel.setMessageEditCursorVisible(true);
            }
        }
    }

    public void setEmotionTabClickListener(EmotionTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Switches to common mode, and showExtendContainerView switches back out of it;
     * isShowingCommonContainer and isShowingExtendContainer read the visibilities these two set.
     */
    public void showCommonFootContainerView() {
        extendContainer.setVisibility(GONE);
        topContainer.setVisibility(VISIBLE);
        containerSplitter.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
    }

    public void showExtendContainerView() {
        topContainer.setVisibility(GONE);
        containerSplitter.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        extendContainer.setVisibility(VISIBLE);
    }

    public boolean isShowingCommonContainer() {
        return topContainer.getVisibility() == VISIBLE;
    }

    public boolean isShowingExtendContainer() {
        return extendContainer.getVisibility() == VISIBLE;
    }

    public ViewGroup getExtendContainer() {
        return extendContainer;
    }

    /**
     * Returns early unless GaeaFeatureGates.isEmotionMultiSkinBlocked() returns true. The popup is
     * created once with the click listener current at that moment, so a listener set later does
     * not reach an existing popup.
     */
    @Override
    public void onEmotionLongPress(View anchor, EmotionGridView.EmotionGridItemModel model) {
        if (!GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
            return;
        }
        if (skinPopupWindow == null) {
            skinPopupWindow = new EmotionSkinPopupWindow(anchor.getContext());
            skinPopupWindow.setEmotionClickListener(emotionClickListener);
        }
        skinPopupWindow.show(anchor, model);
    }
}
