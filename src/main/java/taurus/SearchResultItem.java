/*
 * Plain holder for a search hit's title, subtitle, url and the AIMSearchChatResult it came from,
 * with public fields that are not checked.
 */
package taurus;

import com.alibaba.android.ark.AIMSearchChatResult;

public class SearchResultItem {
    public String title;
    public String subtitle;
    public String url;
    public AIMSearchChatResult result;
}
