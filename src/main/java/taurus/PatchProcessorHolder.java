/*
 * Lazily created singleton that holds one PatchProcessor reference. getProcessor returns null
 * until setProcessor has been called, and each set replaces the previous one.
 */
package taurus;

public class PatchProcessorHolder {

    private PatchProcessor processor;
    private static volatile PatchProcessorHolder instance;

    public static PatchProcessorHolder getInstance() {
        if (instance == null) {
            synchronized (PatchProcessorHolder.class) {
                if (instance == null) {
                    instance = new PatchProcessorHolder();
                }
            }
        }
        return instance;
    }

    public PatchProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(PatchProcessor processor) {
        this.processor = processor;
    }
}
