/*
 * Turns a JSON array of forwarded message entries into typed models. Each element's msgContentType
 * picks the model class, and the element is re-serialized and parsed into that class. The finished
 * list is sorted by msgTime, oldest first. Unknown types become text models whose text is replaced
 * with a fixed string resource. A reply entry that fails to parse is logged and left out, while
 * parse failures in the other branches propagate to the caller.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FileMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FolderMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ImageMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.LinkMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ReplyMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.SpaceFileMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.TextMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.VideoMergeForwardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MergeForwardModelParser {

    public static List<MergeForwardModel> parseModels(JSONArray array) {
        List<MergeForwardModel> models = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            // fastjson's getIntValue yields 0 for a missing key, and 0 matches no case, so such an
            // entry takes the default branch.
            int msgContentType = object.getIntValue("msgContentType");
            switch (msgContentType) {
                case 1:
                    models.add(JSON.parseObject(object.toJSONString(), TextMergeForwardModel.class));
                    break;
                case 2:
                    models.add(JSON.parseObject(object.toJSONString(), ImageMergeForwardModel.class));
                    break;
                case 4:
                // Three content type codes share the video model.
                case 103:
                case 202:
                    models.add(JSON.parseObject(object.toJSONString(), VideoMergeForwardModel.class));
                    break;
                case 1205: {
                    // Only the reply branch is guarded, so one bad reply entry drops just that
                    // item instead of failing the whole list.
                    try {
                        models.add(JSON.parseObject(object.toJSONString(), ReplyMergeForwardModel.class));
                    } catch (Exception e) {
                        ImLog.logInfo("MergeForwardModelConvert", "reply msg parse exception", e);
                    }
                    break;
                }
                case 6000:
                    models.add(JSON.parseObject(object.toJSONString(), FileMergeForwardModel.class));
                    break;
                case 6002:
                    models.add(JSON.parseObject(object.toJSONString(), FolderMergeForwardModel.class));
                    break;
                case 6003:
                    models.add(JSON.parseObject(object.toJSONString(), SpaceFileMergeForwardModel.class));
                    break;
                case 7:
                    models.add(JSON.parseObject(object.toJSONString(), LinkMergeForwardModel.class));
                    break;
                default:
                    // Unrecognised types are still listed, with placeholder text, so they keep
                    // their place in the time ordering.
                    TextMergeForwardModel model = JSON.parseObject(object.toJSONString(), TextMergeForwardModel.class);
                    model.text = TaurusManager.getApplication()
                        .getString(AppResources9.StringIds.message_low);
                    models.add(model);
                    break;
            }
        }
        // Collections.sort is stable, so entries with equal msgTime keep their array order.
        Collections.sort(models, new Comparator<MergeForwardModel>() {
            @Override
            public int compare(MergeForwardModel o1, MergeForwardModel o2) {
                // Long.compare avoids the overflow that subtracting the times could cause. For
                // times 300, 100 and 200 the result is ordered 100, 200, 300.
                return Long.compare(o1.msgTime, o2.msgTime);
            }
        });
        return models;
    }
}
