package com.obravex.patternlock.mvp;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the gesture-lock and fingerprint screens, which show their dialogs as support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
