package taurus;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionSearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of dynamic emotions found for a keyword, with the cursor of the next page.
 */
public class DynamicEmotionSearchResult {

    public List<DynamicEmotionObject> dynamicEmotions;
    public long cursor;
    public boolean hasMore;
    public long factor;

    /** Null for a null model; the emotion list is never null. */
    public static DynamicEmotionSearchResult fromModel(DynamicEmotionSearchModel model) {
        if (model == null) {
            return null;
        }
        DynamicEmotionSearchResult result = new DynamicEmotionSearchResult();
        result.cursor = model.cursor == null ? 0 : model.cursor;
        result.hasMore = model.hasMore != null && model.hasMore;
        result.factor = model.factor == null ? 0 : model.factor;
        result.dynamicEmotions = new ArrayList<DynamicEmotionObject>();
        if (model.dynamicEmotions != null) {
            for (DynamicEmotionModel emotionModel : model.dynamicEmotions) {
                DynamicEmotionObject object = DynamicEmotionObject.fromIDL(emotionModel);
                if (object != null) {
                    result.dynamicEmotions.add(object);
                }
            }
        }
        return result;
    }
}
