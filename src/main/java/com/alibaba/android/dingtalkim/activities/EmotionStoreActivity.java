/*
 * Shows the emotion package store: a list of packages fetched from EmotionPackageManager, plus a
 * header with a banner, a search button and a recommend label when the store gray flag is on.
 * onCreate finds the views, adds the optional header, binds an adapter to the shared
 * packageObjects list, shows a loading dialog and starts the package and banner fetches. Their
 * callbacks refill that list or show the empty view, and swap the banner image. A status listener
 * registered with the manager redraws single package rows on the main thread, and onDestroy
 * removes it again. Clicks lead to the package detail page, the "my emotions" page, the banner's
 * action URL or the search page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.adapters.EmotionPackageListAdapter;
import com.alibaba.android.dingtalkim.models.EmotionPackageBannerObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkui.button.DtCarouselSearchButton;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import taurus.DataCallback2;
import taurus.EmotionPackageManager;
import taurus.IconDrawableFactory;
import taurus.ImGrayConfig;
import taurus.ImageLoader2;
import taurus.ImageUrlUtils;
import taurus.Logger3;
import taurus.MainThreadHandler;
import taurus.MessageUtils2;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.ActivityUtils;
import taurus.UserTracker;

public class EmotionStoreActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView packageList;
    private RimetListEmptyView emotionTitleBar;
    private EmotionPackageListAdapter packageAdapter;
    private List<EmotionPackageObject> packageObjects;
    private EmotionPackageManager.EmotionStatusListener emotionChangeCallback;
    private ImageView bannerImage;
    private EmotionPackageBannerObject bannerObject;
    private DtCarouselSearchButton searchButton;
    private TextView recommendLabel;
    /**
     * Read once when the activity is constructed. When false, no header is inflated, so
     * bannerImage, searchButton and recommendLabel stay null, and loadBanner and onClick never
     * touch them.
     */
    private boolean featureEnabled = ImGrayConfig.isEmotionStoreOptEnabled();
    private final int listMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header is added before the adapter is set, which older Android versions require.
        // setupListeners comes last because refreshPackage uses the adapter that setupPackageList
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.emotion_store);
        prepareLayout();
        setupTitle();
        initHeaderViews();
        setupPackageList();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // The manager keeps the listener until it is removed, so removing it here stops row
        // refreshes from reaching a destroyed activity. The broadcast then tells the chat screen
        // to show its keyboard again.
        EmotionPackageManager.getInstance().removeListener(emotionChangeCallback);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("intent_key_back_to_chat_msg_activity_show_keyboard"));
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onOptionsItemSelected checks for. Action flag 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS, so the settings icon always sits in the action bar.
        MenuItem menuItem = menu.add(0, 1, 0, null);
        menuItem.setIcon(IconDrawableFactory.createIconDrawable(ResourceIds.AltStringIds.icon_setting, ResourceIds.ColorIds.ui_common_theme_icon_bg_v2, false));
        menuItem.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            openMyEmotions();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header added with addHeaderView(View) has null data, so a tap on the banner header
        // yields null here and is ignored. Only real package rows open the detail page.
        if (parent != null) {
            Object data = parent.getItemAtPosition(position);
            if (data != null) {
                if (data instanceof EmotionPackageObject) {
                    openPackageDetail((EmotionPackageObject) data);
                }
            }
        }
    }

    private void prepareLayout() {
    }

    private void setupTitle() {
        mActionBar.setTitle(ResourceIds.AltStringIds.dt_im_emotion_activity_title_emotion_store);
    }

    private void initHeaderViews() {
        packageList = (ListView) findViewById(ResourceIds.IdRes.list_emotion_packages);
        emotionTitleBar = (RimetListEmptyView) findViewById(ResourceIds.IdRes.list_emotion_empty);
        if (featureEnabled) {
            View headerView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.emotion_store_header_view, null);
            packageList.addHeaderView(headerView);
            bannerImage = (ImageView) headerView.findViewById(ResourceIds.IdRes.img_banner);
            searchButton = (DtCarouselSearchButton) headerView.findViewById(ResourceIds.IdRes.btn_emotion_search);
            recommendLabel = (TextView) headerView.findViewById(ResourceIds.IdRes.tv_latest_recommend);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(ResourceUtils.getString(ResourceIds.AltStringIds.dt_search_emotion));
            int width = ActivityUtils.getScreenWidth((Context) this);
            // For a screen width of 1080 the banner becomes 1080 by 540. If the width is 0 or
            // less, the size from the layout XML is kept.
            if (width > 0) {
                // Banner keeps a 2:1 aspect ratio at full screen width
                int height = width / 2;
                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                bannerImage.setLayoutParams(layoutParams);
            }
            bannerImage.setOnClickListener(this);
            searchButton.setOnClickListener(this);
        }
    }

    private void setupPackageList() {
        // The adapter holds this same list object. The package callback clears and refills it in
        // place, then calls notifyDataSetChanged, so the list must never be replaced by a new one.
        packageObjects = new ArrayList<>();
        packageAdapter = new EmotionPackageListAdapter(this, packageObjects, EmotionPackageListAdapter.MODE.NORMAL);
        packageList.setAdapter(packageAdapter);
        // The dialog is dismissed by the package callback on success and on error. The banner
        // callback also dismisses it when a banner with an image arrives.
        showLoadingDialog();
        loadPackages();
        loadBanner();
    }

    private void loadBanner() {
        if (featureEnabled) {
            // The banner is fetched only when the header exists, since the callback writes to the
            // header views.
            EmotionPackageManager.getInstance().fetchBanners(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2() {
                @Override
                public void onProgress(Object object, int wealth) {
                }

                @Override
                public void onDataReceived(Object object) {
                    onBannerReceived((EmotionPackageBannerObject) object);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    // A failure is only logged. The banner and label keep the visibility the
                    // header layout gave them.
                    Logger3.log("EmotionStoreActivity", "getEmotionBannerList failed code=", errorCode, ", reason=", reason);
                }

                public void onBannerReceived(EmotionPackageBannerObject emotionPackageBannerObject) {
                    // A banner counts only if it has a non-empty imageMediaId. The image is
                    // reloaded only when that id differs from the last banner's, so a repeated
                    // fetch of the same banner does not reload it.
                    if (emotionPackageBannerObject != null && !TextUtils.isEmpty(emotionPackageBannerObject.imageMediaId)) {
                        EmotionStoreActivity.this.dismissLoadingDialog();
                        EmotionStoreActivity.this.bannerImage.setVisibility(View.VISIBLE);
                        EmotionStoreActivity.this.recommendLabel.setVisibility(View.VISIBLE);
                        if (EmotionStoreActivity.this.bannerObject == null || !TextUtils.equals(EmotionStoreActivity.this.bannerObject.imageMediaId, emotionPackageBannerObject.imageMediaId)) {
                            loadBannerImage(emotionPackageBannerObject.imageMediaId);
                        }
                        bannerObject = emotionPackageBannerObject;
                    } else {
                        Logger3.log("EmotionStoreActivity", "emotionPackageBannerObject == null || emotionPackageBannerObject.imageMediaId is empty");
                        EmotionStoreActivity.this.bannerImage.setVisibility(View.GONE);
                        EmotionStoreActivity.this.recommendLabel.setVisibility(View.GONE);
                        // A null or imageless result still replaces bannerObject. After that,
                        // openBannerDetail only logs instead of navigating.
                        bannerObject = emotionPackageBannerObject;
                    }
                }
            }, DataCallback2.class, this));
        }
    }

    private void loadPackages() {
        EmotionPackageManager.getInstance().fetchPackageList(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2() {
            @Override
            public void onProgress(Object object, int wealth) {
            }

            @Override
            public void onDataReceived(Object object) {
                onPackagesReceived((List<EmotionPackageObject>) object);
            }

            public void onPackagesReceived(List<EmotionPackageObject> emotionPackageObjects) {
                // The result can arrive after the activity has finished. Returning early avoids
                // touching the dialog and views of a dead activity.
                if (!ActivityUtils.isActivityAlive(EmotionStoreActivity.this)) {
                    return;
                }
                EmotionStoreActivity.this.dismissLoadingDialog();
                // A null or empty result shows the empty view with its image and text and hides
                // the list. Any rows from an earlier load stay in the adapter.
                if (emotionPackageObjects != null && emotionPackageObjects.size() > 0) {
                    EmotionStoreActivity.this.emotionTitleBar.setVisibility(View.GONE);
                    EmotionStoreActivity.this.packageList.setVisibility(View.VISIBLE);
                    EmotionStoreActivity.this.packageObjects.clear();
                    // With the org emotion flag on, org-emotion packages are dropped. For example,
                    // 5 received with 2 of them org packages shows 3 rows. If all of them are org
                    // packages, the list stays visible but has no rows, rather than showing the
                    // empty view.
                    if (ImGrayConfig.isOrgEmotionEnabled()) {
                        for (EmotionPackageObject packageObject : emotionPackageObjects) {
                            if (!packageObject.isOrgEmotion) {
                                EmotionStoreActivity.this.packageObjects.add(packageObject);
                            }
                        }
                    } else {
                        EmotionStoreActivity.this.packageObjects.addAll(emotionPackageObjects);
                    }
                    EmotionStoreActivity.this.packageAdapter.notifyDataSetChanged();
                } else {
                    EmotionStoreActivity.this.emotionTitleBar.setEmptyImageResource(ResourceIds.DrawableIds.icon_emotion_store_empty);
                    EmotionStoreActivity.this.emotionTitleBar.setEmptyTextContent(ResourceIds.AltStringIds.dt_emotion_store_empty);
                    EmotionStoreActivity.this.emotionTitleBar.setVisibility(View.VISIBLE);
                    EmotionStoreActivity.this.packageList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (!ActivityUtils.isActivityAlive(EmotionStoreActivity.this)) {
                    return;
                }
                EmotionStoreActivity.this.dismissLoadingDialog();
                // On error only a network toast appears. The list and the empty view keep their
                // state.
                ActivityUtils.showToast(ResourceIds.AltStringIds.network_error);
            }
        }, DataCallback2.class, this));
    }

    private void setupListeners() {
        // onRefresh and onInstalling do nothing. The other five status events redraw only the row
        // of the package they name.
        emotionChangeCallback = new EmotionPackageManager.EmotionStatusListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onInstalling(long packageId) {
            }

            @Override
            public void onInit(long packageId) {
                refreshPackage(packageId);
            }

            @Override
            public void onDownloadProgress(long packageId, int progress) {
                refreshPackage(packageId);
            }

            @Override
            public void onInstalled(long packageId) {
                refreshPackage(packageId);
            }

            @Override
            public void onError(long packageId, String errorMsg) {
                refreshPackage(packageId);
            }

            @Override
            public void onRemoved(long packageId) {
                refreshPackage(packageId);
            }
        };
        packageList.setOnItemClickListener(this);
        EmotionPackageManager.getInstance().addListener(emotionChangeCallback);
    }

    private void refreshPackage(final long packageId) {
        // Posting keeps the adapter update on the main thread, whatever thread the manager reports
        // status from.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                packageAdapter.refreshPackage(packageId);
            }
        });
    }

    private void openMyEmotions() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.chatapp.example/im/emotion_mine.html");
    }

    private void openPackageDetail(final EmotionPackageObject object) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.chatapp.example/page/emotion", new IntentRewriter() {

            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The detail page gets the whole package object as an extra, not just its id.
                intent.putExtra("intent_Key_emotion_package_data", object);
                return intent;
            }
        });
    }

    private void loadBannerImage(String bannerImagUrl) {
        int width = ActivityUtils.getScreenWidth((Context) this);
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        ImageLoader2.ImageOptionsBuilder builder = ImageLoader2.ImageOptionsBuilder.create();
        // The decoded width is capped at the screen width, matching the banner's layout width.
        builder.setAnimated(false).setRounded(false).setMaxWidth(width);
        // Adds the auth parameters for the custom emotion scene, so the image request for the
        // media id is authorised.
        MessageUtils2.applyAuthParams(builder, ImageUrlUtils.buildParams("CUSTOM_EMOTION", null, null, null));
        ImageLoader2.loadImage(this, this.bannerImage, bannerImagUrl, bannerImagUrl, magician, null, builder);
    }

    private void openSearch() {
        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(this, Uri.parse("chatapp://chatappclient/page/search_eapp?app_id=YOUR_APP_ID&full_page=pages%2Fhome%2Fhome%3FinstantSearch%3Dtrue"), null);
    }

    private void openBannerDetail() {
        // With no banner, or a banner without an actionUrl, the click is only logged.
        if (bannerObject == null || TextUtils.isEmpty(bannerObject.actionUrl)) {
            Logger3.log("EmotionStoreActivity", "navToBannerDetailPage mEmotionPackageBannerObject is null or actionUrl is empty");
        } else {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(this, Uri.parse(bannerObject.actionUrl), null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the banner and the search button get this listener, and only when the header was
        // inflated.
        int id = v.getId();
        if (id == ResourceIds.IdRes.img_banner) {
            openBannerDetail();
            UserTracker.getInstance().ctrlClicked("dt_im_emotion_store_search_click");
        } else if (id == ResourceIds.IdRes.btn_emotion_search) {
            openSearch();
            UserTracker.getInstance().ctrlClicked("dt_im_emotion_store_banner_click");
        }
    }
}
