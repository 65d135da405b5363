// Stand-in for the view accessors that the Kotlin Android Extensions compiler plug-in generates for
// layout activity_profile_edit (the plug-in is not part of this build): each property looks its view
// up by id in the activity's content view, null while that view is absent.
@file:JvmName("ActivityProfileEditViews")

package kotlinx.android.synthetic.main.activity_profile_edit

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ProgressBar
import taurus.R

val Activity.viewPager: ViewPager?
    get() = findViewById(R.id.viewPager)

val Activity.tab_layout: TabLayout?
    get() = findViewById(R.id.tab_layout)

val Activity.progress_loading_view: ProgressBar?
    get() = findViewById(R.id.progress_loading_view)
