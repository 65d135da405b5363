// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the page renderer's worker.
// There is no OFD renderer here, so it draws no page parts.
package taurus;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDView;

public class RenderingTask extends AsyncTask<Void, Void, Void> {
    private final OFDView view;

    public RenderingTask(OFDView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    public void stopRender() {
        cancel(true);
    }
}
