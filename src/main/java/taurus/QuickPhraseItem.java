/*
 * Maps one quick-phrase JSON object to string fields. The key "id" fills itemId, keys that are
 * absent become empty strings through optString, and a null object leaves every field null.
 */
package taurus;

import org.json.JSONObject;

public class QuickPhraseItem {
    public String quickPhrase;
    public String eaUserId;
    public String itemId;
    public String priority;

    public QuickPhraseItem(JSONObject itemJson) {
        if (itemJson != null) {
            this.quickPhrase = itemJson.optString("quickPhrase");
            this.eaUserId = itemJson.optString("eaUserId");
            this.itemId = itemJson.optString("id");
            this.priority = itemJson.optString("priority");
        }
    }
}
