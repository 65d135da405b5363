/*
 * Drives a minimal BaseMvpActivity subclass through create, start, resume, pause and stop with
 * Robolectric. The presenter's recorded call list must show each step forwarded to the matching
 * presenter method, in order.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.ActiveView;
import taurus.MvpPresenter;

/**
 * A screen's presenter hears each step of the screen's life under its own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseMvpActivityTest {

    @Test
    public void thePresenterIsToldTheScreenResumedPausedAndStopped() {
        // setup() runs create, start and resume, and pause() and stop() add the last two steps,
        // for five recorded entries.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().pause().stop().get();

        assertEquals("[onInit, onStart, onResume, onPause, onStop]", screen.presenter.calls.toString());
    }

    public static class Screen extends BaseMvpActivity<Steps> {
        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it is in place when the base class
            // builds the screen from getLayoutId.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            // Any platform layout serves; the base class only needs a layout it can inflate.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
        }

        @Override
        public boolean isAttached() {
            return true;
        }
    }

    public static class Steps extends MvpPresenter<ActiveView> {
        /**
         * Entries appended by each lifecycle hook and read through screen.presenter. ArrayList's
         * toString gives the bracketed, comma-separated form asserted above.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onInit() {
            calls.add("onInit");
        }

        @Override
        public void onStart() {
            calls.add("onStart");
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onStop() {
            calls.add("onStop");
        }
    }
}
