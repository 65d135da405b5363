/*
 * Inflates a top banner whose text, link and right-icon visibility come from app config keys. With
 * empty text the view is still inflated but left GONE, and no listeners are attached. Tapping the
 * right icon stores a "closed" preference flag and hides the banner. Tapping the banner opens the
 * configured link through the main module's URL navigation. Callers obtain the view through
 * getView.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class BannerView {
    private Activity activity;
    private View bannerView;
    /**
     * All setup runs once in the constructor, so config read here is not re-read later. Inflating
     * before the content check means getView has a view even when the banner is hidden.
     */
    public BannerView(Activity activity) {
        this.activity = activity;
        bannerView =
                LayoutInflater.from(this.activity).inflate(AppResources9.LayoutIds.im_conversation_top_banner, null);
        String content = getBannerContent();
        if (TextUtils.isEmpty(content)) {
            ImLog.logWarn("ChatTopBannerItem", "content is empty");
            bannerView.setVisibility(View.GONE);
            return;
        }
        TextView contentTxt = (TextView) bannerView.findViewById(AppResources9.IdResources.content);
        contentTxt.setText(content);

        ImageView flag = (ImageView) bannerView.findViewById(AppResources9.IdResources.img_right_icon);
        flag.setVisibility(isRightIconHidden() ? View.GONE : View.VISIBLE);
        flag.setOnClickListener(view -> {
            onCloseClick(view);
        });
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setOnClickListener(view -> {
            onBannerClick(view);
        });
    }

    private void onCloseClick(View view) {
        PreferenceUtil.putBoolean("pref_key_top_banner_closed", true);
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the link config is empty or the activity is no longer valid. A malformed
     * link or a navigation failure is caught and logged at info level instead of being thrown.
     */
    private void onBannerClick(View view) {
        String link = getBannerLink();
        if (TextUtils.isEmpty(link)) {
            ImLog.logWarn("ChatTopBannerItem", "link url is empty");
            return;
        }
        if(!ActivityUtils.isActivityValid(activity)){
            return;
        }
        try {
            Uri uri = Uri.parse(link);
            MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, uri, (Intent) null);
        } catch (Exception ex) {
            ImLog.logInfo("ChatTopBannerItem" ,"navigateFromUrl exception " + link, ex);
        }
    }

    public View getView() {
        return bannerView;
    }

    /**
     * The empty default means a missing key hides the whole banner.
     */
    private String getBannerContent() {
        return AppConfig2.getString("im_top_banner_content", "");
    }
    private String getBannerLink() {
        return AppConfig2.getString("im_top_banner_link", "");
    }

    /**
     * Defaults to false, so the right icon shows unless config sets this key to true.
     */
    private boolean isRightIconHidden() {
        return AppConfig2.getBoolean("im_top_banner_hide_right_icon", false);
    }
}
