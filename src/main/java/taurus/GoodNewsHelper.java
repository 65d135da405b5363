package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.goodnews.GoodNews;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Message;

/**
 * Reads the good news a message carries: the JSON of its "goodNews" extension, parsed once and
 * kept in the message's memory cache. Null for a message without one or with unreadable JSON.
 */
public class GoodNewsHelper {

    private static final String EXTENSION_KEY = "goodNews";
    private static final String CACHE_KEY = "good_news";

    private static final GoodNewsHelper INSTANCE = new GoodNewsHelper();

    private GoodNewsHelper() {
    }

    public static GoodNewsHelper getInstance() {
        return INSTANCE;
    }

    public GoodNews getGoodNews(Message message) {
        if (message == null) {
            return null;
        }
        Object cached = message.getMemoryCache(CACHE_KEY);
        if (cached instanceof GoodNews) {
            return (GoodNews) cached;
        }
        String json = message.extension() == null ? null : message.extension().get(EXTENSION_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            GoodNews goodNews = JSON.parseObject(json, GoodNews.class);
            if (goodNews != null) {
                message.putMemoryCache(CACHE_KEY, goodNews);
            }
            return goodNews;
        } catch (Exception e) {
            return null;
        }
    }
}
