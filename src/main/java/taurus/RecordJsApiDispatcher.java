/*
 * Routes voice-to-text JS API calls from web pages to its registered method handlers. The
 * advertised API names are the union of every handler's names. process hands a call to the first
 * handler whose canHandle accepts it.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordJsApiDispatcher implements JsApiHandler2 {

    private ArrayList<JsMethodHandler> handlers = new ArrayList<JsMethodHandler>();

    public RecordJsApiDispatcher(){
        handlers.add(new RecordJsMethodHandler());
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<String>();
        for (JsMethodHandler handler : handlers) {
            apiNames.addAll(handler.getApiNames());
        }
        return apiNames;
    }

    @Override
    public boolean process(String jsApi, BridgeRequest bridgeRequest, WebCallback callback) {
        // An empty API name or a missing request returns false without touching the callback, so
        // the call stays unhandled here.
        if (TextUtils.isEmpty(jsApi)) {
            return false;
        }
        if (bridgeRequest == null) {
            return false;
        }
        // List order sets priority if handlers overlap; the constructor registers just one.
        for (JsMethodHandler handler : handlers) {
            if (handler.canHandle(jsApi)) {
                handler.handle(jsApi, bridgeRequest, callback);
                return true;
            }
        }
        return false;

    }
}
