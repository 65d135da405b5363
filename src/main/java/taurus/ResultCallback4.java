package taurus;

/**
 * Single-method callback that receives one result of type V.
 */
public interface ResultCallback4<V> {
    void onResult(V result);
}
