package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.globaltag.base.GlobalTagInterface;
import com.alibaba.dingtalk.globaltag.base.model.GlobalTag;
import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * Favourites and the global tags that favourites and messages carry.
 */
public class FavoriteUtils {

    private FavoriteUtils() {
    }

    /** Loads the tags of the codes from the global tag module. */
    public static void fetchGlobalTags(List<String> tagCodes, Callback<List<GlobalTag>> callback) {
        GlobalTagInterface tags = GlobalTagInterface.getInterfaceImpl();
        if (tags == null) {
            if (callback != null) {
                callback.onException("-1", "global tag module missing");
            }
            return;
        }
        tags.getTags(tagCodes, callback);
    }

    /** True when at least one of the tags has an id. */
    public static boolean isValidTags(List<GlobalTag> tags) {
        if (tags == null) {
            return false;
        }
        for (GlobalTag tag : tags) {
            if (tag != null && !TextUtils.isEmpty(tag.tagId)) {
                return true;
            }
        }
        return false;
    }
}
