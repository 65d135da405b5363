package com.alibaba.android.dingtalk.photoui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.laiwang.photokit.browser.EncryptGridFragment;
import com.alibaba.laiwang.photokit.browser.GridFragment;
import com.alibaba.laiwang.photokit.browser.PagingMessageGridFragment;

/**
 * The picture list: the page address pic_list.html that PhotoUIImpl.nav2PicListPage opens. The
 * extras go to the grid page as its arguments: the encrypted messages' grid when
 * is_encrypt_fragment is set (the paging messages' grid when is_paging_message_fragment is set
 * too), else the grid over photoList or the photoList_fetcher's result.
 */
public class PicListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            finish();
            return;
        }
        Fragment fragment;
        if (arguments.getBoolean("is_paging_message_fragment", false)) {
            fragment = PagingMessageGridFragment.newInstance2(arguments);
        } else if (arguments.getBoolean("is_encrypt_fragment", false)) {
            fragment = EncryptGridFragment.newInstance(arguments);
        } else {
            fragment = GridFragment.newInstance(arguments);
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
