/*
 * Serves the previewImage bridge call by opening a full-screen viewer over the given image URLs.
 * previewImage checks the urls array, finds the starting index from current, and then picks the
 * SDK preview launcher or a plain ImagePreviewActivity based on the app_config flag
 * jsapi_preview_image_enable. The SDK path falls back to the activity when building or starting
 * the launcher throws. The page gets fail code "2" for missing urls and otherwise no callback at
 * all.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.taurus.uikit.widget.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreviewPlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("previewImage");
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if ("previewImage".equals(apiName)) {
            return previewImage(request, callback);
        }
        return false;
    }

    private boolean previewImage(BridgeRequest request, WebCallback callback) {
        JSONObject data = request.getParams();
        JSONArray imageArr = null;
        String currentIndex = null;
        // A parse error is only logged; the null check below then turns it into fail code "2".
        try {
            imageArr = data.getJSONArray("urls");
            currentIndex = data.getString("current");
        } catch (Exception e) {
            TaurusLog5.logThrowable("ContainerServiceImpl", "json parse error", e);
        }
        if (imageArr == null || imageArr.size() == 0) {
            callback.onFail("2");
            return true;
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        List<ImagePreviewSource> previewList = new ArrayList<>();
        // Builds two parallel lists from the same URLs: plain strings for the activity path and
        // preview sources for the SDK path.
        for (int i = 0; i < imageArr.size(); i++) {
            imageUrls.add(imageArr.getString(i));
            ImagePreviewSource imagePreviewSource = ImagePreviewSource.obtain(2,
                    imageArr.getString(i));
            previewList.add(imagePreviewSource);
        }

        int defaultIndex = 0;
        // current is matched against the URLs as an exact string: for urls [a, b, c] with current
        // "b" the viewer starts at 1, an unknown or empty current starts at 0, and with duplicates
        // the first match wins.
        if (!TextUtils.isEmpty(currentIndex) && imageUrls.contains(currentIndex)) {
            defaultIndex = imageUrls.indexOf(currentIndex);
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The flag defaults to "true"; any value other than a case-insensitive "true" selects
            // the activity path.
            Boolean imagePreviewEnable = Boolean.parseBoolean(configService.getConfig("app_config",
                    "jsapi_preview_image_enable", "true"));
            if (imagePreviewEnable) {
                previewWithSdk(request, imageUrls, previewList, defaultIndex);
            } else {
                previewWithActivity(request, imageUrls, defaultIndex);
            }
        } else {
            previewWithActivity(request, imageUrls, defaultIndex);
        }

        return true;
    }

    private void previewWithSdk(BridgeRequest request, ArrayList<String> imageUrls, List<ImagePreviewSource> previewList, int defaultIndex) {
        try {
            ImagePreviewLauncher launcher =
                    new ImagePreviewLauncher.Builder(request.getActivity()).setSources(previewList).setPosition(defaultIndex).build();
            launcher.start();
        } catch (Exception e) {
            // The activity is opened instead, so the user still sees the images when the SDK
            // launcher fails.
            previewWithActivity(request, imageUrls, defaultIndex);
            TaurusLogger.error("taurusWeb", "ContainerServiceImpl", "ImagePreviewRequest failed:" + e.getMessage());
        }
    }

    private void previewWithActivity(BridgeRequest request, ArrayList<String> imageUrls, int defaultIndex) {
        Intent intent = new Intent(request.getActivity(), ImagePreviewActivity.class);
        intent.putExtra("IMAGE_LIST", imageUrls);
        intent.putExtra("DEFAULT_IMAGE_INDEX", defaultIndex);
        request.getActivity().startActivity(intent);
    }
}
