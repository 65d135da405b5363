/*
 * Shows one pushed message's detail: onCreate places a RpcDetailJsonFragment in the root view
 * through FragmentSwitcher, then loadDetail reads the NetPushDetailDO passed under the "data"
 * extra, titles the screen with its key and hands its objectJsonStr to the fragment.
 */
package com.alibaba.android.dingtalkbase.net.dev.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.net.dev.model.NetPushDetailDO;
import com.alibaba.android.dingtalkbase.net.dev.view.RpcDetailJsonFragment;

import taurus.AppResources;
import taurus.FragmentSwitcher;

public class PushDevDetailActivity extends DingtalkBaseActivity {
    private NetPushDetailDO detail;
    private RpcDetailJsonFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_push_dev_detail);

        FragmentSwitcher switcher = new FragmentSwitcher(this, AppResources.id.root_view);
        detailFragment = new RpcDetailJsonFragment();
        switcher.add(RpcDetailJsonFragment.class.getSimpleName(), detailFragment);

        loadDetail();
    }

    private void loadDetail() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // instanceof also rejects a missing extra, since null is never an instance; an extra
            // of any other type leaves detail null.
            if (bundle.get("data") instanceof NetPushDetailDO) {
                detail = (NetPushDetailDO) bundle.get("data");
            }
        }

        // Without a usable detail the screen closes instead of showing an empty page.
        if (detail == null) {
            finish();
            return;
        }

        String key = detail.getKey();
        // A null key becomes an empty title.
        setTitle(key == null ? "" : key);

        if (detailFragment != null) {
            detailFragment.updateJsonResult(detail.objectJsonStr);
        }
    }
}
