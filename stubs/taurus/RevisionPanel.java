// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the revision marks of the
// document. It keeps whether revision is on and draws no marks.
package taurus;

import android.graphics.Canvas;

import com.dorvador.ofdview.OFDView;

public class RevisionPanel {
    private final OFDView view;
    private boolean openRevise;

    public RevisionPanel(OFDView view) {
        this.view = view;
    }

    public void draw(Canvas canvas) {
    }

    public boolean isOpenRevise() {
        return openRevise;
    }

    public void openRevise(boolean openRevise) {
        this.openRevise = openRevise;
        view.redraw();
    }

    public float getReviseWidth() {
        return 0;
    }
}
