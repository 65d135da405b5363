/*
 * Intercepts a scanned profile link and turns it into a local profile page address.
 * interceptResult classifies the link by its path and requests the account through StaffApi. On
 * success the callback receives the profile page URL with the account id added; on error it
 * receives a dialog spec, and the error is logged. For DINGTALK_PROFILE links, two contact
 * settings may instead send the original link to UriOpener. getDingtalkProfilePaths supplies path
 * lists from resources, which remote config can override.
 */
package com.alibaba.taurus.user.core.intercepor;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.ApiError;
import taurus.ContactPrefKeys;
import taurus.ScanDialogSpec;
import taurus.InterceptorCallback;
import taurus.PathInterceptor;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLog4;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.UriOpener;
import taurus.UserConfigUtil;
import taurus.UserResources;

public class ProfileInterceptor extends PathInterceptor {

    private String profileUrl;

    public ProfileInterceptor(ArrayList<String> paths) {
        super(paths);
    }

    @Override
    public void interceptResult(String url, final InterceptorCallback callback) {
        final Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getPath())) {
            // Only the exact path /connect/getProfile.htm is ZWD_PROFILE; any other non-empty path
            // is DINGTALK_PROFILE.
            final int profileType = !uri.getPath().equals("/connect/getProfile.htm") ? ProfileScan.DINGTALK_PROFILE : ProfileScan.ZWD_PROFILE;
            StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
            // String.replace swaps every literal occurrence of the path text, so
            // /connect/getProfile.htm?domain=a&code=b becomes /user/profile.html?domain=a&code=b.
            final String requestProfileUrl = url.replace(uri.getPath(), "/user/profile.html");
            SignCallback<QrCodeInfo> callbackApi = new SignCallback<QrCodeInfo>() {
                @Override
                public void onError(ApiError error) {
                    // The dialog gets an empty title and the server message. The log key, chosen
                    // by profileType, records which request failed.
                    ScanDialogSpec errorModel = ScanDialogSpec.Companion.withTitleAndContent("",
                            error.errorMsg);
                    Exception exception = new Exception(error.errorMsg);
                    callback.onError(exception, errorModel);
                    if (profileType == ProfileScan.ZWD_PROFILE) {
                        TaurusLog4.INSTANCE.logError("/rpc/oauth2/connect/get_personal_qrcode_info.json", error.getErrorMsg());
                    } else {
                        TaurusLog4.INSTANCE.logError("/rpc/oauth2/connect/get_dingtalk_profile.json", error.getErrorMsg());
                    }

                }

                @Override
                public void onSuccess(QrCodeInfo data) {
                    // The parameters start with an ampersand and join the query kept from the
                    // scanned link. Here onResult gets false with the rewritten address, while the
                    // fallback below passes true with an empty string.
                    String newUrl = requestProfileUrl + "&staffId=" + data.getAccountId() + "&source=13";
                    callback.onResult(false, newUrl);
                }
            };

            // The path is swapped while the query is kept. This is set before either request, and
            // onSuccess uses the value captured for this request.
            profileUrl = requestProfileUrl;
            if (profileType == ProfileScan.ZWD_PROFILE) {
                staffApi.createQrCode(uri.getQueryParameter("domain"),
                        uri.getQueryParameter("code"), callbackApi);
            } else {
                String addContacts = UserConfigUtil.getStringConfig(UserConfigUtil.addContactsEnabled);
                String addDingContacts = UserConfigUtil.getStringConfig(UserConfigUtil.addDingContactsEnabled);
                boolean addDingEnabled = true;
                boolean addContactEnabled = true;
                // An empty setting counts as enabled. Otherwise Boolean.parseBoolean disables it
                // for any text except true in any letter case, and both settings must be enabled
                // for the org request.
                if (!TextUtils.isEmpty(addContacts)) {
                    addContactEnabled = Boolean.parseBoolean(addContacts);
                }
                if (!TextUtils.isEmpty(addDingContacts)) {
                    addDingEnabled = Boolean.parseBoolean(addDingContacts);
                }
                if (addContactEnabled && addDingEnabled) {
                    staffApi.createQrCodeForOrg(uri.getQueryParameter("profile"),
                            uri.getQueryParameter("cardToken"), callbackApi);
                } else {
                    // With either setting off, no request is made: the unchanged link opens
                    // through UriOpener and the callback gets true with an empty URL.
                    TaurusSdk.getService(UriOpener.class).open(TaurusManager.getApplication(), uri);
                    callback.onResult(true, "");
                }
            }

        }


    }

    public static List<String> getDingtalkProfilePaths() {
        Resources resources = TaurusManager.getApplication().getResources();
        String[] profilePaths = resources.getStringArray(UserResources.array.dingtalk_profile_paths);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                String paths = configService.readString("app_config", "dingtalk_profile_paths", "");
                TaurusLog4.logDebug("ProfileInterceptor","dingtalk profile paths:" + paths);
                // A non-empty config value must be a JSON array of strings and replaces the
                // resource paths. If parsing throws, the assignment is skipped, so the resource
                // list is kept and a warning is logged.
                profilePaths = TextUtils.isEmpty(paths) ? profilePaths : JSON.parseArray(paths, String.class).toArray(new String[0]);
            } catch (Exception e) {
                TaurusLog4.logWarning("ProfileInterceptor", e.getMessage());
            }
        }
        return Arrays.asList(profilePaths);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getName() {
        return "ProfileInterceptor";
    }

    /**
     * RetentionPolicy.SOURCE keeps the annotation out of compiled classes. Its two int constants
     * serve as the profileType values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileScan{
        int ZWD_PROFILE = 0;
        int DINGTALK_PROFILE = 1;
    }
}
