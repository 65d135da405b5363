/*
 * Main-process startup task that starts the web core bundle with the application and two flavor
 * hooks, then the web kit bundle with null parameters.
 */
package taurus;

import com.alibaba.taurus.web.core.WebActivator;
import com.alibaba.taurus.web.kit.activator.WebKitActivator;

import java.util.HashMap;

public class WebTask extends AlphaTask {
  
  public WebTask() {
    super("Web");
  }
  
  @Override
  protected boolean shouldRun(String processName) {
    return !processName.contains(":");
  }
  
  @Override
  protected void execute() {
    
    // The double-brace map is an anonymous HashMap subclass filled in its instance initializer.
    new WebActivator().start(new HashMap<String, Object>() {
      {
        put("application", TaurusManager.getApplication());
        put("FlavorJsServiceBasket", new NullHandlerProvider());
        put("FlavorJsApiInterceptor", new NoOpInterceptor());
      }
    });

    new WebKitActivator().start(null);
  }
  
}
