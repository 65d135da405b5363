/*
 * Hosts the H5 login fragment and passes it the route metadata. That metadata survives recreation
 * through the saved state, under the same key the intent uses. The action bar title comes from
 * ServiceHolder.serviceStub and is set only when that title is non-empty.
 */
package com.alibaba.taurus.account.kit.login.h5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta;

import taurus.AppResources3;
import taurus.ServiceHolder;

public class H5LoginActivity extends BaseActionBarActivity {
    private OAuth2H5RouterMeta routeMeta = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needActionBar()) {
            setTitle(ServiceHolder.serviceStub.getTitle());
        }
        if (savedInstanceState == null) {
            // A missing extra leaves routeMeta null, and the fragment then falls back to the
            // configured idp.
            routeMeta = (OAuth2H5RouterMeta) getIntent().getSerializableExtra("KEY_H5_ROUTE_META");
        } else {
            routeMeta = (OAuth2H5RouterMeta) savedInstanceState.getSerializable("KEY_H5_ROUTE_META");
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // created and added only on first launch.
        Fragment h5LoginFragment = fm.findFragmentByTag("H5LoginFragment");
        if (h5LoginFragment == null) {
            h5LoginFragment = H5LoginFragment.newInstance(routeMeta);
            fm.beginTransaction().replace(AppResources3.id.root, h5LoginFragment, "H5LoginFragment").commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_H5_ROUTE_META", this.routeMeta);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.activity_h5_login;
    }

    @Override
    public boolean needActionBar() {
        return !TextUtils.isEmpty(ServiceHolder.serviceStub.getTitle());
    }
}
