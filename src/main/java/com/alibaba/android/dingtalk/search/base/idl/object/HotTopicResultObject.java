/*
 * Builds a serializable hot-search result from a HotTopicResult by copying the header fields and
 * turning each topic entry into a HotTopicObject. The conversion runs one way only, since there is
 * no method back to HotTopicResult.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.HotTopicModel;
import com.alibaba.android.dingtalk.search.base.idl.model.HotTopicResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils;
import taurus.NumberUtils;

public class HotTopicResultObject implements Serializable {

    private static final long serialVersionUID = -8774598028330831360L;

    /**
     * 热搜标题
     */
    public String itemTitle;

    /**
     * 热搜描述
     */
    public String itemDesc;

    /**
     * 是否有更多数据
     */
    public boolean hasMore;

    /**
     * 下次拉取游标
     */
    public String nextCursor;

    /**
     * 管理热词页链接
     */
    public String managerUrl;


    /**
     * 热词列表
     */
    public List<HotTopicObject> topicList;



    public static HotTopicResultObject fromIdl(HotTopicResult idlModel){

        if(idlModel == null){
            return null;
        }

        HotTopicResultObject model = new HotTopicResultObject();

        model.itemTitle = idlModel.itemTitle;
        model.itemDesc = idlModel.itemDesc;
        // hasMore is passed through NumberUtils.booleanValue to fill the primitive field.
        model.hasMore = NumberUtils.booleanValue(idlModel.hasMore);
        model.nextCursor = idlModel.nextCursor;
        model.managerUrl = idlModel.managerUrl;

        // When CollectionUtils.isEmpty reports no topics, topicList stays null rather than
        // becoming an empty list.
        if(!CollectionUtils.isEmpty(idlModel.topicList)){

            model.topicList = new ArrayList<>();

            for(HotTopicModel item : idlModel.topicList){

                // Null entries are skipped, so a source of three items with one null yields a list
                // of two.
                if(item == null){
                    continue;
                }

                model.topicList.add(HotTopicObject.fromIdl(item));
            }
        }


        return model;
    }

}
