/*
 * Base for the picker fragments. It offers a one-time lazy load and a main-thread message handler.
 * A subclass sets pendingLoad, and the first time the fragment is shown to the user with that flag
 * set, onLoadData runs once. Messages sent to handler reach onMessage only while the fragment is
 * still reachable and its activity is alive.
 */
package com.alibaba.dingtalk.fileselector.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

import taurus.ActivityUtils;

public class FilePickerBaseFragment extends Fragment
{
    private static final String TAG = FilePickerBaseFragment.class.getSimpleName();
    public MessageHandler handler;
    private boolean dataLoaded = false;

    protected boolean pendingLoad = false;
    protected boolean userVisible;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so handler is null before then; it runs on the activity's main
        // looper.
        this.handler = new MessageHandler(this, getActivity().getMainLooper());
    }

    @Override
    public void setUserVisibleHint(boolean paramBoolean)
    {
        super.setUserVisibleHint(paramBoolean);

        this.userVisible = getUserVisibleHint();

        // Loads data once, the first time the fragment becomes visible
        if ((this.userVisible) && (this.pendingLoad)) {
            if (this.dataLoaded) {
                return;
            }
            // The flag is set before onLoadData runs, so a call that arrives during loading does
            // not load a second time.
            this.dataLoaded = true;

            onLoadData();
        }
    }

    public void onMessage(Message paramMessage)
    {
    }

    protected void onLoadData()
    {
    }

    public static class MessageHandler extends Handler
    {
        /**
         * The weak reference lets the fragment be collected while messages are still queued; such
         * messages are then dropped.
         */
        private final WeakReference<FilePickerBaseFragment> fragmentRef;

        public MessageHandler(FilePickerBaseFragment basefragment, Looper lopper)
        {
            super(lopper);

            this.fragmentRef = new WeakReference<FilePickerBaseFragment>(basefragment);
        }

        @Override
        public void handleMessage(Message paramMessage)
        {
            super.handleMessage(paramMessage);

            if (this.fragmentRef.get() == null) {
                return;
            }

            Activity localActivity = this.fragmentRef.get().getActivity();

            if (!ActivityUtils.isActivityAlive(localActivity)) {
                return;
            }

            this.fragmentRef.get().onMessage(paramMessage);
        }
    }
}
