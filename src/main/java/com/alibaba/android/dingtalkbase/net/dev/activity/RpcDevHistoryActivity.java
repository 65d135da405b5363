/*
 * Lists cached RPC details from NetDetailCache and opens RpcDevDetailActivity for a tapped entry,
 * passing it under the "data" extra. An action-bar menu item with id 1 opens
 * PushDevHistoryActivity, the matching list of pushed messages.
 */
package com.alibaba.android.dingtalkbase.net.dev.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.net.dev.model.BaseNetDO;

import taurus.AppResources;
import taurus.NetDetailAdapter;
import taurus.NetDetailCache;

public class RpcDevHistoryActivity extends DingtalkBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_rpc_dev);
        RecyclerView rv = (RecyclerView) findViewById(AppResources.id.log_recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        NetDetailAdapter adapter = new NetDetailAdapter();
        rv.setAdapter(adapter);

        adapter.setData(NetDetailCache.getInstance().getRpcDetails());
        adapter.setOnItemClickListener(new NetDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseNetDO detail) {
                Intent intent = new Intent();
                intent.setClass(RpcDevHistoryActivity.this, RpcDevDetailActivity.class);
                // RpcDevDetailActivity finishes itself unless this extra arrives as a
                // NetRpcDetailDO.
                intent.putExtra("data",detail);
                startActivity(intent);
            }
        });

        setTitle("RPC请求历史");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, item id 1, order 0; id 1 is the value onOptionsItemSelected matches.
        MenuItem menuItem = menu.add(0, 1, 0, "下行消息");
        // Always shown in the action bar rather than the overflow menu.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens the push history; other ids fall through to the parent handling.
            case 1:
                Intent intent = new Intent();
                intent.setClass(this, PushDevHistoryActivity.class);
                startActivity(intent);
                break;
        }
        // The parent is still called after id 1 is handled, and its result is what is returned.
        return super.onOptionsItemSelected(item);
    }

}
