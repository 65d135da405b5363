/*
 * An immutable pair of a combined model and the result code produced by
 * CombineStrategy.resolveCombineResult; with code 3 the model is null.
 */
package taurus;

public class CombineResult<T, K extends CombinedMsgModel<T>> {

    private final int code;
    private final K model;

    public CombineResult(K model, int code) {
        this.code = code;
        this.model = model;
    }

    public K getModel() {
        return model;
    }

    public int getCode() {
        return code;
    }
}
