/*
 * Main-process startup task that starts the share bundle with an empty parameter map sized for one
 * entry.
 */
package taurus;

import com.alibaba.taurus.share.ShareActivator;

import java.util.HashMap;

public class ShareTask extends AlphaTask {
  
  public ShareTask() {
    super("Share", false, 18);
  }
  
  @Override
  protected boolean shouldRun(String processName) {
    return !processName.contains(":");
  }
  
  @Override
  protected void execute() {
    new ShareActivator().start(new HashMap(1));
  }
  
}
