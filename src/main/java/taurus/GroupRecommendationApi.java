package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 *
 * @see GroupRecommendationApiImpl
 */
public interface GroupRecommendationApi {

    /**
     * 获取相似群聊
     */
    void getSimilarGroups(List<Long> testedGroups, DataCallback2<List<Conversation>> callback);

}
