package taurus;

import com.alibaba.fastjson.JSONObject;

/**
 * Told by the rich-text card data center of every card event ("expand", "onResize"); the data names
 * the card ("cardId") and the action.
 */
public interface CardDataListener {

    void onDataChange(long messageId, JSONObject data);
}
