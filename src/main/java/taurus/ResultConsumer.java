/*
 * Single-method consumer of a result value, used in the callback holders of ActivityResultHelper.
 */
package taurus;

/**
 * 用于替代native标准库的Consumer
 */
public interface ResultConsumer<O> {

    void accept(O o);
}
