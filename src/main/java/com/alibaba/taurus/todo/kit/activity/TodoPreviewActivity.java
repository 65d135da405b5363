/*
 * Shows one image or video full screen from a path and a type ("IMAGE" or "VIDEO"). These come
 * from the intent extras, or from saved state after recreation, and an existing fragment found by
 * its tag is reused. For images, a watermark popup is posted to the root view after the fragment
 * is set up.
 */
package com.alibaba.taurus.todo.kit.activity;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.media.image.GestureImageFragment;
import com.alibaba.taurus.media.video.VideoFragment;

import taurus.AppResources11;
import taurus.TodoUtils;

public class TodoPreviewActivity extends BaseActionBarActivity {
    private String path;
    private String type;

    @Override
    public int getLayoutId() {
        return AppResources11.LayoutRes.activity_todo_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved values take precedence over the intent extras.
        if (savedInstanceState != null)
        {
            path = savedInstanceState.getString("PATH");
            type = savedInstanceState.getString("TYPE");
        }
        else
        {

            path = getIntent().getStringExtra("PATH");
            type = getIntent().getStringExtra("TYPE");
        }
        // With no type, nothing is shown. An unknown type falls through the switch, adding no
        // fragment and no watermark.
        if (TextUtils.isEmpty(type))
        {
            return;
        }
        Fragment fragment;
        switch (type)
        {
            case "IMAGE":
                // A fragment already registered under this tag, e.g. one restored after
                // recreation, is reused instead of creating a second one, and it is given the path
                // again through its arguments.
                fragment = getSupportFragmentManager().findFragmentByTag("GestureImageFragment");
                Bundle bundle = new Bundle();
                bundle.putString("PATH", path);
                if (fragment == null)
                {
                    fragment = GestureImageFragment.newInstance(path);
                }
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(AppResources11.IdRes.root, fragment, "GestureImageFragment").commit();
                break;
            case "VIDEO":
                fragment = getSupportFragmentManager().findFragmentByTag("VideoFragment");
                if (fragment == null)
                {
                    fragment = VideoFragment.newInstance(path);
                }
                // replace keeps a single preview fragment in the root container.
                getSupportFragmentManager().beginTransaction().replace(AppResources11.IdRes.root, fragment, "VideoFragment").commit();
                break;
        }
        if (type.equals("IMAGE"))
        {
            // Posted to the root view's queue, so it runs after onCreate has returned.
            findViewById(AppResources11.IdRes.root).post(() -> showWatermark());
        }
    }

    /**
     * 显示水印
     */
    private void showWatermark() {
        //检查生命周期，确保当前在showWaterMark的时候还活着
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED))
        {
            // A posted task can run after the activity is destroyed; the CREATED check skips the
            // popup in that case.
            TodoUtils.postShowPopup(this, findViewById(AppResources11.IdRes.watermark), "meetingDetail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PATH", path);
        // TYPE is stored with putSerializable but read with getString in onCreate; that works
        // because the stored value is a String.
        outState.putSerializable("TYPE", type);
    }
}
