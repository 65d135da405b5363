// Stand-in for the view accessors that the Kotlin Android Extensions compiler plug-in generates for
// layout activity_language (the plug-in is not part of this build): each property looks its view up
// by id in the activity's content view.
@file:JvmName("ActivityLanguageViews")

package kotlinx.android.synthetic.main.activity_language

import android.app.Activity
import android.support.v7.widget.RecyclerView
import taurus.R

val Activity.rvLanguageList: RecyclerView
    get() = findViewById(R.id.rvLanguageList)
