/*
 * Drives a chat-background screen in three ways: it loads a theme index for the conversation, it
 * serves the three fixed theme entries the screen lists, and it turns a picked album image into a
 * new custom theme. The image path runs from showPage to handleResult on the album's result
 * Intent, then uploadImage, then applyPictureTheme to pick a color from the decoded bitmap, then
 * createTheme on the user service, and finally previewTheme and finishing the screen. Each async
 * callback is wrapped by UserTracker.bindLifecycle with the hosting activity, and the index and
 * theme callbacks return early once the view reports it is no longer active. themeData is set only
 * by a successful index load and is shared by getSelfTheme, getHotTheme and previewTheme, which
 * fall back to locally built objects or a zero selected id while it is null.
 */
package taurus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.upload.UploadParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatThemePresenter implements ChatThemeContract.ChatThemeView{
    /**
     * The view this object reports back to; the constructor registers itself on it through
     * setPresenter, so the view can call showLoading, showPage, handleResult and the theme
     * getters.
     */
    private final ChatThemeContract.ChatThemePresenter activity;
    /**
     * Fallback for getSelfTheme when the loaded index has no selfTheme; it is built once with type
     * 2 and reused, and its name is refreshed from resources on every call.
     */
    private ChatThemeItemObject customTheme;
    /**
     * Fallback for getHotTheme when the index has no groupTheme; it is built once with type 1 and
     * its name is refreshed on every call.
     */
    private ChatThemeItemObject groupTheme;
    /**
     * Built lazily by getGroupTheme and returned unchanged afterwards, so the thumbnail chosen on
     * the first call stays for this object's lifetime.
     */
    private ChatThemeItemObject defaultTheme;
    /**
     * Index returned by getIndexChatTheme; it stays null until a load succeeds and is left as it
     * was when a load fails.
     */
    private ChatThemeIndex themeData;

    /**
     * Registration happens inside the constructor, so the view must already accept setPresenter
     * while this object is still being built.
     */
    public ChatThemePresenter(ChatThemeContract.ChatThemePresenter activity) {
        this.activity = activity;
        activity.setPresenter(this);
    }

    @Override
    public void showLoading() {
        // Shows the loading state and requests the theme index keyed by getTitleText, the same
        // value previewTheme later passes as the cid extra.
        activity.showLoading();
        DataCallback2<ChatThemeIndex> callback = UserTracker.bindLifecycle(new DataCallback2<ChatThemeIndex>() {
            @Override
            public void onDataReceived(ChatThemeIndex data) {
                handleIndex(data);
            }

            public void handleIndex(ChatThemeIndex chatThemeIndex) {
                // If the screen went inactive while the request was in flight, the result is
                // dropped and no view method is called.
                if (!activity.isActive()) {
                    return;
                }
                themeData = chatThemeIndex;
                activity.dismissLoading();
                activity.refreshView();
            }

            @Override
            public void onProgress(ChatThemeIndex chatThemeIndex, int i) {}

            @Override
            public void onException(String code, String reason) {
                if (!activity.isActive()) {
                    return;
                }
                // themeData is not touched here, so after a failed first load the getters keep
                // returning their local fallbacks.
                activity.dismissLoading();
                activity.showError(code, reason);
                activity.refreshView();
                TraceUtil.recordTrace("im", null, StringUtils3.concat(
                        "ChatThemePresenter.loadData code=", code, ", reason=", reason));
            }
        }, DataCallback2.class, this.activity.getActivity());
        ServiceHub.getInstance().getUserService().getIndexChatTheme(activity.getTitleText(), callback);
    }

    @Override
    public void showPage(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("album_single", true);
        bundle.putBoolean("allow_check_origin_origin_picture", false);
        bundle.putBoolean("album_need_crop", false);
        bundle.putBoolean("is_start_for_result", true);
        bundle.putBoolean("send_origin_picture", true);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(
                activity.getActivity(),
                requestCode,
                bundle
        );
    }

    @Override
    public void handleResult(final int type, Intent data) {
        // type is carried unchanged through upload, palette and createTheme and is finally written
        // onto the created theme; an Intent without a usable picture path is ignored and the
        // loading state is never touched.
        String mediaUrl = getPictureUrl(data);
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        uploadImage(type, mediaUrl);
    }

    @Override
    public ChatThemeIndex getIndexData() {
        return themeData;
    }

    @Override
    public ChatThemeItemObject getGroupTheme() {
        // Builds a default entry once, with id 1, version 1, type 2, a localized name, and one of
        // two fixed thumbnail keys chosen by whether the theme variant is enabled or forced.
        if (defaultTheme != null) {
            return defaultTheme;
        }
        defaultTheme = new ChatThemeItemObject();
        defaultTheme.themeName = activity.getActivity().getString(R.string.dt_im_chat_background_default);
        defaultTheme.type = 2;
        if (ActivityUtils.isThemeVariantEnabled() || ActivityUtils.isThemeVariantForced()) {
            defaultTheme.themeThumb = "@lALPBbCc1eJR5PrNAZDNAZA";
        } else {
            defaultTheme.themeThumb = "@lALPBbCc1eJRhBfNAZDNAZA";
        }
        defaultTheme.themeId = 1L;
        defaultTheme.version = 1;
        return defaultTheme;
    }

    @Override
    public ChatThemeItemObject getSelfTheme() {
        // The server's selfTheme is preferred, and its name is overwritten with the localized
        // custom label so the display name always comes from resources.
        if (themeData != null && themeData.selfTheme != null) {
            themeData.selfTheme.themeName = activity.getActivity().getString(R.string.dt_im_chat_background_custom);
            return themeData.selfTheme;
        }
        if (customTheme == null) {
            customTheme = new ChatThemeItemObject();
            customTheme.type = 2;
        }
        customTheme.themeName = activity.getActivity().getString(R.string.dt_im_chat_background_custom);
        return customTheme;
    }

    @Override
    public ChatThemeItemObject getHotTheme() {
        // Same pattern as getSelfTheme for the server's groupTheme, except that the local
        // placeholder has type 1.
        if (themeData != null && themeData.groupTheme != null) {
            themeData.groupTheme.themeName = activity.getActivity().getString(R.string.dt_im_chat_group_background);
            return themeData.groupTheme;
        }
        if (groupTheme == null) {
            groupTheme = new ChatThemeItemObject();
            groupTheme.type = 1;
        }
        groupTheme.themeName = activity.getActivity().getString(R.string.dt_im_chat_group_background);
        return groupTheme;
    }

    private void uploadImage(final int type, final String filePath) {
        // The loading state shown here stays up through upload, palette and createTheme, and is
        // dismissed only by a failure branch or by the createTheme callback.
        activity.showLoading();
        UploadCallback2<UploadResult2> callback = UserTracker.bindLifecycle(new UploadCallback2<UploadResult2>() {
            @Override
            public void onSuccess(UploadResult2 uploadResult2) {
                handleUploadResult(uploadResult2);
            }

            public void handleUploadResult(UploadResult2 response) {
                // Every early exit dismisses loading itself, because no later step runs to do it.
                if (response == null) {
                    activity.dismissLoading();
                    TraceUtil.recordTrace("im", null,
                            "ChatThemePresenter.uploadImage uploadResponse is null");
                    return;
                }
                String mediaId = response.getMediaId();
                if (TextUtils.isEmpty(mediaId)) {
                    activity.dismissLoading();
                    TraceUtil.recordTrace("im", null,
                            "ChatThemePresenter.uploadImage mediaId is empty");
                    return;
                }
                applyPictureTheme(type, filePath, mediaId);
            }

            @Override
            public void onProgress(long addBytes, long totalBytes, int progress) {}

            @Override
            public void onException(int code, String reason) {
                activity.dismissLoading();
                activity.showError(String.valueOf(code), reason);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(
                        "ChatThemePresenter.uploadImage code=", String.valueOf(code), ", reason=", reason));
            }
        }, UploadCallback2.class, activity.getActivity());
        UploadParams params = new UploadParams();
        params.setBizType("im");
        params.setFilePath(filePath);
        // When the CDN switch is on, the upload is limited to CDN auth and asks for version-2
        // media ids; otherwise UploadParams keeps its defaults.
        if (ImSwitchUtils.chatThemeUploadCdnEnabled()) {
            params.setAuthType(UploadParams.AuthType.CDN_ONLY);
            params.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
        }
        UploadManager2.getInstance().doUploadFile(params, callback);
    }

    private void applyPictureTheme(final int type, final String filePath, final String mediaId) {
        try {
            // Decodes the local file at full size in ARGB_8888 and lets Palette compute swatches
            // asynchronously; the chosen swatch's RGB becomes the theme color.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inDither = false;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
            Palette.PaletteAsyncListener paletteAsyncListener = UserTracker.bindLifecycle(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getDominantSwatch();
                    // Without a dominant swatch, fall back to the most populous one
                    if (swatch == null) {
                        List<Palette.Swatch> swatches = palette.getSwatches();

                        // Starts from the first swatch and replaces it only with a strictly larger
                        // population, so ties keep the earlier one; for example, populations 40,
                        // 90, 90 select the second swatch.
                        if (!swatches.isEmpty() && swatches.get(0) != null) {
                            swatch = swatches.get(0);
                            for (Palette.Swatch temp : swatches) {
                                if (temp != null && temp.getPopulation() > swatch.getPopulation()) {
                                    swatch = temp;
                                }
                            }
                        }
                    }

                    // With no swatch at all the color is 0, and that value is still sent to
                    // createTheme.
                    int averageColor = swatch != null ? swatch.getRgb() : 0;
                    createTheme(type, averageColor, mediaId);
                }
            }, Palette.PaletteAsyncListener.class, activity.getActivity());
            new Palette.Builder(bitmap).generate(paletteAsyncListener);
        } catch (Throwable throwable) {
            activity.dismissLoading();
            TraceUtil.recordTrace("im", null,
                    StringUtils3.concat("ChatThemePresenter.handleAlbumResult error=", throwable.getMessage()));
        }
    }

    private void createTheme(final int type, final int averageColor, String mediaId) {
        // On success the returned theme gets the caller's type, is opened in the preview page, and
        // this screen finishes.
        DataCallback2<ChatThemeItemObject> callback = UserTracker.bindLifecycle(new DataCallback2<ChatThemeItemObject>() {
            @Override
            public void onDataReceived(ChatThemeItemObject data) {
                handleTheme(data);
            }

            public void handleTheme(ChatThemeItemObject chatThemeItemObject) {
                if (!activity.isActive()) {
                    return;
                }
                activity.dismissLoading();
                // A null theme still dismisses loading, but the screen neither previews nor
                // finishes, so the user stays on it.
                if (chatThemeItemObject == null) {
                    return;
                }
                // The caller's type overrides whatever type the service put on the new theme.
                chatThemeItemObject.type = type;
                previewTheme(chatThemeItemObject);
                activity.finish();
            }

            @Override
            public void onProgress(ChatThemeItemObject data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                activity.dismissLoading();
                activity.showError(code, reason);
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat("ChatThemePresenter.createTheme failed, code=", code,
                                ", reason=", reason));
            }
        }, DataCallback2.class, activity.getActivity());

        // Carries the packed RGB int from Palette, or 0 when no swatch was found.
        ChatThemeColor color = new ChatThemeColor();
        color.rgbValue = averageColor;
        ServiceHub.getInstance().getUserService().createChatTheme(activity.getTitleText(), mediaId, color, callback);
    }

    private void previewTheme(final ChatThemeItemObject themeItem) {
        UserTracker.navigate(activity.getActivity()).to("https://qr.app.example/page/chat_theme_preview.html", new IntentRewriter() {
            public Intent onIntentRewrite(Intent intent) {
                // Read when the intent is rewritten, so it reflects the index at navigation time,
                // and it is 0 when the index never loaded.
                long selectedThemeId = themeData != null ? themeData.selectedThemeId : 0;
                intent.putExtra("cid", activity.getTitleText());
                intent.putExtra("intent_key_chat_theme_item", themeItem);
                intent.putExtra("intent_key_chat_theme_selected_id", selectedThemeId);
                return intent;
            }
        });
    }

    private String getPictureUrl(Intent data) {
        ArrayList imageList = null;
        // The serialized PhotoPickResult list under the album results key is checked first; the
        // choose_picture_ids string list is used only when that list is absent or empty.
        if (data != null && data.getExtras() != null) {
            try {
                Serializable local = data.getExtras().getSerializable("com.workapp.choose.pictire.from.album.results");
                if (local instanceof ArrayList) {
                    imageList = (ArrayList) local;
                }
            } catch (Exception e) {
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat("ChatThemePresenter.getUrlFromAlbum error=", e.getMessage()));
            }

            if (imageList != null && !imageList.isEmpty()) {
                Object object = imageList.get(0);
                // A non-empty list whose first item is not a PhotoPickResult yields null without
                // trying the string list.
                if (object instanceof PhotoPickResult) {
                    PhotoPickResult result = (PhotoPickResult) object;
                    if (!TextUtils.isEmpty(result.url)) {
                        return result.url;
                    } else {
                        // originUrl is used only when url is empty; if it is empty too,
                        // handleResult ignores the pick.
                        return result.originUrl;
                    }
                }
            } else {
                ArrayList<String> urls = data.getExtras().getStringArrayList("choose_picture_ids");

                if (urls != null && !urls.isEmpty()) {
                    return urls.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Start, stop and destroy do no work here; the async callbacks above are bound to the activity
     * through UserTracker.bindLifecycle.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
