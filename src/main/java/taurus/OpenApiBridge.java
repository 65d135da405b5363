/*
 * Abstract base that keeps an OpenApiManager for subclasses to use.
 */
package taurus;

public abstract class OpenApiBridge  {

    /**
     * Null until setManager is called.
     */
    protected OpenApiManager manager;

    public void setManager(OpenApiManager manager) {
        this.manager = manager;
    }
}
