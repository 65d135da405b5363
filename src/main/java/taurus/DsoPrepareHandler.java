/*
 * Base link of a chain of handlers that prepare named native libraries; each holds the next
 * handler to fall back to and a name-to-type map.
 */
package taurus;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;

import java.util.List;
import java.util.Map;

public abstract class DsoPrepareHandler {
    protected DsoPrepareHandler next;

    protected Map<String, DynamicSoType> dsoTypes;

    public void setNext(DsoPrepareHandler next) {
        this.next = next;
    }

    public void setDsoTypes(Map<String, DynamicSoType> types) {
        this.dsoTypes = types;
    }


    public abstract void prepare(List<String> dsoNames, DsoLoader.PrepareCallback callback);
}
