package com.alibaba.taurus.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;

import taurus.AppContextHolder;
import taurus.AppUtils2;
import taurus.ConfigHelper;
import taurus.LogUploader;
import taurus.MainHandler;
import taurus.R;
import taurus.ResourceUtils;
import taurus.TaurusLog;
import taurus.TaurusSdk;
import taurus.UpgradeService;
import taurus.UriOpener;
import taurus.ViewClicks;
import taurus.WebPageController;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActionBarActivity implements View.OnClickListener {
    private ImageView appIcon;
    private TextView appDesc;
    private TextView whitePaperText;
    private String serviceUrl;
    private String privacyUrl;
    private String copyrightUrl;
    private TextView newVersionTitle;
    private TextView newVersionContent;
    private TextView moreNewVersionContent;
    private TextView newVersionStatus;
    private TextView icpInfo;
    private RelativeLayout newVersionTip;
    private RelativeLayout newVersionIntroduce;
    private RelativeLayout updateInstructions;
    private View moreNewVersionShadow;
    private View newVersionPoint;
    private View copyrightItem;
    private View serviceProtocolItem;
    private View privacyProtocolItem;
    private View versionsUpdateItem;

    /**
     * Start as empty strings so they are non-null until initViews stores the config or resource
     * values that onClick parses.
     */
    private String newVersionIntroduceText = "";
    private String updateInstructionsText = "";

    //点击图标相关
    private long firstClickTime = 0;
    /**
     * Count of taps in the current window; the icon and the app name share it, so taps on either
     * add up toward the trigger.
     */
    private long clickCount = 0;
    /**
     * Together with clickIntervalMillis, this means the tenth tap must land within 3000 ms of the
     * window's first tap for log upload to fire.
     */
    private long minClickCount = 10;
    private long clickIntervalMillis = 3000;

    /**
     * Uses the string resource as a format pattern with the app name filled in; a null context
     * yields an empty string instead.
     */
    private String formatWithAppName(Context context, int stringId) {
        if (context != null) {
            return String.format(getResources().getString(stringId), AppUtils2.getAppName(context));
        } else {
            return "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before any click can arrive, because onClick reads the URL fields it
        // stores.
        initViews();
        setTitle(formatWithAppName(this, R.string.about_dingtalk_gov));
    }

    /**
     * 初始化页面元素
     */
    private void initViews() {
        //module 版本更新
        versionsUpdateItem = findViewById(R.id.item_versions_update);
        ViewClicks.setDebouncedClickListener(versionsUpdateItem, this);

        //module 白皮书认证
        whitePaperText = (TextView) findViewById(R.id.tv_white_paper);
        whitePaperText.setText(formatWithAppName(this, R.string.certify_white_paper));
        whitePaperText.setOnClickListener(this);

        //module 应用信息（版本号）
        TextView appNameTextView = (TextView) findViewById(R.id.app_name);
        // Shown as name, "V" and version name, e.g. "App V5.1.0".
        appNameTextView.setText(AppUtils2.getAppName(this) + " V" + AppUtils2.getVersionName(this));
        //初始化版本状态相关页面元素
        initNewVersionViews();
        // Taps on the name feed the same log-upload counter as taps on the icon.
        appNameTextView.setOnClickListener(this);

        //module 更新说明
        updateInstructions = (RelativeLayout) findViewById(R.id.rl_update_instructions);
        ViewClicks.setDebouncedClickListener(updateInstructions, this);

        //module 新版本介绍
        newVersionIntroduce = (RelativeLayout) findViewById(R.id.rl_new_version_introduce);
        ViewClicks.setDebouncedClickListener(newVersionIntroduce, this);

        //module 服务协议
        serviceProtocolItem = findViewById(R.id.item_service_protocol);
        ViewClicks.setDebouncedClickListener(serviceProtocolItem, this);

        //module 隐私协议
        privacyProtocolItem = findViewById(R.id.item_privacy_protocol);
        ViewClicks.setDebouncedClickListener(privacyProtocolItem, this);

        //module 相关版权
        copyrightItem = findViewById(R.id.item_copyright);
        ViewClicks.setDebouncedClickListener(copyrightItem, this);

        //module icp信息
        icpInfo = (TextView) findViewById(R.id.tv_icp_info);
        ViewClicks.setDebouncedClickListener(icpInfo, this);
        setupIcpInfo();

        appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setOnClickListener(this);

        //链接为空或配置为 hide 时隐藏对应条目
        updateInstructionsText = getUpdateInstructions();
        // An empty value and the literal "hide" are treated alike, so config can remove a row
        // without clearing its value.
        if (isHidden(updateInstructionsText)) {
            updateInstructions.setVisibility(View.GONE);
        } else {
            updateInstructions.setVisibility(View.VISIBLE);
        }
        newVersionIntroduceText = getNewVersionIntroduce();
        if (isHidden(newVersionIntroduceText)) {
            newVersionIntroduce.setVisibility(View.GONE);
        } else {
            newVersionIntroduce.setVisibility(View.VISIBLE);
        }
        // Each URL comes from remote config when set and from its resource otherwise; the hide
        // check applies to whichever value wins.
        privacyUrl = getPrivacyAgreementUrl();
        if (isHidden(privacyUrl)) {
            privacyProtocolItem.setVisibility(View.GONE);
        } else {
            privacyProtocolItem.setVisibility(View.VISIBLE);
        }
        serviceUrl = getServiceAgreementUrl();
        if (isHidden(serviceUrl)) {
            serviceProtocolItem.setVisibility(View.GONE);
        } else {
            serviceProtocolItem.setVisibility(View.VISIBLE);
        }
        copyrightUrl = getCopyrightUrl();
        if (isHidden(copyrightUrl)) {
            copyrightItem.setVisibility(View.GONE);
        } else {
            copyrightItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化版本状态相关页面元素
     */
    private void initNewVersionViews() {
        newVersionTip = (RelativeLayout) findViewById(R.id.about_new_version_tip);
        appDesc = (TextView) findViewById(R.id.app_desc);
        newVersionTitle = (TextView) findViewById(R.id.about_new_version_title);
        newVersionContent = (TextView) findViewById(R.id.about_new_version_content);
        moreNewVersionContent = (TextView) findViewById(R.id.about_more_new_version_content);
        moreNewVersionShadow = findViewById(R.id.about_more_new_version_shadow);
        newVersionStatus = (TextView) findViewById(R.id.about_new_version);
        newVersionPoint = findViewById(R.id.about_new_version_point);
        // The release-note block shows only when its resource text is non-empty; its title is "V"
        // + version + the tip string.
        if (!TextUtils.isEmpty(ResourceUtils.getString(R.string.taurus_about_new_version_content))) {
            newVersionTip.setVisibility(View.VISIBLE);
            String title = "V" + AppUtils2.getVersionName(this) + getResources().getString(R.string.user_about_update_tip);
            newVersionTitle.setText(title);
            newVersionContent.setText(ResourceUtils.getString(R.string.taurus_about_new_version_content));
            // The line count is only known after layout, so the fold check is posted to run once
            // the text has been laid out.
            newVersionContent.post(() -> updateContentLines());
        } else {
            newVersionTip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ResourceUtils.getString(R.string.taurus_about_new_version_date))) {
            appDesc.setVisibility(View.VISIBLE);
            appDesc.setText(ResourceUtils.getString(R.string.taurus_about_new_version_date));
        } else {
            appDesc.setVisibility(View.GONE);
        }
        moreNewVersionContent.setOnClickListener(view -> onMoreContentClick(view));
        // A missing upgrade service reads as "no new version", the same as a service that reports
        // nothing pending.
        UpgradeService upgradeService = TaurusSdk.getService(UpgradeService.class);
        if (upgradeService != null && upgradeService.hasPendingUpgrade(this)) {
            newVersionStatus.setText(getString(R.string.user_about_has_version));
            newVersionPoint.setVisibility(View.VISIBLE);
        } else {
            newVersionStatus.setText(getString(R.string.user_about_no_version));
            newVersionPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 新版本内容超过 4 行时折叠，并显示“更多”入口
     */
    private void updateContentLines() {
        // Example: six lines are clamped to four and the "more" link and shadow appear; four or
        // fewer lines hide both.
        if (newVersionContent.getLineCount() > 4) {
            newVersionContent.setMaxLines(4);
            moreNewVersionContent.setVisibility(View.VISIBLE);
            moreNewVersionShadow.setVisibility(View.VISIBLE);
        } else {
            moreNewVersionContent.setVisibility(View.GONE);
            moreNewVersionShadow.setVisibility(View.GONE);
        }
    }

    private void onMoreContentClick(View view) {
        moreNewVersionContent.setVisibility(View.GONE);
        // Lifts the four-line cap set by updateContentLines; the link hides because there is
        // nothing left to expand.
        newVersionContent.setMaxLines(Integer.MAX_VALUE);
        moreNewVersionShadow.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Nothing happens when no upgrade service is registered.
        if (viewId == R.id.item_versions_update) { //版本更新信息
            UpgradeService upgradeService = TaurusSdk.getService(UpgradeService.class);
            if (upgradeService != null) {
                upgradeService.checkUpgrade(this, false);
            }
        } else if (viewId != R.id.tv_white_paper) { //白皮书点击无跳转
            if (viewId == R.id.item_service_protocol) { //服务协议
                // These rows can only be tapped while visible, which initViews allows only for
                // values that are non-empty and not "hide".
                TaurusSdk.getService(UriOpener.class).open(this, Uri.parse(serviceUrl));
            } else if (viewId == R.id.item_privacy_protocol) { //隐私协议
                TaurusSdk.getService(UriOpener.class).open(this, Uri.parse(privacyUrl));
            } else if (viewId == R.id.item_copyright) { //相关版权
                TaurusSdk.getService(UriOpener.class).open(this, Uri.parse(copyrightUrl));
            } else if (viewId == R.id.rl_new_version_introduce) { //新版本介绍
                TaurusSdk.getService(UriOpener.class).open(this, Uri.parse(newVersionIntroduceText));
            } else if (viewId == R.id.rl_update_instructions) { //更新说明
                TaurusSdk.getService(UriOpener.class).open(this, Uri.parse(updateInstructionsText));
            } else if (viewId == R.id.app_icon) { //连续点击图标上传日志
                // isLogUploadTriggered also counts the tap, so it runs exactly once per icon tap.
                if (isLogUploadTriggered()) {
                    uploadLog();
                }
            } else if (viewId == R.id.app_name && isLogUploadTriggered()) {
                uploadLog();
            }
        }
    }

    /**
     * Returns "" both when the service is unregistered and when the value is empty, so callers
     * test a single empty case.
     */
    private String getAppConfig(String key) {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service != null) {
            String value = service.getString("app_config", key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    private String getUpdateInstructions() {
        // The key carries the version name, e.g. version 5.1.0 reads
        // "mine_new_release_notes_5.1.0", so notes can differ per release.
        String notes = getAppConfig("mine_new_release_notes_" + AppUtils2.getVersionName(this));
        return TextUtils.isEmpty(notes) ? ResourceUtils.getString(R.string.mine_new_release_notes) : notes;
    }

    private String getNewVersionIntroduce() {
        return ResourceUtils.getString(R.string.taurus_user_version_introduce);
    }

    private String getServiceAgreementUrl() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        String defaultUrl = ResourceUtils.getString(R.string.usage_agreement_config);
        if (service != null) {
            String url = service.getString("app_config", "usage_agreement", "");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return defaultUrl;
    }

    private String getPrivacyAgreementUrl() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        String defaultUrl = ResourceUtils.getString(R.string.privacy_agreement_config);
        if (service != null) {
            String url = service.getString("app_config", "privacy_agreement", "");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return defaultUrl;
    }

    private String getCopyrightUrl() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        String defaultUrl = ResourceUtils.getString(R.string.copyright_config);
        if (service != null) {
            String url = service.getString("app_config", "copyright", "");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return defaultUrl;
    }

    private boolean isHidden(String value) {
        // Case matters: "Hide" is not hidden.
        return TextUtils.isEmpty(value) || "hide".equals(value);
    }

    /**
     * 在时间间隔内连续点击达到指定次数时返回 true
     */
    public boolean isLogUploadTriggered() {
        boolean enableForRemote = ConfigHelper.isConfigEnabled("tenant_config", "enable_about_app_icon_upload_log", "true");
        // When the switch is off, the tap is not counted and the counter and start time stay
        // unchanged.
        if (!enableForRemote) {
            return false;
        }
        // A tap more than 3000 ms after the window's first tap starts a new window; while
        // firstClickTime is 0 this always holds.
        if (System.currentTimeMillis() - firstClickTime > clickIntervalMillis) {
            clickCount = 0;
        }
        clickCount++;
        TaurusLog.info("AboutActivity", "startClickCount: " + clickCount + " enableForRemote:" + enableForRemote + " startClickTime: " + firstClickTime);
        // The first tap of a window stamps its start time. Trace: a tap at 0 ms sets count 1, and
        // eight more within the window bring it to 9, each returning false.
        if (clickCount == 1) {
            firstClickTime = System.currentTimeMillis();
            return false;
        }
        if (clickCount < minClickCount) {
            TaurusLog.info("AboutActivity", "startClickCount < minClickCount");
            return false;
        }
        // After the tenth tap both the counter and the start time reset whether or not upload
        // fires, so the next sequence needs ten new taps.
        clickCount = 0;
        // Continuing the trace, a tenth tap at 2500 ms gives 2500 <= 3000 and returns true.
        if (System.currentTimeMillis() - firstClickTime <= clickIntervalMillis) {
            firstClickTime = 0;
            return true;
        }
        firstClickTime = 0;
        return false;
    }

    private void uploadLog() {
        TaurusLog.info("AboutActivity", "\u5f00\u59cb\u4e0a\u4f20\u65e5\u5fd7\u6587\u4ef6");
        LogUploader logUploader = TaurusSdk.getService(LogUploader.class);
        // Without a registered uploader, only an error is logged and no toast appears.
        if (logUploader != null) {
            // The toast uses the application context held by AppContextHolder and is shown before
            // the upload call.
            ToastUtil.showToast(AppContextHolder.getInstance(), AppContextHolder.getInstance().getString(R.string.report_local_log));
            logUploader.uploadLogs();
        } else {
            TaurusLog.logError("AboutActivity", "MetaxService is null");
        }
    }

    /**
     * 读取 ICP 备案信息，将其中的链接替换为无下划线的可点击样式
     */
    private void setupIcpInfo() {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        // If the config service is missing, the ICP view keeps whatever its layout declares.
        if (service != null) {
            // The resource text serves as the default when the key is absent.
            String icpInfoStr = service.getString("app_config", "app_icp_info", ResourceUtils.getString(R.string.app_icp_info));
            if (TextUtils.isEmpty(icpInfoStr)) {
                icpInfo.setVisibility(View.GONE);
            } else {
                // The text is parsed as HTML, so its anchor tags become URLSpans that the loop
                // replaces one by one.
                Spanned spanned = Html.fromHtml(icpInfoStr);
                SpannableString spannable = new SpannableString(spanned);
                // The range is read before the old span is removed, then the new ClickableSpan is
                // set over the same range, so the same words stay clickable.
                for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                    int spanStart = spannable.getSpanStart(urlSpan);
                    int spanEnd = spannable.getSpanEnd(urlSpan);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            TaurusLog.info("AboutActivity", "tv_icp_info url: " + urlSpan.getURL());
                            // Opening is posted to the main handler, and the page loads through
                            // WebPageController; nothing opens if that service is absent.
                            MainHandler.get().post(() -> openIcpUrl(urlSpan));
                        }

                        private void openIcpUrl(URLSpan span) {
                            WebPageController controller = TaurusSdk.getService(WebPageController.class);
                            if (controller != null) {
                                controller.loadUrl(span.getURL());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            // Keeps the base link styling, then drops the underline and applies
                            // the standard blue color.
                            super.updateDrawState(paint);
                            paint.setUnderlineText(false);
                            paint.setColor(AboutActivity.this.getResources()
                                    .getColor(R.color.taurus_standard_color_normal_blue));
                        }
                    };
                    spannable.removeSpan(urlSpan);
                    spannable.setSpan(clickableSpan, spanStart, spanEnd, 33);
                }
                icpInfo.setText(spannable);
                icpInfo.setVisibility(View.VISIBLE);
                // LinkMovementMethod delivers taps to the ClickableSpans; the transparent
                // highlight avoids a colored box behind a tapped link.
                icpInfo.setMovementMethod(LinkMovementMethod.getInstance());
                icpInfo.setHighlightColor(Color.TRANSPARENT);
            }
        }
    }

}
