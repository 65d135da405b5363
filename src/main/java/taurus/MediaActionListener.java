package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Actions on an attached media item of the input panel, each handed the item as JSON (mediaType,
 * mediaId, localPath, length; see MediaPreviewAdapter.toJson).
 */
public interface MediaActionListener {
    void onClickMedia(JSONObject media);

    void onDeleteMedia(JSONObject media);
}
