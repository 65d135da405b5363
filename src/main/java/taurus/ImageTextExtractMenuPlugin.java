/*
 * Offers text recognition for the shown photo, and image translation as well in the new menu
 * style. On click it checks for storage write permission, requests it if missing, and then
 * extractText downloads the photo at the current index through the browser fragment.
 * ExtractCallback receives the local path and opens a light app runtime page: recognition for mode
 * 0, or translation for mode 1 with the app language in the page query. Download errors are shown
 * to the user and traced.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照提取文字
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_extract_img_text")
public class ImageTextExtractMenuPlugin implements MenuItemProvider {
    /**
     * This permission is checked, and requested if missing, before any download starts.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            // The old style has one item under extract_img_txt; the new style has separate OCR and
            // translate items, so the click handler maps three ids onto two modes.
            if (!MessageUtils.isNewMenuStyle()) {
                menuItems.add(new MenuItem2(R.string.extract_img_txt, R.string.extract_img_txt, R.string.icon_translate, false));
            } else {
                menuItems.add(new MenuItem2(R.string.dt_im_photobrowser_menu_ocr, R.string.dt_im_photobrowser_menu_ocr, R.string.icon_ocr, false));
                menuItems.add(new MenuItem2(R.string.dt_im_photobrowser_menu_translate, R.string.dt_im_photobrowser_menu_translate, R.string.icon_translate, false));
            }
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(final MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }
        // Any of the three ids qualifies; the fragment is required because both the position and
        // the download come from it.
        if ((R.string.extract_img_txt == menuItem.id || R.string.dt_im_photobrowser_menu_ocr == menuItem.id || R.string.dt_im_photobrowser_menu_translate == menuItem.id) && context.browserFragment != null) {
            UserTracker.getInstance().uploadClickPropsWithSpmD("extractingPicturetext");
            final Activity activity = context.browserFragment.getActivity();
            // The position is captured now, so a grant that arrives later still downloads the
            // photo shown at click time.
            final int position = context.browserFragment.getCurrentIndex();

            if (!PermissionManager2.hasPermissions(activity, storagePermissions)) {
                //没有存储权限时先申请
                PermissionManager2.requestPermissionsWithCallback(activity,
                        1041, storagePermissions, new AbstractPermissionListener() {
                            /**
                             * 在权限申请完成后，才启动文字识别界面
                             */
                            @Override
                            public void grant() {
                                // Extraction starts only after the grant; denial and never-ask
                                // fall back to the listener's default handling.
                                extractText(menuItem, context, activity, position);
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
                extractText(menuItem, context, activity, position);
            }
        }
    }

    private void extractText(MenuItem2 menuItem, PhotoMenuContext context, Activity activity, int position) {
        // Only the translate id maps to mode 1; the old extract item and the OCR item both map to
        // mode 0.
        if (R.string.dt_im_photobrowser_menu_translate != menuItem.id) {
            context.browserFragment.downloadPhotoAt(position, false, new ExtractCallback(activity, 0));
        } else {
            context.browserFragment.downloadPhotoAt(position, false, new ExtractCallback(activity, 1));
        }
    }

    /**
     * 支持图片提取文字，不分消息类型
     */
    boolean canShowMenu(PhotoMenuContext context) {
        // Shown while context.isLoading is true unless the photo extension contains
        // "send_extract_hide"; the message type is not checked.
        return !(context.photoObject.extension != null && context.photoObject.extension.containsKey("send_extract_hide")) && context.isLoading;
    }


    /**
     * 文字识别回调
     */
    class ExtractCallback implements Callback {
        /**
         * 上下文
         */
        Activity activity;

        /**
         * 0：文字识别，1：图片翻译
         */
        int mode;

        /**
         * 构造方法
         *
         * @param activity 上下文
         */
        ExtractCallback(Activity activity, int mode) {
            this.activity = activity;
            this.mode = mode;
        }

        @Override
        public void onSuccess(Object data) {
            // The download result is taken as the local image path.
            handleResult((String) data);
        }

        /**
         * Does nothing; progress reports end here.
         */
        public void updateProgress(String id, int progress) {
        }

        @Override
        public void onProgress(Object data, int progress) {
            // The progress payload is cast to a String id.
            String id = (String) data;
            updateProgress(id, progress);
        }

        public void handleResult(String imgPath) {
            // An empty path does nothing, not even the trace in the last branch.
            if (!TextUtils.isEmpty(imgPath)) {
                List<String> imagePathList = new ArrayList<String>();
                imagePathList.add(imgPath);
                // Mode 0 opens recognition; the old style uses the default entry, and the new
                // style names a mini app and the "pages/scan/index" page.
                if (mode == 0) {
                    if (!MessageUtils.isNewMenuStyle()) {
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToGraphicLiteracyFromIM(activity, imagePathList);
                    } else {
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToGraphicLiteracyFromIM(activity, "OCR_MINI_APP_ID_PLACEHOLDER", "pages/scan/index", imagePathList);
                    }
                } else if (mode == 1) {
                    // Translation page query: e.g. language "en" gives
                    // "pages/image/imageTranslation/imageTranslation?language=en", while an empty
                    // language leaves the trailing "?" with nothing after it.
                    DDStringBuilder sb = new DDStringBuilder("pages/image/imageTranslation/imageTranslation?");
                    String lanType = ActivityUtils.getLanguage();
                    if (!TextUtils.isEmpty(lanType)) {
                        sb.append("language=").append(lanType);
                    }
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToGraphicLiteracyFromIM(activity, "TRANSLATION_MINI_APP_ID_PLACEHOLDER", sb.toString(), imagePathList);
                } else {
                    // Reached only for a mode other than 0 or 1.
                    TraceUtil.recordTrace("im", "PicMenu", "fail to get img path");
                }
            }
        }

        @Override
        public void onException(String code, String reason) {
            // Shows the error to the user, then records a trace containing the code and the
            // reason.
            ActivityUtils.showError(code, reason);
            TraceUtil.recordTrace("im", "PicMenu", StringUtils.concat(new String[]{"fail to get img path code:", code, "reason:", reason}));
        }
    }
}
