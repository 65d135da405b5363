/*
 * In the main process only, starts the document-signing activator, passing an empty map rather
 * than null as its argument.
 */
package taurus;

import com.alibaba.dinggov.docsign.DocSignActivator;

import java.util.HashMap;

public class DocSignLaunchTask extends AlphaTask {

    public DocSignLaunchTask() {
        super("DocSign", false, 17);
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new DocSignActivator().start(new HashMap<>());
    }
}
