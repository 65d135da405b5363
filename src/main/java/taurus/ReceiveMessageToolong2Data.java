/*
 * Data wrapper that carries only a ReceiveMessageToolong2Context; toString prints it.
 */
package taurus;

public final class ReceiveMessageToolong2Data {

    /**
     * 携带tangle数据
     */
    public ReceiveMessageToolong2Context context;

    @Override
    public String toString() {
        return "ReceiveMessageToolong2Data{"
                + "context=" + context + "}";
    }
}
