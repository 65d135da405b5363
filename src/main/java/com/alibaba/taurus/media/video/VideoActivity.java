/*
 * Hosts a single VideoFragment that plays a file path. start() passes the path in the "PATH"
 * intent extra. onCreate reads the path back and reuses a fragment already registered under the
 * tag "Fragment", as after a recreation, or builds a new one from the path. It then places that
 * fragment in the R.id.root container.
 */
package com.alibaba.taurus.media.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import taurus.R;

@Deprecated
public class VideoActivity extends AppCompatActivity {

    /**
     * The path is played as a local file, because VideoFragment.newInstance(String) wraps it as a
     * type 0 source with no cover.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("PATH", path);
        context.startActivity(intent);
    }

    private String path = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_layout);
        path = getIntent().getStringExtra("PATH");

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("Fragment");
        if (fragment == null) {
            fragment = VideoFragment.newInstance(path);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.root, fragment, "Fragment").commit();
    }

}
