/*
 * Schedules a background toast through BackgroundToastHelper whenever an activity pauses, and
 * cancels it when any activity is created or resumes. When one activity replaces another, the old
 * one pauses before the new one resumes, so the toast scheduled by the pause is cancelled again.
 */
package com.alibaba.taurus.activator

import android.app.Activity
import android.os.Bundle

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker

import taurus.BackgroundToastHelper

internal class LoginActivityCallback : AppStateTracker.ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        BackgroundToastHelper.getInstance(activity).cancelBackgroundToast()
    }

    override fun onActivityResumed(activity: Activity) {
        BackgroundToastHelper.getInstance(activity).cancelBackgroundToast()
    }

    override fun onActivityPaused(activity: Activity) {
        BackgroundToastHelper.getInstance(activity).scheduleBackgroundToast(activity)
    }
}
