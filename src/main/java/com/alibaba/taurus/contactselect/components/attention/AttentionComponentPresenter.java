/*
 * Loads the special-attention list page by page and sends each page to two places: the list view,
 * and other components through an "EVENT_TRANSFER_CONTACT" event that wraps the rows as
 * ContactSelectModel. onStart must run first: it reads the external select params from the bundle,
 * clears the accumulated rows and resets the paging cursor. After that, loadMore fetches further
 * pages with the same query. The query's keyword field serves as the cursor and is replaced by
 * each response's nextIndex.
 */
package com.alibaba.taurus.contactselect.components.attention;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AttentionDataModel;
import taurus.AttentionListView;
import taurus.AttentionQuery;
import taurus.ItemData;
import taurus.SimpleNetworkCallback;

/**
 * 特别关注列表Presenter
 */
public class AttentionComponentPresenter extends BaseComponentPresenter<AttentionListView> {
    private AttentionDataModel attentionModel;
    private static final int PAGE_SIZE = 20;

    /**
     * Holds every row fetched since the last onStart; the view is always given this whole
     * accumulated list, not just the latest page.
     */
    private List<AttentionListModel.AttentionModel> modelList;

    private AttentionQuery attentionCondition;
    private ContactSelectExternalParams selectExternalParams;

    public AttentionComponentPresenter(Context context) {
        this.attentionModel = new AttentionDataModel();
        this.attentionCondition = new AttentionQuery();
        this.modelList = new ArrayList<>();
        attentionCondition.keyword = "";
        attentionCondition.onlyFavorite = true;
        attentionCondition.pageNum = PAGE_SIZE;
    }

    @Override
    public void onStart(Bundle data) {
        //数据请求
        selectExternalParams = (ContactSelectExternalParams) data.getSerializable("contactSelectExternalParams");
        modelList.clear();
        attentionCondition.keyword = "";
        if (getView() != null) {
            // Load-more is re-enabled here because an earlier run may have switched it off after
            // reaching totalSize.
            getView().setLoadMoreEnabled(true);
            getView().showLoading();
        }
        request();
    }

    public void loadMore() {
        //数据请求
        request();
    }

    public void request() {
        attentionModel.fetchAttentionList(attentionCondition, new SimpleNetworkCallback<AttentionListModel>() {

            @Override
            public void onSuccess(AttentionListModel model) {
                handleSuccess(model);
            }

            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            private void handleError(ApiError error) {
                // 执行接口数据刷新
                if (getView() != null) {
                    getView().showErrorState();
                }
            }

            private void handleSuccess(AttentionListModel model) {
                // 执行本模块的数据处理（如数据解析等）
                // 执行接口数据刷新
                if (getView() != null) {
                    // A response without a list leaves the cursor and the load-more flag
                    // unchanged, but the current rows are still redrawn.
                    if (model != null && model.specialAttentionList != null) {
                        modelList.addAll(model.specialAttentionList);
                        ArrayList<String> disableList = new ArrayList<>();
                        //处理是否可选
                        List<ContactSelectModel> contactSelectObjectList = new ArrayList<>();
                        for (AttentionListModel.AttentionModel attentionModel : model.specialAttentionList) {
                            if (attentionModel.visibilityServiceTypeModel != null) {
                                if (!attentionModel.visibilityServiceTypeModel.visibility) {
                                    disableList.add(attentionModel.accountId);
                                }
                            }
                            contactSelectObjectList.add(new ContactSelectModel(attentionModel.convertToStaff()));
                        }
                        ItemData objectItemData = new ItemData("EVENT_TRANSFER_CONTACT");
                        Bundle bundle = new Bundle();
                        // The visibility list from the external params travels in the event
                        // extras, so receivers can apply it to the transferred contacts.
                        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
                        objectItemData.extras = bundle;
                        objectItemData.data = contactSelectObjectList;
                        dispatchEvent(objectItemData);

                        // The next request, made by loadMore, sends this nextIndex as its keyword
                        // so that it continues after this page.
                        attentionCondition.keyword = model.nextIndex;
                        // Loading more is turned off once the loaded count reaches totalSize, for
                        // example after 20 + 20 + 5 items when totalSize is 45.
                        if (modelList.size() >= model.totalSize.intValue()) {
                            getView().setLoadMoreEnabled(false);
                        }
                    }

                    getView().setData(modelList);
                }
            }
        });
    }

}
