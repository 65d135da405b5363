/*
 * Supplies search hooks: the chat-record fragment for message search, category navigation
 * forwarded to the Taurus SearchService, and pinyin conversion through the shared resolver.
 */
package com.alibaba.taurus.dingtalkadapter.search;

import android.content.Context;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.taurus.im.chatsearch.ChatRecordSearchFragment;

import taurus.ResolverHolder;
import taurus.TaurusSdk;

public class SearchImpl extends SearchInterface {

    @Override
    public AbsSearchFragment getMsgDetailsSearchFragment() {
        return new ChatRecordSearchFragment();
    }

    @Override
    public void nav2CategorySearchActivity(Context context, String sessionID, SearchCategoryType type, int requestCode) {
        // The base navigation runs first. The SearchService call comes after it and is skipped
        // when no such service is registered.
        super.nav2CategorySearchActivity(context, sessionID, type, requestCode);
        SearchService searchService = TaurusSdk.getService(SearchService.class);
        if (searchService !=null){
            searchService.openSearchCategory(context,sessionID,type,requestCode);
        }
    }

    @Override
    public String convert2Pinyin(String chinese) {
        // Conversion is handed whole to the ResolverHolder singleton, so its handling of null or
        // non-Chinese input applies here.
        return ResolverHolder.getInstance().resolve(chinese);
    }
}
