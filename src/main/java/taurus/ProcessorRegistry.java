/*
 * Finds a ParamProcessor for a request method and param type by asking the four built-in
 * processors in registration order. It returns the first one whose supports accepts, or null when
 * none does. getInstance returns one holder-created instance made on first use, though the public
 * constructor can still build separate ones.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.ArrayList;

public class ProcessorRegistry {
    private ArrayList<ParamProcessor> processors = new ArrayList<>();

    public static ProcessorRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public ProcessorRegistry() {
        processors.add(new GetCallBuilder());
        processors.add(new FileCallBuilder());
        processors.add(new PostFormCallBuilder());
        processors.add(new PostJsonCallBuilder());
    }

    public ParamProcessor findProcessor(RequestMethod requestMethod, ParamType paramType) {
        for (ParamProcessor processor : processors) {
            if (processor.supports(requestMethod, paramType)) {
                return processor;
            }
        }
        return null;
    }

    static class InstanceHolder {
        private static ProcessorRegistry instance = new ProcessorRegistry();

        private InstanceHolder() {
        }
    }
}
