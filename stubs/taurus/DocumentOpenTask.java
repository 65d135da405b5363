// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: opens a document off the
// main thread and tells the listener how it went.
package taurus;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;

public class DocumentOpenTask extends AsyncTask<Void, Void, Object> {
    private final OFDView view;
    private final DocumentSource source;
    private final DocumentLoadListener listener;
    private final OnRenderCallback renderCallback;

    public DocumentOpenTask(OFDView view, DocumentSource source, DocumentLoadListener listener, OnRenderCallback renderCallback) {
        this.view = view;
        this.source = source;
        this.listener = listener;
        this.renderCallback = renderCallback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return source.createDocument(view.getContext());
        } catch (Throwable t) {
            return t;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Document) {
            listener.openComplete((Document) result);
        } else {
            listener.onError((Throwable) result);
        }
    }
}
