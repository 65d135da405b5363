/*
 * Lists cached push details from NetDetailCache in a RecyclerView and opens PushDevDetailActivity
 * for a tapped item, passing the item under the "data" extra that the detail screen reads back.
 */
package com.alibaba.android.dingtalkbase.net.dev.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.net.dev.model.BaseNetDO;

import taurus.AppResources;
import taurus.NetDetailAdapter;
import taurus.NetDetailCache;

public class PushDevHistoryActivity extends DingtalkBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_rpc_dev);
        // Uses the same layout as the RPC history list, which supplies log_recycler_view.
        RecyclerView rv = (RecyclerView) findViewById(AppResources.id.log_recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        NetDetailAdapter adapter = new NetDetailAdapter();
        rv.setAdapter(adapter);

        // The data is supplied once here; nothing in this class refreshes the adapter afterwards.
        adapter.setData(NetDetailCache.getInstance().getPushDetails());
        adapter.setOnItemClickListener(new NetDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseNetDO detail) {
                Intent intent = new Intent();
                intent.setClass(PushDevHistoryActivity.this, PushDevDetailActivity.class);
                // PushDevDetailActivity finishes itself unless this extra arrives as a
                // NetPushDetailDO.
                intent.putExtra("data",detail);
                startActivity(intent);
            }
        });

        setTitle("下行消息");
    }
}
