/*
 * Presenter-side start hook that receives a Bundle in onStart.
 */
package taurus;

import android.os.Bundle;

public interface StartCallback<V extends Renderable> {
    void onStart(Bundle bundle);
}
