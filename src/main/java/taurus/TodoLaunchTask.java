package taurus;

import com.alibaba.taurus.todo.activator.TodoActivator;
import com.alibaba.taurus.todo.core.TodoCoreActivator;

public class TodoLaunchTask extends AlphaTask {
  
  public TodoLaunchTask() {
    super("TodoLaunchTask", true, 0);
  }
  
  @Override
  protected boolean shouldRun(String processName) {
    return !processName.contains(":");
  }
  
  @Override
  protected void execute() {
    new TodoActivator().start(null);
    new TodoCoreActivator().start(null);
  }
  
}
