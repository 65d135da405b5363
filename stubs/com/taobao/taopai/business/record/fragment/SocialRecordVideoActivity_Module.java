// Stand-in for the record-video page of the taopai recording SDK (outside SDK, not served): the
// start only tells it apart from other activities, to keep it in portrait.
package com.taobao.taopai.business.record.fragment;

import android.app.Activity;

public class SocialRecordVideoActivity_Module extends Activity {
}
