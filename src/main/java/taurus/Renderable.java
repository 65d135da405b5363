/*
 * View-side contract: accepts a presenter of type P and exposes the root View.
 */
package taurus;

import android.view.View;

public interface Renderable<VO, P extends StartCallback> {

    void bindPresenter(P presenter);

    View getView();

}
