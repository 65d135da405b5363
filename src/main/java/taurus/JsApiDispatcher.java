/*
 * Dispatches a bridge call to one JsApiHandler2. It first sets the current app language's locale
 * on the Activity's resources, or on the Application's when there is no Activity, and it wraps the
 * callback in JsApiCallBackImpl for threading and logging.
 */
package taurus;

import android.content.res.Configuration;
import android.content.res.Resources;

public class JsApiDispatcher {
  private final JsApiHandler2 handler;

  public JsApiDispatcher(JsApiHandler2 jsApiHandler) {
    handler = jsApiHandler;
  }

  public boolean dispatch(String apiName, BridgeRequest params, WebCallback callback) {
    Resources resources = null;
    if (params != null) {
      if (params.getActivity() != null) {
        resources = params.getActivity().getResources();
      } else if (TaurusManager.getApplication() != null) {
        resources = TaurusManager.getApplication().getResources();
      }
    }

    // With null params no resources are found and the locale is left unchanged.
    if (resources != null) {
      Configuration configuration = resources.getConfiguration();
      configuration.locale = LanguageManager.instance.getCurrentLanguageModel().getLocale();
      resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    return handler.process(apiName, params, new JsApiCallBackImpl(apiName, params, callback));
  }
}
