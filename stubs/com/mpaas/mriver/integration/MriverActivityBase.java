// Stand-in for the mini-app engine's (Mriver) base of the activities that show a mini app.
package com.mpaas.mriver.integration;

import android.app.Activity;

public class MriverActivityBase extends Activity {
}
