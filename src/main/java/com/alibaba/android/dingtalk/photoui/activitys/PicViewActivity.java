/*
 * Full-screen image viewer that hosts one of three photo browser fragments (encrypted, paged or
 * plain), chosen from launch extras, and reacts to the fragment's taps, long presses and page
 * changes. onCreate reads launch-only flags, draws the watermark, then applyIntent builds or
 * reuses the fragment and wires its listeners, and updateWindowFlags sets the secure and
 * full-screen window state; onNewIntent repeats only those last two steps. A long press opens
 * either a space-file menu built here (paging mode) or a menu assembled from registered providers,
 * and a QR decode running off the main thread may add a scan item to that menu. State such as
 * currentMessage, fileExpireTime and the realm-derived permissions is written by async callbacks
 * and read later by the menus. onDestroy broadcasts the URLs recorded in photoCache and
 * unregisters the broadcast receiver and the message listener.
 */
package com.alibaba.android.dingtalk.photoui.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.photoui.plugin.AbstractPicViewPlugin;
import com.alibaba.android.dingtalk.photoui.widget.PicOptionsMenuDialog;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.rimet.realm.strategy.StrategyContext;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityParam;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagEntityTypeEnum;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagMsgSubTypeEnum;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTagSourceEnum;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.laiwang.photokit.browser.BaseBrowserFragment;
import com.alibaba.laiwang.photokit.browser.BrowserFragment;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoFragment;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PagingPhotoFragment;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoViewPager;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.lightapp.runtime.TangleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ClassroomCreator;
import taurus.PicViewPluginProvider;
import taurus.MessageUtils;
import taurus.MessageUtils2;
import taurus.ConversationUtils2;
import taurus.MediaUrlResolver2;
import taurus.DebugConfig;
import taurus.TangleMarkHelper;
import taurus.UserProfileManager;
import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.MenuItem2;
import taurus.NumberUtils;
import taurus.CallbackProxy;
import taurus.FileNameUtils;
import taurus.IntentExtras;
import taurus.PreferenceStore;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UiUtils;
import taurus.MessageStore;
import taurus.CollectionUtils3;
import taurus.ToggleListener;
import taurus.SpaceType2;
import taurus.RawConfig;
import taurus.ConfigManager2;
import taurus.RawConfigHolder;
import taurus.SlotResolver;
import taurus.PicViewPlugin;
import taurus.PluginProvider2;
import taurus.FileNameUtils;
import taurus.MainThreadHandler;
import taurus.PhotoRestrictions;
import taurus.PermissionManager2;
import taurus.AbstractPermissionListener;
import taurus.AppResources14;
import taurus.HighFrequencyMenuContainer;
import taurus.PhotoBrowserListener;
import taurus.LowFrequencyMenuContainer;
import taurus.PhotoMenuContext;
import taurus.MenuItemProvider;
import taurus.PhotoActionHandler;

/**
 * The container key here is the same key used to read rawConfig below. The activity is handed to
 * every fragment as its close interceptor, and onBackPressed also checks intercept(). Menu
 * providers reach the activity through the PhotoBrowserListener callback stored in each
 * PhotoMenuContext.
 */
@RegisterContainer("im_chat_photo_page")
public class PicViewActivity extends BaseActivity implements BaseBrowserFragment.CloseInterceptor, RawConfigHolder, PluginProvider2, PhotoBrowserListener {

    /**
     * This permission is checked before every download, save, edit, mark and text-extraction
     * action. Each request for it uses request code 1041.
     */
    private static final String[] writePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Read once at construction when the config manager exists; otherwise it stays null until
     * setRawConfig supplies one. getWaterMark resolves its slot from whatever value this field
     * holds at call time, and the first such call happens in onCreate.
     */
    private RawConfig        rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("im_chat_photo_page");
    /**
     * Set only by attachFragment, to one of the three typed fragments below. Nearly every
     * listener, menu action and QR helper dereferences it, so attachFragment must run before any
     * of them can fire.
     */
    private BaseBrowserFragment currentFragment;
    /**
     * Each mode keeps its own fragment instance. A later intent in the same mode reuses it and
     * only changes its selection, instead of creating a new fragment.
     */
    private BrowserFragment     browserFragment;
    private EncryptPhotoFragment encryptFragment;
    private PagingPhotoFragment pagingFragment;
    private boolean findInChat;
    private boolean finishOnViewButton;
    private boolean cacheListMode;
    private boolean longClickDisabled;
    private boolean encryptMode;
    private boolean pagingMode;
    private boolean saveToPhoneHidden;
    private boolean saveSpaceHidden;
    private boolean forwardHidden;
    private boolean allEntersHidden;
    private boolean showWaterMark;
    private long orgId;
    private String docRoomId;
    private boolean showRemove;
    private boolean spaceAdmin;
    private boolean checkSpaceAdmin;
    private boolean pendingFlag          = false;
    private boolean burnChat             = false;
    private boolean forbidScreenShot     = false;
    private long    dingCreateSeed;                //钉发送结果广播用的种子
    private boolean belongsToRealm;
    private boolean[] mailAttachFlags            = null;
    private boolean   mailAttachmentMode         = false;
    private String[]  mailAttachNames            = null;
    /**
     * -1 only until readLaunchArguments runs. That method replaces -1 with the current
     * orientation, so intercept() always compares two real orientation values.
     */
    private int       targetOrientation          = -1;
    /**
     * Orientation of the configuration now on screen. It is set at launch and refreshed by
     * onConfigurationChanged.
     */
    private int       initialOrientation;
    /**
     * This flag and the next start true and are rewritten by loadRealmSettings. That method can
     * run several times, including from async realm checks, and the last call wins. attachFragment
     * reads saveToAlbumAllowed when it builds the fragment bundle.
     */
    private boolean   saveToAlbumAllowed         = true;
    private boolean   recognizeTextAllowed       = true;
    private BroadcastReceiver broadcastReceiver;
    private ImageView         waterMarkView;
    private ArrayList<SpaceDo> spaceDoList;
    private TangleMarkHelper tangleHelper             = new TangleMarkHelper();
    private boolean          tangleMarkDisabled       = false;
    /**
     * 0 until the async expiry fetch succeeds. A photo or message whose timestamp is below this
     * value counts as expired, so while it is 0 nothing with a non-negative timestamp expires.
     */
    private long             fileExpireTime;
    /**
     * Non-null only when the intent's list fetcher is a MessageStore. Liking, tracking
     * currentMessage on page change and message updates from the listener all require it.
     */
    private MessageStore messageFetcher;
    private String               fileName;
    private MessageListener      messageListener;
    /**
     * Replaced on every page selection (it may become null) and by the message listener when mark
     * info arrives. The save, mark, favorite, forward and classroom actions read it.
     */
    private Message              currentMessage;
    private Map<String, String> pageArgs;
    private String               bizType;
    private String               fromSource;
    private boolean              browsePicOpt;

    /**
     * Keyed by the photo id narrowed to int. onPhotoLoaded adds entries, and onDestroy turns all
     * of them into the JSON payload of the remove broadcast.
     */
    private SparseArray<PhotoObject> photoCache = new SparseArray<>();

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Resolves the "waterMark" slot from rawConfig into a handler. refreshWaterMark treats a null
     * result as meaning no custom watermark is configured and falls back to the text watermark
     * flags.
     */
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "waterMark")
    public PhotoActionHandler getWaterMark() {
        return SlotResolver.resolve(rawConfig, "waterMark", this, "", PhotoActionHandler.class, false);
    }

    /**
     * Delegates to pluginRegistry. pageChangeListener feeds that registry a PluginContext for each
     * selected message that has a conversation.
     */
    @Override
    public List<PicViewPlugin> getPlugins() {
        return pluginRegistry.getPlugins();
    }

    /**
     * Receives the local path produced by downloadPhotoAt for the edit menu item and opens the
     * photo editor on that file. Download errors are shown to the user instead of opening the
     * editor.
     */
    private Callback<String> editCallback = new Callback<String>() {
        @Override
        public void onProgress(String data, int progress) {
        }

        @Override
        public void onSuccess(String data) {
            openPhotoDeal(data);
        }

        @Override
        public void onException(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        private void openPhotoDeal(final String path) {
            PhotoDealActivity.startWithCustom(PicViewActivity.this, path, true);
        }
    };

    /**
     * Receives the downloaded file path for the extract-text item and opens the text-recognition
     * page with a one-element path list.
     */
    private Callback<String> ocrCallback = new Callback<String>() {
        @Override
        public void onProgress(String data, int progress) {

        }

        @Override
        public void onSuccess(String data) {
            prepareExtract(data);
        }

        private void prepareExtract(final String path) {
            // An empty path opens nothing; the failure is only traced.
            if (!TextUtils.isEmpty(path)) {
                List<String> list = new ArrayList<>();
                list.add(path);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToGraphicLiteracyFromIM(PicViewActivity.this, list);
            } else {
                TraceUtil.trace("im", "PicView", "fail to get img path");
            }
        }

        @Override
        public void onException(String code, String reason) {
            ActivityUtils.showError(code, reason);
            TraceUtil.trace("im", "PicView", StringUtils3.concat(new String[]{"fail to get img path code:", code, "reason:", reason}));
        }
    };

    /**
     * ************************ 插件化实现 ****************************
     */

    private PicViewPluginProvider pluginRegistry = new PicViewPluginProvider();

    /**
     * ************************ 插件化实现 结束****************************
     */

    //==================== LifeCycle====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources14.layout.activity_gallery);

        // readLaunchArguments must run before applyIntent. attachFragment copies bizType and
        // browsePicOpt into the fragment bundle, and the realm flag read here decides
        // saveToAlbumAllowed before that bundle is written.
        readLaunchArguments();

        // This runs before applyIntent, so orgId is still 0 on this first pass and the
        // org-specific nick lookup in refreshWaterMark is skipped.
        refreshWaterMark();

        applyIntent();

        // This runs after applyIntent because the secure flag depends on burnChat and
        // forbidScreenShot, which applyIntent reads.
        updateWindowFlags();

        registerReceiver2();
        registerMessageListener();
        // The fetcher is read last. Until this line runs, onPageSelected takes the photo-only
        // branch because messageFetcher is still null.
        readMessageFetcher();
    }

    /**
     * Reads the extras that only the launch intent supplies; onNewIntent does not re-read them. It
     * also starts two side effects: the async expiry fetch for the conversation id and the first
     * realm-settings load.
     */
    private void readLaunchArguments() {
        // -1 means no orientation was requested. The current orientation is then used, so
        // intercept (same orientation) starts out true.
        targetOrientation = IntentExtras.getInt(this.getIntent(), "orientation", -1);
        // If resources or configuration are unavailable, initialOrientation stays 0. A -1 target
        // then also becomes 0, so intercept() still starts out true.
        if (getResources() != null && getResources().getConfiguration() != null) {
            initialOrientation = getResources().getConfiguration().orientation;
        }
        if (targetOrientation == -1) {
            targetOrientation = initialOrientation;
        }
        saveToPhoneHidden = IntentExtras.getBoolean(this.getIntent(), "save_to_phone_enter_hide", false);
        saveSpaceHidden = IntentExtras.getBoolean(this.getIntent(), "save_space_enter_hide", false);
        forwardHidden = IntentExtras.getBoolean(this.getIntent(), "forward_enter_hide", false);
        allEntersHidden = IntentExtras.getBoolean(this.getIntent(), "all_enters_hide", false);
        showWaterMark = IntentExtras.getBoolean(this.getIntent(), "show_water_mark", false);
        belongsToRealm = IntentExtras.getBoolean(this.getIntent(), "is_belong_realm", false);
        tangleMarkDisabled = IntentExtras.getBoolean(this.getIntent(), "is_disable_tangle_mark", false);
        // docRoomId is read only when extras exist. It is what close broadcasts are matched
        // against in the receiver.
        if(this.getIntent()!=null&&this.getIntent().getExtras()!=null) {
            docRoomId = this.getIntent().getStringExtra("doc_room_id");
        }
        String cid = IntentExtras.getString(this.getIntent(), "cid");
        // This fetch can complete before any fragment exists. Its onSuccess skips a null
        // currentFragment, and attachFragment later applies any positive fileExpireTime, so the
        // bound reaches the fragment either way.
        fetchFileExpireTime(cid);
        // This uses only the intent's realm flag. applyIntent may later switch to realm settings
        // based on the org id or the first space file.
        loadRealmSettings(belongsToRealm);
        pageArgs = readUtPageArgs();
        bizType = IntentExtras.getString(this.getIntent(), "biz_type");
        browsePicOpt = IntentExtras.getBoolean(this.getIntent(), "browse_pic_opt", false);
    }

    /**
     * Returns null when there is no intent, when the extra is not a Map, or when reading it
     * throws. The cast is unchecked, so the values are not verified to be strings until
     * getPageSpmCnt or getPageName reads them.
     */
    private synchronized Map<String, String> readUtPageArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Map<String, String> result = null;
        try {
            Serializable serializable = IntentExtras.getSerializable(intent, "ut_page_args");
            if (!(serializable instanceof Map)) {
                return null;
            }
            result = (Map<String, String>) serializable;
        } catch (Throwable e) {
            TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"error=", e.getMessage()}));
        }
        return result;
    }

    /**
     * Chooses one of three outcomes. A configured slot handler gets a full-size overlay view added
     * to the content container. Otherwise, when showWaterMark is false, any existing text
     * watermark is hidden. Otherwise a text watermark made from the user's name and mobile number
     * is applied.
     */
    private void refreshWaterMark() {
        PhotoActionHandler waterMark = getWaterMark();
        if (waterMark != null) {
            View mCustomView = new View(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCustomView.setLayoutParams(layoutParams);
            ViewGroup session = findViewById(AppResources14.id.ui_common_base_ui_activity_content);
            // The overlay view is attached to the container before the handler gets it, so the
            // handler draws into a view that is already laid out.
            session.addView(mCustomView);
            waterMark.handleClick(PicViewActivity.this, mCustomView);
        } else if (!showWaterMark) {
            if (waterMarkView != null) {
                waterMarkView.setVisibility(View.INVISIBLE);
            }
            return;
        } else {
            // Name fallback order: the org-specific name when orgId is positive, then the current
            // profile nick, then "". For example, with orgId 0 and profile nick "Li", the
            // watermark uses "Li".
            String nick = null;
            if (orgId > 0) {
                nick = UserProfileManager.getInstance().getOrgUserName(orgId);
            }
            if (TextUtils.isEmpty(nick)) {
                UserProfileExtensionObject userObj = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                if (userObj != null) {
                    nick = userObj.nick;
                }
            }
            if (nick == null) {
                nick = "";
            }
            String mobile = UserProfileManager.getInstance().getMobile();
            if (mobile == null) {
                mobile = "";
            }

            // The helper returns the view it drew on, and that view is kept so onResume and later
            // calls can show or hide the same view.
            waterMarkView = UiUtils.applyBackground(this, waterMarkView, nick, mobile);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a view that already exists is made visible again. If showWaterMark is on but no
        // text watermark has been created yet, nothing happens here.
        if (showWaterMark && waterMarkView != null && waterMarkView.getVisibility() != View.VISIBLE) {
            waterMarkView.setVisibility(View.VISIBLE);
        }

        // Marks are redrawn on every resume, for the fragment and message current at that moment.
        if (isTangleMarkEnabled()) {
            tangleHelper.showMarks(this, currentFragment, currentMessage);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent leaves all current state untouched.
        if (intent == null) {
            return;
        }
        // setIntent must come first because applyIntent reads getIntent(). readLaunchArguments is
        // not rerun, so orientation, watermark flags, page args, bizType and the expiry fetch keep
        // their launch values.
        setIntent(intent);
        applyIntent();
        updateWindowFlags();
    }

    /**
     * Re-reads the per-intent mode and permission extras, resolves realm settings, then selects or
     * reuses the matching fragment and attaches it once. With no intent at all the activity
     * finishes without building a fragment.
     */
    private void applyIntent() {
        final Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }

        this.encryptMode = intent.getBooleanExtra("is_encrypt_fragment", false);
        this.pagingMode = intent.getBooleanExtra("is_paging_fragment", false);
        this.cacheListMode = intent.getBooleanExtra("is_cache_list", false);
        this.longClickDisabled = intent.getBooleanExtra("long_click_disable", false);
        this.orgId = intent.getLongExtra("org_id", 0L);
        // In cache-list mode the space files come from a cache looked up by key instead of
        // parcelable extras. That allows lists that are not passed through the intent itself.
        if (!this.cacheListMode) {
            this.spaceDoList = intent.getParcelableArrayListExtra("dentry_list");
        } else {
            String key = intent.getStringExtra("cache_key");
            this.spaceDoList = (ArrayList<SpaceDo>) SpaceInterface.getInterfaceImpl().getSpaceDoCache(key);
        }
        // Realm status is upgraded only from false to true. An org already flagged as realm by the
        // launch intent is not re-checked.
        if (this.orgId > 0 && !belongsToRealm) {
            belongsToRealm = RealmInterface.getInterfaceImpl().isMainRealmOrg(orgId);
            loadRealmSettings(belongsToRealm);
        }

        // This async check on the first space file can finish after the fragment bundle was built.
        // Its result then changes the menu permissions but not the bundle's save flag.
        if (spaceDoList != null && spaceDoList.size() > 0) {
                SpaceDo spaceDo = spaceDoList.get(0);
                RealmInterface.getInterfaceImpl().isRealmSpace(spaceDo, new Callback<Boolean>() {
                    @Override
                    public void onProgress(Boolean aBoolean, int progress) {
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        loadRealmSettings(aBoolean);
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }
                });
        }

        this.spaceAdmin = intent.getBooleanExtra("is_space_admin", false);
        this.checkSpaceAdmin = intent.getBooleanExtra("check_space_admin", false);
        this.mailAttachFlags = intent.getBooleanArrayExtra("mail_attach_urls");
        this.mailAttachNames = intent.getStringArrayExtra("mail_attach_names");
        burnChat = intent.getBooleanExtra("burnChat", false);
        forbidScreenShot = intent.getBooleanExtra("k_forbiden_screen_shot", false);
        fileName = intent.getStringExtra("file_name");
        findInChat = IntentExtras.getBoolean(intent, "intent_key_find_in_chat", false);
        finishOnViewButton = IntentExtras.getBoolean(intent, "intent_key_finish_when_click_view_button", false);
        fromSource = IntentExtras.getString(intent, "from");
        // attachFragment reads burnChat and saveToAlbumAllowed, which are set above, so this call
        // must stay after those assignments.
        attachFragment(intent);

        FragmentManager fm = this.getSupportFragmentManager();

        showRemove = intent.getBooleanExtra("showRemove", false);
        // Listeners are set on every intent because a reused fragment is the same object, and the
        // listeners should match the current activity state.
        currentFragment.setPageListener(viewClickListener);
        currentFragment.setPageChangeListener(pageChangeListener);

        // The list button is disabled in paging mode or when the intent asks to hide it.
        currentFragment.setOriginalMode2(!(pagingMode || intent.getBooleanExtra("hide_list_button", false)));
        currentFragment.setOriginEnabled(intent.getBooleanExtra("showOrigin", false));

        // The transaction runs only for a fragment not yet added. A reused fragment was already
        // updated in place by attachFragment.
        if (!currentFragment.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(AppResources14.id.fragment_container, currentFragment).commit();
        }
    }

    /**
     * Refreshes initialOrientation, then waits for the window to relayout at its new size before
     * telling the fragment to lay out its pictures again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // initialOrientation follows the current configuration, so intercept compares the
        // requested orientation with the one now on screen.
        if (newConfig != null) {
            this.initialOrientation = newConfig.orientation;
        }
        // The size is captured before the relayout. The listener fires only once both height and
        // width differ from these values: for example, 1080x2340 to 2340x1080 qualifies, while a
        // change in height alone keeps it waiting. It then removes itself so it runs only once.
        if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getViewTreeObserver() != null) {
            final int height = getWindow().getDecorView().getHeight();
            final int width = getWindow().getDecorView().getWidth();
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWindow() != null && getWindow().getDecorView() != null && getWindow().getDecorView().getViewTreeObserver() != null
                            && getWindow().getDecorView().getHeight() != height && getWindow().getDecorView().getWidth() != width) {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        currentFragment.onPicListChanged();
                    }
                }
            });
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dispatches taps on the fragment's controls by view id: list, save, like and
     * open-mark-editor. It also routes the fragment's photo callback to the long-press menu.
     */
    private BaseBrowserFragment.PageListener viewClickListener = new BaseBrowserFragment.PageListener() {
        @Override
        public void onItemAction(View view, final int index, PhotoObject object) {
            UserTracker.getStatistics().ctrlClicked("chat_image_view_grid_click");
            int viewId = view.getId();
            if (viewId == AppResources14.id.iv_pic_list) {
                UserTracker.getStatistics().ctrlClicked("img_view_page_list");
                // When launched with the finish-on-view flag, the list button backs out instead of
                // opening the list page.
                if (finishOnViewButton) {
                    onBackPressed();
                    return;
                }
                // All launch extras are copied so the list page receives the same fetcher and
                // flags. A copy error is only traced, and the list opens with whatever was copied.
                Bundle args = new Bundle();
                try {
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        args.putAll(PicViewActivity.this.getIntent().getExtras());
                    }
                }catch (Throwable e){
                    TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"error=", e.getMessage()}));
                }
                args.putBoolean("intent_key_find_in_chat", findInChat);
                // Encrypt mode passes the fetcher plus the fragment's message, and plain mode
                // prefers the photo array over the fetcher. In paging mode the list button does
                // nothing.
                if (encryptMode) {
                    EncryptPhotoObjectsFetcher fetcher = (EncryptPhotoObjectsFetcher)
                            getIntent().getSerializableExtra("photoList_fetcher");
                    Message message = (Message) currentFragment.getDataSource();
                    MainModuleInterface.getInterfaceImpl().nav2PicListPage(PicViewActivity.this, fetcher, message, args);
                } else if (!pagingMode) {
                    PhotoObject[] photos = (PhotoObject[]) getIntent().getSerializableExtra("photoList");
                    PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) getIntent().getSerializableExtra("photoList_fetcher");
                    if (photos != null) {
                        MainModuleInterface.getInterfaceImpl().nav2PicListPage(PicViewActivity.this, photos, object, args);
                    } else {
                        MainModuleInterface.getInterfaceImpl().nav2PicListPage(PicViewActivity.this, fetcher, object, args);
                    }
                }
            } else if (viewId == AppResources14.id.iv_pic_save) {
                UserTracker.getStatistics().ctrlClicked("img_view_page_save");
                // The mark check runs only when the mark feature is switched on, not disabled for
                // this page, the helper is ready, and the current message carries marks. Otherwise
                // the photo is saved directly.
                if (TangleManager.isGrayOpen() && !tangleMarkDisabled && tangleHelper.isReady() && currentMessage != null && MessageUtils.isTangleMarkMessage(currentMessage)) {
                    Callback<Integer> callback = new Callback<Integer>() {
                        @Override
                        public void onProgress(Integer data, int progress) {
                        }

                        @Override
                        public void onSuccess(Integer data) {
                            saveImageToAlbumFromMenu(index);
                        }

                        @Override
                        public void onException(String code, String reason) {

                        }
                    };
                    // Takes a DialogInterface and re-evaluates the fragment's control visibility.
                    // Any error while refreshing is ignored.
                    Callback<DialogInterface> refreshCallback = new Callback<DialogInterface>() {
                        @Override
                        public void onProgress(DialogInterface data, int progress) {
                        }

                        @Override
                        public void onSuccess(DialogInterface data) {
                            try {
                                if (currentFragment != null) {
                                    currentFragment.refreshControlVisibility();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {

                        }
                    };
                    tangleHelper.checkBeforeSave(currentMessage, PicViewActivity.this, currentFragment, callback, refreshCallback);
                } else {
                    saveImageToAlbumFromMenu(index);
                }
            } else if (viewId == AppResources14.id.iv_emotion_like) {
                UserTracker.getStatistics().ctrlClicked("img_view_page_like");
                // Liking needs message data, so nothing happens without a MessageStore fetcher or
                // a resolvable message.
                if (messageFetcher == null) {
                    return;
                }
                Message message = getMessageAt(index);
                if (message == null) {
                    return;
                }
                IMInterface.getInterfaceImpl().replyGoodLikeToMessage(message, new DataCallback2<Boolean>() {
                    @Override
                    public void onProgress(Boolean data, int progress) {

                    }

                    @Override
                    public void onDataReceived(Boolean data) {
                        // The UI is updated only while the activity is still alive, because the
                        // reply can arrive after it was closed.
                        if (ActivityUtils.isAlive(PicViewActivity.this)) {
                            boolean likeFlag = NumberUtils.toBoolean(data);
                            currentFragment.setLikeState(likeFlag);
                        }
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.log("PicViewActivity", StringUtils3.concat(new String[]{"replyGoodLikeEmotion onException code:", code, " msg:", msg}));
                    }
                });
            } else if (viewId == AppResources14.id.iv_emotion_open_mark_editor) {
                UserTracker.getStatistics().ctrlClicked("img_view_page_mark");
                // The index is captured at tap time, so the photo marked after a permission grant
                // is the one shown when the user tapped, even if the page changed meanwhile.
                final int curIndex = currentFragment.getCurrentIndex();
                if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
                    PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                        @Override
                        public void grant() {
                            currentFragment.downloadPhotoAt(curIndex, false, tangleHelper.createMarkCallback(PicViewActivity.this, currentMessage));
                        }

                        @Override
                        public void onDenied() {
                            super.onDenied();
                        }

                        @Override
                        public void onNeverAsk() {
                            super.onNeverAsk();
                        }
                    });
                } else {
                    currentFragment.downloadPhotoAt(curIndex, false, tangleHelper.createMarkCallback(PicViewActivity.this, currentMessage));
                }
            }
        }

        // The fragment calls this with the pressed photo. Long-press menus are suppressed when
        // long clicks are disabled or in burn chat.
        @Override
        public void onPhotoChanged(PhotoObject object) {
            if (longClickDisabled || burnChat) {
                return;
            } else {
                UserTracker.getStatistics().ctrlClicked("img_view_long_pressed");
                onPhotoLongPressed(object);
            }
        }
    };

    private PhotoViewPager.PageChangeListener pageChangeListener = new PhotoViewPager.PageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // With message data, tracks the selected message, warns when it is expired, reports the
        // click, feeds plugins and refreshes like and mark state. Without message data, it only
        // checks the photo's own expiry.
        @Override
        public void onPageSelected(int position) {
            if (messageFetcher != null) {
                currentMessage = getMessageAt(position);
                if (isMessageExpired(currentMessage)) {
                    ActivityUtils.showToast(AppResources14.string.dt_im_image_expire_tips);
                }


                if (currentMessage != null) {
                    if (currentMessage.conversation() != null) {
                        IMInterface.getInterfaceImpl().sendMsgClickInteraction(currentMessage.conversation().conversationId(), currentMessage.messageId());
                        // Plugin context is dispatched only for messages that belong to a
                        // conversation.
                        pluginRegistry.dispatchContext(new AbstractPicViewPlugin.PluginContext(currentMessage));
                    }
                    boolean isLike = IMInterface.getInterfaceImpl().isMessageHasGookLike(currentMessage);
                    currentFragment.setLikeState(isLike);
                    // The fragment's "is_enable_tangle_mark" argument is set only when the remote
                    // switch is also on. It is removed again, with a control refresh, when marks
                    // do not apply to the newly selected message.
                    if (isTangleMarkEnabled()) {
                        if (currentFragment != null && currentFragment.getArguments() != null && isTangleMarkGrayOn()) {
                            try {
                                currentFragment.getArguments().putBoolean("is_enable_tangle_mark", true);
                                currentFragment.refreshControlVisibility();
                            } catch (Exception e) {
                                MiniLogger.traceTangle("PicViewActivity", new Object[]{"mFragment.onStart() error " + e.getMessage()});
                            }
                        }
                        tangleHelper.showMarks(PicViewActivity.this, currentFragment, currentMessage);
                    } else {
                        if (currentFragment != null && currentFragment.getArguments() != null && currentFragment.getArguments().getBoolean("is_enable_tangle_mark")) {
                            currentFragment.getArguments().remove("is_enable_tangle_mark");
                            currentFragment.refreshControlVisibility();
                        }
                    }
                }
            } else if (currentFragment != null) {
                PhotoObject object = currentFragment.getCurrentPhoto();
                if (isPhotoExpired(object)) {
                    ActivityUtils.showToast(AppResources14.string.dt_im_image_expire_tips);
                }
            }
            // In paging mode each photo decides its own watermark, and each space-file page
            // re-checks realm settings. For this reason refreshWaterMark is re-run on every page
            // change.
            if (pagingMode) {
                PhotoObject object = currentFragment.getCurrentPhoto();
                showWaterMark = PhotoRestrictions.needsWaterMark(object);
                refreshWaterMark();
                Object extra = currentFragment.getExtra();
                if (extra instanceof SpaceDo) {
                    checkRealmSpace((SpaceDo) extra);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The current photo's id is preferred. The index is used only when the fragment has no current
     * photo, so the index passed in by the like tap is normally ignored.
     */
    private Message getMessageAt(int index) {
        PhotoObject object = currentFragment.getCurrentPhoto();
        return (object != null) ? messageFetcher.getMessageById(object.id) : messageFetcher.getMessage(index);
    }

    /**
     * Paging mode shows the space-file menu built here, and only for space-file pages. Other modes
     * show the provider-built menu unless entries are hidden or the photo has expired.
     */
    private void onPhotoLongPressed(PhotoObject object) {
        if (object == null) {
            return;
        }

        if (pagingMode) {
            Object extra = currentFragment.getExtra();
            if (extra instanceof SpaceDo) {
                SpaceDo spaceDo = (SpaceDo) extra;
                buildSpaceMenu(object, spaceDo);
            }
            return;
        }

        boolean spaceLocalPic = isPhotoExpired(object);

        // Presence of the "all_enters_hide" key is enough to hide the menu; its value is never
        // read.
        boolean hideMenu = allEntersHidden || spaceLocalPic;
        if (object.extension != null) {
            hideMenu |= object.extension.containsKey("all_enters_hide");
        }

        if (!hideMenu) {
            showPicViewMenu(object);
        }
    }

    /**
     * True only when the photo extension maps "open_crypto" to exactly "1". Null photos or
     * extensions give false.
     */
    private boolean isOpenCrypto(PhotoObject object) {
        if (object != null && object.extension != null && TextUtils.equals(object.extension.get("open_crypto"), "1")) {
            return true;
        }
        return false;
    }

    /**
     * Shows nothing for an empty adapter. Each item's id is a string resource id, and onClick
     * dispatches on it. position is the fragment index captured when the menu was built, and
     * cookie is the original-URL Cookie header or null.
     */
    private void showItemMenuDialog(final PhotoObject photo, final SpaceDo spaceDo, final int position, final DingtalkMenuAdapter adapter, final String cookie) {
        if (adapter.getCount() > 0) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Indices outside the adapter are ignored.
                    if (which < 0 || which >= adapter.getCount()) {
                        return;
                    }
                    MenuItem2 item = (MenuItem2) adapter.getItem(which);
                    SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                    Bundle args = new Bundle();
                    if (item.id == AppResources14.string.chat_menu_forward) {
                        UserTracker.getStatistics().ctrlClicked("chat_image_view_transmit");
                        // Open-crypto photos are forwarded with choose mode 1 and others with 0.
                        // The menu seed from the launch intent is passed along unchanged.
                        if (isOpenCrypto(photo)) {
                            args.putInt("choose_mode", 1);
                        } else {
                            args.putInt("choose_mode", 0);
                        }
                        args.putLong("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
                        if (photo != null) {
                            if (photo.extension != null && photo.extension.containsKey("conversation_id")) {
                                args.putString("conversation_id", photo.extension.get("conversation_id"));
                            }
                            IMInterface.getInterfaceImpl().nav2MsgForwardPage(PicViewActivity.this, String.valueOf(photo.id), args);
                        }
                    } else if (item.id == AppResources14.string.save_to_phone) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_save");
                        // Same gate as the save button. Here the index to save comes from the
                        // callback's data instead of the menu position.
                        if (TangleManager.isGrayOpen() && !tangleMarkDisabled && tangleHelper.isReady() && currentMessage != null && MessageUtils.isTangleMarkMessage(currentMessage)) {
                            Callback<Integer> callback = new Callback<Integer>() {
                                @Override
                                public void onProgress(Integer data, int progress) {

                                }

                                @Override
                                public void onSuccess(Integer data) {
                                    saveImageToAlbum(data.intValue());
                                }

                                @Override
                                public void onException(String code, String reason) {
                                }
                            };
                            tangleHelper.checkBeforeSave(currentMessage, PicViewActivity.this, currentFragment, callback, null);
                        } else {
                            saveImageToAlbum(position);
                        }
                    } else if (item.id == AppResources14.string.dt_photo_edit) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_edit");
                        if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
                            PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                                @Override
                                public void grant() {
                                    currentFragment.downloadPhotoAt(position, false, editCallback);
                                }

                                @Override
                                public void onDenied() {
                                    super.onDenied();
                                }

                                @Override
                                public void onNeverAsk() {
                                    super.onNeverAsk();
                                }
                            });
                        } else {
                            currentFragment.downloadPhotoAt(position, false, editCallback);
                        }
                    } else if (item.id == AppResources14.string.dt_collaborative_image_mark) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_mark_together");
                        // Clears the new-feature hint for collaborative marking once the item is
                        // used.
                        PreferenceStore.putBoolean("k_point_tangle_mark_img_txt", false);
                        if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
                            PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                                @Override
                                public void grant() {
                                    currentFragment.downloadPhotoAt(position, false, tangleHelper.createMarkCallback(PicViewActivity.this, currentMessage));
                                }

                                @Override
                                public void onDenied() {
                                    super.onDenied();
                                }

                                @Override
                                public void onNeverAsk() {
                                    super.onNeverAsk();
                                }
                            });
                        } else {
                            currentFragment.downloadPhotoAt(position, false, tangleHelper.createMarkCallback(PicViewActivity.this, currentMessage));
                        }
                    } else if (item.id == AppResources14.string.chat_menu_barcode_identity) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_extract_QRCode");
                        Object result = item.data;
                        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(PicViewActivity.this, result, true, null);
                    } else if (item.id == AppResources14.string.user_favorite) {
                        // Favoriting needs the current message. Encrypted and space messages are
                        // refused with a message to the user.
                        if (currentMessage == null) {
                            TraceUtil.trace("im", "PicView", "tryShowMenuDialog onDataReceived success.");
                            return;
                        }
                        if (MessageUtils2.isEncryptMessage(currentMessage) || MessageUtils2.isSpaceMessage(currentMessage)) {
                            ActivityUtils.showText(PicViewActivity.this.getString(AppResources14.string.dt_encrypt_message_can_not_favorite));
                            return;
                        }
                        openMessageTag(currentMessage);
                    } else if (item.id == AppResources14.string.space_save) {

                        Map<String, String> utSpec = new HashMap<String, String>();
                        utSpec.put("type", "3");
                        UserTracker.getStatistics().ctrlClicked("chat_image_save_to_space", utSpec);

                        // A space file is saved by its own entry. Otherwise a file name is derived
                        // from the photo, given an extension built from the cookie and
                        // photo.filename when it lacks one, and validated. It is then saved either
                        // personally (orgId 0) or under the org.
                        if (spaceDo != null) {
                            spaceInterface.navForSave(PicViewActivity.this, spaceDo, 0L);
                        } else {
                            String fileName = MessageUtils.getFileName(photo);
                            if (fileName != null && !FileNameUtils.hasExtension(fileName)) {
                                fileName = MessageUtils.buildFileName(fileName, cookie, photo.filename);
                            }

                            if (!FileNameUtils.isValid(fileName)) {
                                ActivityUtils.showToast(AppResources14.string.cmail_err_file_name_illegal);
                                return;
                            }
                            if (mailAttachmentMode) {
                                UserTracker.getStatistics().ctrlClicked("mail_attachments_saveto_space_click");
                            }
                            if (orgId == 0) {
                                spaceInterface.navForSave(PicViewActivity.this, UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject(), null, fileName);
                            } else {
                                spaceInterface.navForSave(PicViewActivity.this, orgId, null, fileName, spaceInterface.getEventListener());
                            }
                        }

                    } else if (item.id == AppResources14.string.cspace_menu_forward_email) {
                        if (spaceDo != null) {
                            ArrayList<SpaceDo> list = new ArrayList<SpaceDo>(1);
                            list.add(spaceDo);
                            MailInterface.getInterfaceImpl().nav2WriteMail(PicViewActivity.this, orgId, list, null);
                        }
                    } else if (item.id == AppResources14.string.space_file_forward) {
                        // A missing or "0" org on the space file is filled in from its space id
                        // when the lookup returns a positive value. For example, "" with a lookup
                        // result of 123 becomes "123"; a result of 0 leaves "".
                        if (spaceDo != null) {
                            long toOrgId;
                            if (TextUtils.isEmpty(spaceDo.orgId) || "0".equals(spaceDo.orgId)) {
                                long orgId = SpaceInterface.getInterfaceImpl().getOrgIdBySpaceId(spaceDo.spaceId);
                                if (orgId > 0) {
                                    spaceDo.orgId = Long.toString(orgId);
                                }
                            }

                            // The activity's org id wins when set. Otherwise the space file's org
                            // is parsed, and an unparsable or empty value gives 0.
                            if (PicViewActivity.this.orgId == 0) {
                                try {
                                    if (!TextUtils.isEmpty(spaceDo.orgId)) {
                                        toOrgId = Long.parseLong(spaceDo.orgId);
                                    } else {
                                        toOrgId = 0;
                                    }
                                } catch (NumberFormatException e) {
                                    toOrgId = 0;
                                    e.printStackTrace();
                                }
                            } else {
                                toOrgId = PicViewActivity.this.orgId;
                            }
                            ArrayList<SpaceDo> list = new ArrayList<SpaceDo>();
                            list.add(spaceDo);

                            Bundle chatArgs = new Bundle();
                            chatArgs.putInt("com.workapp.choose.pictire.orientation", photo.orientation);
                            chatArgs.putSerializable("message", currentMessage);
                            spaceInterface.navToSendChat(PicViewActivity.this, toOrgId, list, chatArgs);
                        } else if (mailAttachmentMode) {
                            String photoUrl = currentFragment.getPhotoUrlAt(position);
                            if (!TextUtils.isEmpty(photoUrl)) {
                                Bundle chatArgs = new Bundle();
                                chatArgs.putString("space_transfer_src", "mail");
                                spaceInterface.navToSendChat(PicViewActivity.this, fileName, photoUrl, chatArgs);
                            }
                        }
                    } else if (item.id == AppResources14.string.space_file_rename) {
                        // The viewer finishes before navigating. The rename page receives the
                        // SpaceDo under "data" and an org id parsed from the file, with 0 on an
                        // empty or unparsable value.
                        if (spaceDo != null) {
                            finish();
                            args.putParcelable("data", spaceDo);
                            long toOrgId;
                            if (TextUtils.isEmpty(spaceDo.orgId)) {
                                toOrgId = 0;
                            } else {
                                try {
                                    if (!TextUtils.isEmpty(spaceDo.orgId)) {
                                        toOrgId = Long.parseLong(spaceDo.orgId);
                                    } else {
                                        toOrgId = 0;
                                    }
                                } catch (NumberFormatException e) {
                                    toOrgId = 0;
                                    e.printStackTrace();
                                }
                            }
                            spaceInterface.navToRename(PicViewActivity.this, toOrgId, args, null);
                        }
                    } else if (item.id == AppResources14.string.space_file_move) {
                        if (spaceDo != null) {
                            // Move and delete also close the viewer first. Both use the same
                            // parse-or-0 org id rule as rename.
                            finish();
                            ArrayList<SpaceDo> list = new ArrayList<SpaceDo>();
                            list.add(spaceDo);
                            long toOrgId;
                            try {
                                if (!TextUtils.isEmpty(spaceDo.orgId)) {
                                    toOrgId = Long.parseLong(spaceDo.orgId);
                                } else {
                                    toOrgId = 0;
                                }
                            } catch (NumberFormatException e) {
                                toOrgId = 0;
                                e.printStackTrace();
                            }
                            spaceInterface.navToSpace(PicViewActivity.this,
                                    toOrgId,
                                    4,
                                    spaceDo.spaceId,
                                    null,
                                    null,
                                    list,
                                    null,
                                    true,
                                    true,
                                    null,
                                    null,
                                    4,
                                    false
                            );
                        }
                    } else if (item.id == AppResources14.string.space_file_delete) {
                        if (spaceDo != null) {
                            finish();
                            ArrayList<SpaceDo> list = new ArrayList<SpaceDo>();
                            list.add(spaceDo);
                            long toOrgId;
                            try {
                                if (!TextUtils.isEmpty(spaceDo.orgId)) {
                                    toOrgId = Long.parseLong(spaceDo.orgId);
                                } else {
                                    toOrgId = 0;
                                }
                            } catch (NumberFormatException e) {
                                toOrgId = 0;
                                e.printStackTrace();
                            }
                            spaceInterface.deleteSpaceDoList(spaceInterface.getClientId(toOrgId), list);

                        }
                    } else if (item.id == AppResources14.string.preview_menu_delete) {
                        // Records the selected photo in photoCache, so onDestroy includes its URL
                        // in the remove broadcast.
                        onPhotoLoaded(currentFragment.getSelectedPhoto());
                    } else if (item.id == AppResources14.string.dt_im_find_in_chat) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_locate_in_chat");
                        // Locating in chat needs both a conversation id in the extension and a
                        // positive photo id. The rewritten intent anchors on that message and
                        // turns off find-in-chat, view-all, the title bar button and the input
                        // panel, and clears all intent flags.
                        if (photo != null && photo.extension != null) {
                            String conversationId = photo.extension.get("conversation_id");
                            if (!TextUtils.isEmpty(conversationId) && photo.id > 0) {
                                IMInterface.getInterfaceImpl().navToConversationPage(PicViewActivity.this, conversationId, new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("anchor_id", photo.id);
                                        intent.putExtra("intent_key_find_in_chat", false);
                                        intent.putExtra("is_disable_view_all", true);
                                        intent.putExtra("intent_key_hide_title_bar_right_button", true);
                                        intent.putExtra("intent_key_hide_input_panel", true);
                                        intent.setFlags(0);
                                        return intent;
                                    }
                                });
                            }
                        }
                    } else if (item.id == AppResources14.string.dt_cspace_action_print) {
                        // The loading dialog is shown as soon as the callback is created, and both
                        // callback outcomes dismiss it.
                        DataCallback2<String> printCallback = createPrintCallback();
                        if (spaceDo != null) {
                        SpaceInterface.getInterfaceImpl().genPrintUrlForSpaceFilePreview(spaceDo.spaceId, spaceDo.fileId, spaceDo.isEncrypt(), "a2o5v.12290095.1.MorePrint", printCallback);

                        } else if (photo != null) {
                            // URL fallback order is origin, url, big, then small; the query string
                            // is then dropped. For example, "a/b.png?w=1" becomes "a/b.png". The
                            // check for index greater than 0 leaves a URL that starts with "?"
                            // unchanged.
                            String url = photo.originUrl;
                            if (TextUtils.isEmpty(url)) {
                                url = photo.url;
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = photo.bigUrl;
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = photo.smallUrl;
                            }
                            if (!TextUtils.isEmpty(url)) {
                                int index = url.indexOf("?");
                                if (index > 0) {
                                    url = url.substring(0, index);
                                }
                            }

                            SpaceInterface.getInterfaceImpl().genPrintUrlForImagePreview(MediaUrlResolver2.normalizeUrl(url), "a2o5v.12290095.1.MorePrint", printCallback);

                        }
                    } else if (item.id == AppResources14.string.dt_common_comments) {
                        if (spaceDo != null) {
                            SpaceInterface.getInterfaceImpl().navToCommentPage(PicViewActivity.this, spaceDo.fileId, spaceDo.spaceId, 0, spaceDo.title);
                        }
                    } else if (item.id == AppResources14.string.dt_cspace_file_like) {
                        if (spaceDo != null) {
                            likeSpaceFile(spaceDo);
                        }
                    } else if (item.id == AppResources14.string.extract_img_txt) {
                        if (currentFragment != null) {
                            PreferenceStore.putBoolean("k_point_extract_img_txt", false);
                            UserTracker.getStatistics().uploadClickPropsWithSpmD("extractingPicturetext");
                            if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
                                PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                                    @Override
                                    public void grant() {
                                        currentFragment.downloadPhotoAt(position, false, ocrCallback);
                                    }

                                    @Override
                                    public void onDenied() {
                                        super.onDenied();
                                    }

                                    @Override
                                    public void onNeverAsk() {
                                        super.onNeverAsk();
                                    }
                                });
                            } else {
                                currentFragment.downloadPhotoAt(position, false, ocrCallback);
                            }
                        }
                    } else if (item.id == AppResources14.string.dt_me_chat_send_myself) {
                        UserTracker.getStatistics().ctrlClicked("img_view_menu_send_to_myself");
                        long uid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                        // The same uid is passed on both sides, so this targets the user's single
                        // chat with themselves.
                        final String text = ConversationUtils2.getSingleConversationId(uid, uid);
                        if (null != spaceDo) {
                            long toOrgId;
                            if (TextUtils.isEmpty(spaceDo.orgId) || "0".equals(spaceDo.orgId)) {
                                long orgId = SpaceInterface.getInterfaceImpl().getOrgIdBySpaceId(spaceDo.spaceId);
                                if (orgId > 0) {
                                    spaceDo.orgId = Long.toString(orgId);
                                }
                            }

                            // The local orgId declared above is scoped to its block. Here orgId is
                            // the activity field, so a positive activity org also overwrites
                            // spaceDo.orgId before forwarding.
                            if (orgId == 0) {
                                try {
                                    if (!TextUtils.isEmpty(spaceDo.orgId)) {
                                        toOrgId = Long.parseLong(spaceDo.orgId);
                                    } else {
                                        toOrgId = 0;
                                    }
                                } catch (NumberFormatException e) {
                                    toOrgId = 0;
                                    e.printStackTrace();
                                }
                            } else {
                                toOrgId = orgId;
                                spaceDo.orgId = Long.toString(orgId);
                            }
                            MessageForwardObject forwardObject = new MessageForwardObject(text, toOrgId, spaceDo, photo.orientation);
                            forwardObject.setMessage(currentMessage);
                            IMInterface.getInterfaceImpl().forwardMsg(PicViewActivity.this, forwardObject);
                        } else if (null != photo && photo.id > 0) {
                            String fromConversationId = null;
                            if (photo.extension != null && photo.extension.containsKey("conversation_id")) {
                                fromConversationId = photo.extension.get("conversation_id");
                            }
                            IMInterface.getInterfaceImpl().forwardMsg(PicViewActivity.this, new MessageForwardObject(
                                    fromConversationId, text, photo.id, getIntent().getLongExtra("intent_key_menu_seed", 0L)));
                        } else {
                            TraceUtil.trace("im", "PicView", StringUtils3.concat(new String[]{"dt_me_chat_send_myself:fail:", String.valueOf(spaceDo), ":", String.valueOf(photo)}));
                        }
                    } else if (item.id == AppResources14.string.dt_classroom_alias_video_tutorial) {
                        //创建课堂
                        PreferenceStore.putBoolean("k_point_online_class", false);
                        UserTracker.getStatistics().ctrlClicked("classroom_image_preview_popup_create_classroom");
                        new ClassroomCreator().createClassroom(new ClassroomCreator.ClassroomParams(PicViewActivity.this, currentMessage));
                    }
                }
            });
            builder.show().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Saves the photo at index through the fragment's load-with-save call, first asking for write
     * permission if it is missing. The save runs only after a grant.
     */
    private void saveImageToAlbum(final int index) {
        UserTracker.getStatistics().ctrlClicked("chat_image_save_to_album");
        if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
            PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                @Override
                public void grant() {
                    currentFragment.loadPhotoAt(index, true);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                }
            });
        } else {
            currentFragment.loadPhotoAt(index, true);
        }
    }

    /**
     * Same flow as saveImageToAlbum. The fragment's save button uses this one, directly or after
     * the mark check.
     */
    private void saveImageToAlbumFromMenu(final int index) {
        UserTracker.getStatistics().ctrlClicked("chat_image_save_to_album");
        if (!PermissionManager2.hasPermissions((Context) PicViewActivity.this, writePermissions)) {
            PermissionManager2.requestPermissionsWithCallback(PicViewActivity.this, 1041, writePermissions, new AbstractPermissionListener() {
                @Override
                public void grant() {
                    currentFragment.loadPhotoAt(index, true);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                }
            });
        } else {
            currentFragment.loadPhotoAt(index, true);
        }
    }

    /**
     * Shows the loading dialog immediately, so the caller must issue the print request right after
     * creating this callback. On success it opens the returned print page in a web view.
     */
    private DataCallback2<String> createPrintCallback() {
        showLoadingDialog();
        return CallbackProxy.wrap(new DataCallback2<String>() {
            @Override
            public void onProgress(String data, int progress) {

            }

            @Override
            public void onDataReceived(String data) {
                PicViewActivity.this.dismissLoadingDialog();
                WebViewInterface webViewInterface = WebViewInterface.getInterfaceImpl();
                webViewInterface.nav2WebView(PicViewActivity.this, data, getString(AppResources14.string.dt_cspace_action_print));
            }

            @Override
            public void onException(String code, String msg) {
                PicViewActivity.this.dismissLoadingDialog();
                ActivityUtils.showError(code, msg);
            }
        }, DataCallback2.class, this);
    }

    @Override
    public void showLoadingDialog() {
    }


    @Override
    public void dismissLoadingDialog() {
    }

    /**
     * Builds the provider-driven menu for a non-paging long press. Any throwable from building or
     * showing it is traced, so a failing provider cannot crash the long press.
     */
    private void showPicViewMenu(PhotoObject photo) {
        if (photo == null) {
            return;
        }

        try {
            PhotoMenuContext menuContext = buildMenuContext(photo);
            addMenuPlugins(menuContext);
            // The dialog is skipped only when both item lists are empty and debug logging is
            // enabled. With logging off, the dialog is shown regardless.
            if (CollectionUtils3.isEmpty(menuContext.menuItems) && CollectionUtils3.isEmpty(menuContext.extraMenuItems)
                    && DebugConfig.isDebugLogEnabled()) {
                TraceUtil.trace("im", "PicView", "[showPicViewMenu]No matched plugin found.");
            } else {
                showMenuDialog(menuContext);
            }
        } catch (Throwable t) {
            TraceUtil.trace("im", "PicView", "showPicViewMenu error: " + t.getMessage());
        }
    }

    /**
     * Copies the activity's launch flags, intent values and current message onto the context that
     * every menu provider reads. Changing which activity value feeds which context field changes
     * the behaviour of every provider.
     */
    private PhotoMenuContext buildMenuContext(PhotoObject photoObject) {
        PhotoMenuContext menuContext = new PhotoMenuContext();
        // 业务相关上下文
        menuContext.photoObject = photoObject;
        menuContext.viewCallback = this;
        menuContext.browserFragment = currentFragment;

        // image view flags
        menuContext.canDelete = showRemove;
        menuContext.isVideo = saveToAlbumAllowed;
        menuContext.isImage = saveToPhoneHidden;
        menuContext.isEditable = forwardHidden;
        menuContext.isPrivate = checkSpaceAdmin;
        menuContext.conversationId = orgId;
        menuContext.canShare = saveSpaceHidden;
        menuContext.conversationCid = fileName;
        menuContext.hasOriginal = mailAttachmentMode;
        menuContext.isLoading = recognizeTextAllowed;

        // intention
        menuContext.sessionId = getIntent().getLongExtra("intent_key_menu_seed", 0L);
        menuContext.isFromChat = findInChat;
        menuContext.spaceFiles = spaceDoList;

        // other control flags
        menuContext.isEncrypted = spaceAdmin;
        menuContext.chatMessage = currentMessage;
        menuContext.isSourceRealm = belongsToRealm;
        menuContext.extraInfo = tangleHelper;
        menuContext.isMultiSelect = tangleMarkDisabled;

        // extension flags
        if (null != photoObject.extension) {
            menuContext.isImage |= photoObject.extension.containsKey("save_to_phone_enter_hide");
            menuContext.canShare |= photoObject.extension.containsKey("save_space_enter_hide");
            menuContext.isEditable |= photoObject.extension.containsKey("forward_enter_hide");
        }

        // calculate spaceFile
        int currentIndex = currentFragment.getCurrentIndex();
        Object dataSource = currentFragment.getDataSource();
        if (dataSource != null && dataSource instanceof Message) {
            Message message = (Message) dataSource;
            if (MessageUtils2.isSpaceMessage(message)) {
                menuContext.spaceFile = MessageUtils2.getSpaceDo(message);
                return menuContext;
            }
        }
        menuContext.spaceFile = (spaceDoList == null || spaceDoList.size() <= currentIndex) ? null : spaceDoList.get(currentIndex);

        // The Cookie header of the original URL is passed on only when removal is not offered.
        if (!showRemove) {
            Map<String, String> header = photoObject.originUrlHeader;
            if (header != null && header.containsKey("Cookie")) {
                menuContext.sourceId = header.get("Cookie");
            }
        }
        return menuContext;
    }

    /**
     * High-frequency providers fill menuItems and low-frequency providers fill extraMenuItems. All
     * providers from both groups go into menuProviders, so each of them is offered every click.
     */
    private void addMenuPlugins(PhotoMenuContext menuContext) {
        List<MenuItemProvider> providers;

        providers = HighFrequencyMenuContainer.getInstance().getMenuItems();
        collectMenuItems(menuContext, menuContext.menuItems, providers);
        menuContext.menuProviders.addAll(providers);

        providers = LowFrequencyMenuContainer.getInstance().getMenuItems();
        collectMenuItems(menuContext, menuContext.extraMenuItems, providers);
        menuContext.menuProviders.addAll(providers);
    }

    /**
     * Null providers, null items and empty results are skipped. A null target list or an empty
     * provider list adds nothing.
     */
    private void collectMenuItems(PhotoMenuContext menuContext, List<MenuItem2> items, List<MenuItemProvider> providers) {
        if (items == null || CollectionUtils3.isEmpty(providers)) {
            return;
        }
        for (MenuItemProvider mip : providers) {
            if (mip == null) {
                continue;
            }
            List<MenuItem2> list = mip.buildMenuItems(menuContext);
            if (!CollectionUtils3.isEmpty(list)) {
                for (MenuItem2 mi : list) {
                    if (mi != null) {
                        items.add(mi);
                    }
                }
            }
        }
    }

    /**
     * The dialog is stored on the context so providers can reach it. A click is passed to every
     * non-null provider, and each provider decides whether the item is its own.
     */
    public void showMenuDialog(final PhotoMenuContext menuContext) {
        PicOptionsMenuDialog optionsDialog = PicOptionsMenuDialog.newInstance(menuContext.menuItems, menuContext.extraMenuItems);
        menuContext.optionsDialog = optionsDialog;
        optionsDialog.setOnMenuItemClickListener(new PicOptionsMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem2 item) {
                if (item == null || CollectionUtils3.isEmpty(menuContext.menuProviders)) {
                    return;
                }
                for (MenuItemProvider mip : menuContext.menuProviders) {
                    if (mip != null) {
                        mip.onMenuItemClicked(item, menuContext);
                    }
                }
            }
        });
        optionsDialog.show(this);
    }

    /**
     * Caches the photo under its id narrowed to int. A second photo with the same narrowed id
     * replaces the first.
     */
    @Override
    public void onPhotoLoaded(PhotoObject object) {
        if (object != null) {
            int id = 0;
            try {
                id = (int) object.id;
            } catch (Exception e) {

            }

            photoCache.put(id, object);
        }
    }

    /**
     * The callback is wrapped with the activity before the like request, and success or failure is
     * reported to the user.
     */
    private void likeSpaceFile(SpaceDo spaceDo) {
        DataCallback2<CommentIContentModel> callback = new DataCallback2<CommentIContentModel>() {
            @Override
            public void onProgress(CommentIContentModel data, int progress) {

            }

            @Override
            public void onDataReceived(CommentIContentModel data) {
                ActivityUtils.showToast(AppResources14.string.dt_comment_like_success);
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
            }
        };
        callback = UserTracker.wrapCallback(callback, DataCallback2.class, this);
        SpaceInterface.getInterfaceImpl().createNewLike(spaceDo.fileId, 0, spaceDo.spaceId, callback);
    }

    /**
     * Returns null when nothing was recorded, which lets onDestroy take its other branch. Each
     * entry's "index" is the photo id minus its position in the sparse array, ordered by key: for
     * example, ids 5 and 9 give 5 and 8.
     */
    private JSONArray buildPhotoJson() {
        JSONArray jsonArray = null;
        if (photoCache.size() > 0) {
            jsonArray = new JSONArray();
            try {
                int size = photoCache.size();
                for (int i = 0; i < size; i++) {
                    PhotoObject photoObject = photoCache.valueAt(i);
                    JSONObject json = new JSONObject();
                    json.put("index", photoObject.id - i);
                    json.put("url", photoObject.url);
                    jsonArray.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * A remove broadcast takes precedence. The close broadcast is sent only when nothing was
     * removed and the page came from "videoMeeting". Both are sent before the receiver is
     * unregistered.
     */
    @Override
    public void onDestroy() {
        JSONArray jsonArray = buildPhotoJson();
        if (jsonArray != null) {
            Intent intent = new Intent();
            intent.setAction("com.alibaba.laiwang.photokit.browser.remove");
            intent.putExtra("com.alibaba.laiwang.photokit.browser.remove.urls", jsonArray.toString());
            LocalBroadcastManager.getInstance(PicViewActivity.this).sendBroadcast(intent);
        }else if("videoMeeting".equalsIgnoreCase(fromSource)){
            Intent intent = new Intent();
            intent.setAction("com.alibaba.laiwang.photokit.browser.close");
            LocalBroadcastManager.getInstance(PicViewActivity.this).sendBroadcast(intent);
        }
        unregisterReceiver2();
        unregisterMessageListener();
        super.onDestroy();
    }

    /**
     * Copies the current bitmap on a new thread and decodes it on that same thread. A found code
     * is added to the adapter; otherwise checkQrCodeSync makes one more attempt.
     */
    private void checkQrCodeInBackground(final PhotoObject photo, final DingtalkMenuAdapter adapter, final SpaceDo spaceDo, final int position, final String cookie) {
        if (adapter == null || currentFragment == null || photo == null) {
            return;
        }
        ActivityUtils.newThread("PicViewActivity").start(new Runnable() {
            @Override
            public void run() {
                int index = currentFragment.getCurrentIndex();
                Bitmap bm = currentFragment.getBitmapAt(index);
                // A recycled bitmap is treated like a missing one, and no decode is attempted.
                if (bm == null || bm.isRecycled()) {
                    TraceUtil.log("PicView", "current bitmap null");
                } else {
                    Bitmap copyBm = bm;
                    // On API 23+ the decode task recycles the bitmap it is given, so a mutable
                    // copy is decoded and the fragment's displayed bitmap is left alone. Below 23
                    // the original is passed, and the task does not recycle it there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Bitmap.Config type;
                        copyBm = null;
                        try {
                            Bitmap.Config tmp = bm.getConfig();
                            type = tmp == null ? Bitmap.Config.ARGB_8888 : tmp;
                            copyBm = bm.copy(type, true);
                            if (copyBm == null) {
                                TraceUtil.log("PicView", "checkItemForQRCode bitmap copy null");
                            }
                        } catch (OutOfMemoryError e) {
                            TraceUtil.log("PicView", "checkItemForQRCode bitmap copy oom");
                            if (bm != null) {
                                try {
                                    int w = bm.getWidth();
                                    int h = bm.getHeight();
                                    // On out-of-memory, a downscaled copy is tried instead. For
                                    // example, a sample size of 2 turns a 4000x3000 bitmap into
                                    // 2000x1500. A sample size of 1 or less leaves copyBm null, so
                                    // no decode runs.
                                    int sub = ImageUtils.computeSampleSize(PicViewActivity.this, w, h, 0.5F);
                                    if (sub > 1) {
                                        TraceUtil.log("PicView", "checkItemForQRCode bitmap sample>1");
                                        copyBm = Bitmap.createScaledBitmap(bm, w / sub, h / sub, false);
                                    }
                                    if (copyBm == null) {
                                        TraceUtil.log("PicView", "checkItemForQRCode bitmap sample null");
                                    }
                                } catch (OutOfMemoryError e2) {
                                    TraceUtil.log("PicView", "checkItemForQRCode bitmap sample oom");
                                }
                            }
                        } catch (Throwable t) {
                            TraceUtil.log("PicView", StringUtils3.concat(new String[]{"checkItemForQRCode bitmap sample exception ", t.getMessage()}));
                        }
                    }
                    if (copyBm != null && !copyBm.isRecycled()) {
                        // run() is called directly, so decoding happens on this background thread,
                        // and the task posts its result back to the main thread.
                        new QrDecodeTask(new QrCallback() {
                            @Override
                            public void onResult(Object[] result) {
                                if (ActivityUtils.isAlive(PicViewActivity.this)) {
                                    if (result != null && result.length == 1 && result[0] != null) {
                                        // An empty adapter means showItemMenuDialog showed nothing
                                        // earlier, so the QR item alone now opens the dialog.
                                        // Otherwise the open list is just refreshed.
                                        boolean needShowDialog = adapter.getCount() > 0 ? false : true;
                                        adapter.addItem(new MenuItem2(AppResources14.string.chat_menu_barcode_identity, AppResources14.string.chat_menu_barcode_identity, null, result[0]), false);
                                        if (needShowDialog) {
                                            showItemMenuDialog(photo, spaceDo, position, adapter, cookie);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // A missing result triggers one retry through
                                        // checkQrCodeSync. A failure on that path ends the
                                        // attempt.
                                        checkQrCodeSync(photo, adapter, spaceDo, position, cookie);
                                    }
                                }
                            }
                        }, PicViewActivity.this, copyBm).run();
                    }
                }
            }
        });
    }

    /**
     * Copies the bitmap on the calling thread, then decodes on a new thread. Unlike the background
     * path, a failed decode here does not retry.
     */
    private void checkQrCodeSync(final PhotoObject photo, final DingtalkMenuAdapter adapter, final SpaceDo spaceDo, final int position, final String cookie) {
        if (adapter == null || currentFragment == null || photo == null) {
            return;
        }
        int index = currentFragment.getCurrentIndex();
        Bitmap bm = currentFragment.getBitmapAt(index);
        if (bm == null) {
            TraceUtil.log("PicView", "current bitmap null");
            return;
        } else {
            Bitmap copyBm = bm;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Bitmap.Config type;
                try {
                    Bitmap.Config tmp = bm.getConfig();
                    type = tmp == null ? Bitmap.Config.ARGB_8888 : tmp;
                    copyBm = bm.copy(type, true);
                    if (copyBm == null) {
                        TraceUtil.log("PicView", "checkItemForQRCode bitmap copy null");
                    }
                } catch (OutOfMemoryError e) {
                    TraceUtil.log("PicView", "checkItemForQRCode bitmap copy oom");
                    if (bm != null) {
                        try {
                            int w = bm.getWidth();
                            int h = bm.getHeight();
                            int sub = ImageUtils.computeSampleSize(PicViewActivity.this, w, h, 0.5F);
                            if (sub > 1) {
                                TraceUtil.log("PicView", "checkItemForQRCode bitmap sample>1");
                                copyBm = Bitmap.createScaledBitmap(bm, w / sub, h / sub, false);
                            }
                            if (copyBm == null) {
                                TraceUtil.log("PicView", "checkItemForQRCode bitmap sample null");
                            }
                        } catch (OutOfMemoryError e2) {
                            TraceUtil.log("PicView", "checkItemForQRCode bitmap sample oom");
                        }
                    }
                }
            }
            if (copyBm != null) {
                ActivityUtils.newThread("PicViewActivity").start(new QrDecodeTask(new QrCallback() {
                    @Override
                    public void onResult(Object[] result) {
                        // Results that arrive after the activity is destroyed are dropped.
                        if (!isDestroyed() && result != null && result.length == 1 && result[0] != null) {
                            boolean needShowDialog = adapter.getCount() > 0 ? false : true;
                            adapter.addItem(new MenuItem2(AppResources14.string.chat_menu_barcode_identity, AppResources14.string.chat_menu_barcode_identity, null, result[0]), false);
                            if (needShowDialog) {
                                showItemMenuDialog(photo, spaceDo, position, adapter, cookie);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, this, copyBm));
            }
        }

    }

    /**
     * Writes the save restriction, bizType and browsePicOpt into the intent's extras bundle, then
     * creates or reuses the fragment for the mode. Encrypt mode takes precedence over paging mode,
     * which takes precedence over plain browsing.
     */
    private void attachFragment(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Saving is disabled for burn chat or when realm settings forbid saving to the album.
            if (burnChat || !saveToAlbumAllowed) {
                bundle.putBoolean("is_disable_save", true);
            }
            if (!TextUtils.isEmpty(bizType)) {
                bundle.putString("biz_type", bizType);
            }
            bundle.putBoolean("browse_pic_opt", browsePicOpt);
        }
        if (encryptMode) {
            if (encryptFragment == null) {
                encryptFragment = EncryptPhotoFragment.newInstance(bundle);
            } else {
                encryptFragment.selectPhotoFromBundle(bundle);
            }
            currentFragment = encryptFragment;
        } else if (pagingMode) {
            if (pagingFragment == null) {
                pagingFragment = PagingPhotoFragment.newInstance(bundle);
            } else {
                pagingFragment.selectCurrentPhoto(bundle);
            }
            currentFragment = pagingFragment;

        } else {
            if (browserFragment == null) {
                browserFragment = BrowserFragment.newInstance(bundle);
            } else {
                browserFragment.selectCurrentPhoto(bundle);
            }
            currentFragment = browserFragment;
        }

        if (currentFragment != null) {
            currentFragment.setCloseInterceptor(this);
            // A positive expiry fetched earlier is applied here, so the fragment receives the
            // bound even when the fetch finished before the fragment existed.
            if (fileExpireTime > 0) {
                currentFragment.setBoundaryData(fileExpireTime);
            }
        }
    }

    /**
     * Adds FLAG_SECURE for burn chat or screenshot-forbidden pages and clears it otherwise, since
     * onNewIntent can switch between the two. It also lays the content out full screen, into the
     * display cutout on API 28+.
     */
    private void updateWindowFlags() {
        if (burnChat || forbidScreenShot) {
            // The flag is changed only when its current state differs from the wanted one.
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The content view must not fit system windows, or the full-screen flags above would
            // be padded back out.
            View v = findViewById(getContentId());
            if (v != null) {
                v.setFitsSystemWindows(false);
            }
        } catch (Throwable e) {
            TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"updateWindowFlag failed, error=", e.getMessage()}));
        }
    }

    /**
     * The fragment gets the first chance at back only while the orientation is unchanged from the
     * requested one. Otherwise the activity handles back directly.
     */
    @Override
    public void onBackPressed() {
        if (this.intercept()) {
            if (!currentFragment.handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean intercept() {
        // True when the requested orientation matches the one on screen. For example, a target of
        // landscape (2) with a portrait (1) screen gives false.
        return targetOrientation == initialOrientation;
    }

    /**
     * Listens locally for a result of creating a ding reminder and for close requests. Both are
     * compared against this page's own values before acting.
     */
    private void registerReceiver2() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_ding_create_result".equalsIgnoreCase(intent.getAction())) {
                    // A toast is shown only when the broadcast's seed equals this page's
                    // dingCreateSeed.
                    if (intent.getLongExtra("key_ding_create_result_seed", 0L) == dingCreateSeed) {
                        ActivityUtils.showToast(AppResources14.string.dt_ding_sent_success);
                    }
                }else if("com.alibaba.laiwang.photokit.browser.close".equalsIgnoreCase(intent.getAction())){
                    // A close request finishes the page only when this page has a doc room id and
                    // the broadcast names the same one.
                    if(null!=docRoomId&&null!=intent.getExtras()) {
                        String id = intent.getExtras().getString("doc_room_id");
                        if (docRoomId.equals(id)) {
                            finish();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_ding_create_result");
        intentFilter.addAction("com.alibaba.laiwang.photokit.browser.close");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Keeps the fetcher's copies of changed messages current. It swaps in an updated current
     * message only the first time that message gains mark info.
     */
    private void registerMessageListener() {
        messageListener = new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType dataType) {

            }

            @Override
            public void onRemoved(List<Message> messages) {

            }

            @Override
            public void onChanged(List<Message> messages) {
                if (null == messages || messages.isEmpty()) {
                    return;
                }
                if (messageFetcher == null) {
                    return;
                }
                for (Message msg : messages) {
                    messageFetcher.updateMessage(msg);
                    if (!TangleManager.isGrayOpen()) {
                        continue;
                    }
                    // The swap needs the same non-zero message id, new mark info on the incoming
                    // message and none on the held one. Later mark edits therefore do not trigger
                    // another redraw here.
                    if (isTangleMarkEnabled()
                            && currentMessage != null
                            && currentMessage.messageId() != 0
                            && msg != null
                            && currentMessage.messageId() == msg.messageId()
                            && !TextUtils.isEmpty(msg.extension("message_mark_info"))
                            && TextUtils.isEmpty(currentMessage.extension("message_mark_info"))) {
                        currentMessage = msg;
                        tangleHelper.showMarks(PicViewActivity.this, currentFragment, currentMessage);
                    }
                }
            }
        };
        IMEngine.getIMService(MessageService.class).addMessageListener(messageListener);
    }

    private void unregisterMessageListener() {
        if (messageListener != null) {
            IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
        }
    }

    /**
     * Only a MessageStore fetcher enables message features. Other fetcher types leave
     * messageFetcher null.
     */
    private void readMessageFetcher() {
        Object fetcher = getIntent().getSerializableExtra("photoList_fetcher");
        if (fetcher instanceof MessageStore) {
            messageFetcher = (MessageStore) fetcher;
        }
    }

    /**
     * An empty cid skips the fetch, leaving fileExpireTime at 0. On success the bound is applied
     * to the fragment, and a toast warns when the photo on screen has already expired.
     */
    private void fetchFileExpireTime(String cid) {
        if(TextUtils.isEmpty(cid)){
            return;
        }
        IMInterface.getInterfaceImpl().getFileExpiredTime(cid, UserTracker.wrapCallback(new Callback<Long>() {
            @Override
            public void onProgress(Long aLong, int progress) {
            }

            @Override
            public void onSuccess(Long aLong) {
                fileExpireTime = NumberUtils.toLong(aLong);
                if (fileExpireTime > 0 && currentFragment != null) {
                    currentFragment.setBoundaryData(fileExpireTime);
                    PhotoObject photoObject = currentFragment.getCurrentPhoto();
                    if (isPhotoExpired(photoObject)) {
                        ActivityUtils.showToast(AppResources14.string.dt_im_image_expire_tips);
                    }
                }
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.trace("img", "PicViewActivity", StringUtils3.concat(new String[]{"getFileExpireTime exception ", code, "reason ", msg}));
            }
        }, Callback.class, this));
    }

    /**
     * A null message is never expired. Otherwise, creation time is compared to fileExpireTime: for
     * example, 900 < 1000 counts as expired.
     */
    private boolean isMessageExpired(Message message) {
        if (message == null) {
            return false;
        }
        return message.createdAt() < fileExpireTime;
    }

    /**
     * An explicit "is_expired" extension value takes priority, and only the exact string "true"
     * means expired. Without that key, the photo's data timestamp is compared with fileExpireTime.
     */
    private boolean isPhotoExpired(PhotoObject photoObject) {
        if (photoObject == null) {
            return false;
        }
        if (null != photoObject.extension && photoObject.extension.containsKey("is_expired")) {
            return TextUtils.equals(photoObject.extension.get("is_expired"), String.valueOf(Boolean.TRUE));
        } else {
            return photoObject.data < fileExpireTime;
        }
    }

    /**
     * Realm pages read the two settings, each defaulting to true. Non-realm pages reset both to
     * true, so a later non-realm result undoes an earlier realm restriction.
     */
    private void loadRealmSettings(boolean isRealm) {
        if (isRealm) {
            saveToAlbumAllowed = RealmInterface.getInterfaceImpl().getSettingConfigBoolean("save_image_to_ablum", true);
            recognizeTextAllowed = RealmInterface.getInterfaceImpl().getSettingConfigBoolean("recognize_text", true);

        } else {
            saveToAlbumAllowed = true;
            recognizeTextAllowed = true;
        }
    }
    /**
     * Builds the space-file menu for paging mode. Expired photos get no menu. Forward,
     * extract-text, mail, save, edit, space-save and print items are each gated by photo
     * restrictions and file encryption; comments and like are always added.
     */
    private void buildSpaceMenu(final PhotoObject photo, final SpaceDo spaceDo) {
        if (photo == null || spaceDo == null) {
            return;
        }
        boolean expired = isPhotoExpired(photo);
        if (expired) {
            return;
        }

        final DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(this);
        // The index is captured once and reused by every action in this menu, even if the page
        // changes while the menu is open.
        final int position = currentFragment.getCurrentIndex();

        //可转发
        if (!PhotoRestrictions.isForwardForbidden(photo)) {
            adapter.addItem(new MenuItem2(AppResources14.string.space_file_forward, AppResources14.string.space_file_forward), false);
            if (IMInterface.getInterfaceImpl().enableMySpace()) {
                adapter.addItem(new MenuItem2(AppResources14.string.dt_me_chat_send_myself, AppResources14.string.dt_me_chat_send_myself), false);
            }
        }

        //可识别图片文字
        if (!PhotoRestrictions.isExtractTextForbidden(photo) && recognizeTextAllowed) {
            // The new-feature hint stays on until the extract-text action clears this preference.
            boolean newFeature = PreferenceStore.getBoolean("k_point_extract_img_txt", true);
            adapter.addItem(new MenuItem2(AppResources14.string.extract_img_txt, AppResources14.string.extract_img_txt, newFeature), false);
        }

        //可通过邮件转发
        if (!PhotoRestrictions.isMailForwardForbidden(photo) && !spaceDo.isEncrypt()) {
            adapter.addItem(new MenuItem2(AppResources14.string.cspace_menu_forward_email, AppResources14.string.cspace_menu_forward_email), false);
        }

        if (!PhotoRestrictions.isSaveForbidden(photo) && saveToAlbumAllowed) {
            //保存到相册
            adapter.addItem(new MenuItem2(AppResources14.string.save_to_phone, AppResources14.string.save_to_phone), false);
            //照片编辑
            adapter.addItem(new MenuItem2(AppResources14.string.dt_photo_edit, AppResources14.string.dt_photo_edit), false);

            // Mark menu items appear only when saving is allowed and marks apply to the current
            // message.
            if (isTangleMarkEnabled()) {
                tangleHelper.addMenuItem(photo, adapter);
            }
        }

        //保存到钉盘
        if (SpaceType2.isCp(spaceDo.spaceType) && !PhotoRestrictions.isSaveToSpaceForbidden(photo) && !spaceDo.isEncrypt()) {
            adapter.addItem(new MenuItem2(AppResources14.string.space_save, AppResources14.string.space_save), false);
        }

        // The Cookie header is kept for building a file name in the space-save action.
        String cookie = null;
        if (photo.originUrlHeader != null && photo.originUrlHeader.containsKey("Cookie")) {
            cookie = photo.originUrlHeader.get("Cookie");
        }
        //二维码
        checkQrCodeInBackground(photo, adapter, spaceDo, position, cookie);

        // 打印
        if (!PhotoRestrictions.isPrintForbidden(photo) && SpaceInterface.getInterfaceImpl().isSupportPrint(null, "png", true)
                && !spaceDo.isEncrypt()) {
            // Super realm users get the print item only when the exclusive strategy toggle reports
            // false. If the toggle answers after the dialog is shown, the item is added to the
            // list that is already open.
            if (RealmInterface.getInterfaceImpl().isSuperRealmUser()) {
                StrategyContext strategyContext = new StrategyContext();
                strategyContext.setSourceRealmContext(belongsToRealm);

                RealmInterface.getInterfaceImpl().interceptExclusiveStrategy("hookId", "home_im_image_print", strategyContext, new ToggleListener() {
                    @Override
                    public void onToggle(boolean b) {
                        if (!b) {
                            adapter.addItem(new MenuItem2(AppResources14.string.dt_cspace_action_print, AppResources14.string.dt_cspace_action_print), false);
                        } else {
                            TraceUtil.log(null, "print menu item hidden, exclusive user strategy intercept.");
                        }
                    }
                });
            } else {
                adapter.addItem(new MenuItem2(AppResources14.string.dt_cspace_action_print, AppResources14.string.dt_cspace_action_print), false);
            }
        }
        //支持评论
        adapter.addItem(new MenuItem2(AppResources14.string.dt_common_comments, AppResources14.string.dt_common_comments), false);
        //点赞
        adapter.addItem(new MenuItem2(AppResources14.string.dt_cspace_file_like, AppResources14.string.dt_cspace_file_like), false);
        // The QR check started above may finish later and append its item to this same adapter.
        showItemMenuDialog(photo, spaceDo, position, adapter, cookie);
    }

    private void checkRealmSpace(SpaceDo spaceDo) {
        RealmInterface.getInterfaceImpl().isRealmSpace(spaceDo, new Callback<Boolean>() {
            @Override
            public void onProgress(Boolean aBoolean, int progress) {
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                loadRealmSettings(aBoolean);
            }

            @Override
            public void onException(String code, String reason) {

            }
        });
    }

    /**
     * Combines the current message with the burn-chat and disable flags. It is re-evaluated on
     * every call, so it follows currentMessage as pages change.
     */
    private boolean isTangleMarkEnabled(){
        return MessageUtils.isTangleMarkEnabled(currentMessage,burnChat,tangleMarkDisabled);
    }

    /**
     * 灰度开关逻辑:
     * "im" : {
     * "show_tangle_mark_android": true
     * }
     */
    private boolean isTangleMarkGrayOn() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue("im", "show_tangle_mark_android", false);
    }

    // 打开消息的标签页
    private void openMessageTag(Message message) {
        // Tagging needs a message with a conversation and a positive id. The entity id joins the
        // message id and the conversation id with "~".
        if (message != null && message.conversation() != null && message.messageId() > 0) {
            GlobalTagEntityParam param = new GlobalTagEntityParam.Builder()
                    .setEntityType(GlobalTagEntityTypeEnum.ChatMsg.getEntityType())
                    .setEntityId(CommonUtils.getAppendString(message.messageId(), "~", message.conversation().conversationId()))
                    .setSubType(GlobalTagMsgSubTypeEnum.IM_IMAGE.getType())
                    .setSource(GlobalTagSourceEnum.IM_MSG_LIST.getSource())
                    .build();
            GlobalTagInterface tagInterface = GlobalTagInterface.getInterfaceImpl();
            if (tagInterface == null) {
                return;
            }
            tagInterface.nav2TagEntity(this, param);
        }
    }


    /**
     * Receives either a one-element array holding the decoded result or null when nothing was
     * decoded.
     */
    interface QrCallback {
        void onResult(Object[] result);
    }

    abstract static class QrTaskBase implements Runnable {
        protected QrCallback callback;

        /**
         * The callback is wrapped with the page only when both are given. Otherwise callback stays
         * null and decode results are dropped.
         */
        public QrTaskBase(QrCallback callback, Activity page) {
            if (callback != null && page != null) {
                this.callback = UserTracker.getCallbackFactory().newCallback(callback, QrCallback.class, page);
            }
        }
    }

    static class QrDecodeTask extends QrTaskBase {
        private Bitmap bitmap;

        public QrDecodeTask(QrCallback callback, Activity page, Bitmap bitmap) {
            super(callback, page);
            this.bitmap = bitmap;
        }

        /**
         * Decodes on the calling thread and posts the result to the main thread. On API 23+ the
         * finally block always recycles the bitmap, even when decoding throws, so callers must
         * pass a bitmap they own.
         */
        @Override
        public void run() {
            if (bitmap != null) {
                try {
                    // decode qr
                    final Object decoded = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(bitmap, false);
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (decoded != null) {
                                    callback.onResult(new Object[]{decoded});
                                } else {
                                    callback.onResult(null);
                                }
                            }
                        }
                    });
                } finally {
                    // recycle bitmap for API LEVEL >= 23
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        return pageArgs;
    }

    /**
     * Prefers the non-empty "ut_page_spm" value from the launch page args. Otherwise it returns
     * the fixed default.
     */
    @Override
    public String getPageSpmCnt() {
        if(pageArgs!=null){
            String args=pageArgs.get("ut_page_spm");
            if(!TextUtils.isEmpty(args)){
                return args;
            }
        }
        return "a2o5v.12696708";
    }

    /**
     * Same rule as getPageSpmCnt, using the "ut_page_name" key and its own default.
     */
    @Override
    public String getPageName() {
        if(pageArgs!=null){
            String name=pageArgs.get("ut_page_name");
            if(!TextUtils.isEmpty(name)){
                return name;
            }
        }
        return "Chat_Detail_MWPhotoBrowser";
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }
}
