/*
 * Shows JSON in a RecyclerView with a vertical list layout by handing a string, array or object to
 * a new JsonAdapter that renders the items. Each bindJson call with content replaces the adapter,
 * while empty input leaves the current one in place.
 */
package com.alibaba.android.dingtalkbase.net.dev.jsonviewer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import taurus.JsonAdapter;

/**
 * Displays JSON content in a RecyclerView.
 *
 */
public class JsonViewer extends RecyclerView {

    private JsonAdapter adapter;

    {
        // Runs in every constructor right after the RecyclerView super constructor returns, so
        // getContext() is already set when the layout manager is created.
        initLayout();
    }

    public JsonViewer(Context context) {
        this(context, null);
    }

    public JsonViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initLayout() {
        this.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * A null or empty string returns early, as do null or empty arrays and objects in the other
     * overloads, so the content already bound stays on screen.
     */
    public void bindJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        adapter = null;
        adapter = new JsonAdapter(json);
        setAdapter(adapter);
    }

    public void bindJson(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.size() > 0) {
            adapter = null;
            adapter = new JsonAdapter(jsonArray);
            setAdapter(adapter);
        }
    }

    public void bindJson(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() > 0) {
            adapter = null;
            adapter = new JsonAdapter(jsonObject);
            setAdapter(adapter);
        }
    }
}
