/*
 * Shows an RPC's JSON payload in a JsonViewer, or an empty-state view when there is nothing to
 * show. The payload can be set before or after the view is created, since onCreateView and setJson
 * both end in updateView.
 */
package com.alibaba.android.dingtalkbase.net.dev.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.net.dev.jsonviewer.JsonViewer;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.fastjson.JSONObject;

import taurus.AppResources;

public class RpcDetailJsonFragment extends BaseRpcDetailFragment<String> {
    private JsonViewer jsonViewer;
    private RimetListEmptyView emptyView;
    private String json;
    private JSONObject jsonObject;

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_rpc_dev_detail_json;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v != null) {
            jsonViewer = (JsonViewer) v.findViewById(AppResources.id.result_json_text);
            emptyView = (RimetListEmptyView) v.findViewById(AppResources.id.empty_view);
        }

        updateView();
        return v;
    }

    public void setJson(String json) {
        this.json = json;
        updateView();
    }

    /**
     * Returns until onCreateView has found the viewer, and emptyView is expected to be found along
     * with it. A non-empty string takes priority over jsonObject, and the empty view appears only
     * when neither is present.
     */
    private void updateView() {
        if (jsonViewer == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(json)) {
            jsonViewer.bindJson(json);
        } else if(jsonObject != null){
            jsonViewer.bindJson(jsonObject);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Same as setJson: stores the result and refreshes the view.
     */
    public void updateJsonResult(String result) {
        setJson(result);
    }

}
