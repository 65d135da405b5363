// Stand-in for the mini-app engine's (mriver) keep-alive activity proxy: the engine runs a mini
// app's pages in it so that they outlive the activity that shows them. This stand-in runs no mini
// app: it remembers the activity it is bound to, closes that activity on back, and stays in the
// keep-alive registry while moved to the back, until the app ends.
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.App;

public class KeepAliveActivityProxy extends FragmentActivity {
    private FragmentKeepAliveBase mRealActivity;
    private Intent mIntent;
    private boolean mKeptAlive;

    public KeepAliveActivityProxy(FragmentKeepAliveBase activity) {
        setActivity(activity);
        if (activity != null) {
            attachBaseContext(activity);
            mIntent = activity.getIntent();
        }
    }

    public void setActivity(FragmentKeepAliveBase activity) {
        mRealActivity = activity;
    }

    public FragmentKeepAliveBase getRealActivity() {
        return mRealActivity;
    }

    /** The running mini app; none runs in this stand-in. */
    public App getApp() {
        return null;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mKeptAlive = false;
    }

    public void restoreFragment() {
        mKeptAlive = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mRealActivity != null) {
            mRealActivity.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void moveBackForKeepAlive() {
        mKeptAlive = true;
    }

    /** Leaves the registry unless the app was moved to the back to be kept alive. */
    public void checkWhenExit() {
        if (!mKeptAlive) {
            FragmentKeepAliveUtils.removeKeepAliveInfo(this);
        }
    }

    @Override
    public void finish() {
        mKeptAlive = false;
        FragmentKeepAliveUtils.removeKeepAliveInfo(this);
    }

    @Override
    public void finishAndRemoveTask() {
        finish();
    }

    @Override
    public void onDestroy() {
        checkWhenExit();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
