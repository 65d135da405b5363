/*
 * Single-method tap callback that the mention spans implement.
 */
package taurus;

import android.view.View;

public interface ClickCallback {
    void onClick(View view);
}
