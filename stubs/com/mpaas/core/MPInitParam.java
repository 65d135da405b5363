// Stand-in for the mPaaS framework's init params: the init params of each component, in the order
// they were added.
package com.mpaas.core;

import java.util.ArrayList;
import java.util.List;

public class MPInitParam {

    /** The init params of one mPaaS component. */
    public interface ComponentInitParam {
    }

    private final List<ComponentInitParam> componentInitParams = new ArrayList<>();

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam addComponentInitParam(ComponentInitParam param) {
        if (param != null) {
            componentInitParams.add(param);
        }
        return this;
    }

    public List<ComponentInitParam> getComponentInitParams() {
        return componentInitParams;
    }
}
