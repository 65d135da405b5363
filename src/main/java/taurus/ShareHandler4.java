/*
 * Single-method contract that each share handler implements to process one incoming intent.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

public interface ShareHandler4 {
    void handle(Intent intent, Activity activity);
}
