/*
 * Base class for item handlers: it keeps the activity host passed at construction in a public
 * field for subclasses to use.
 */
package taurus;

public abstract class AbstractItemHandler implements ItemHandler {

    public ActivityHost iAct;

    public AbstractItemHandler(ActivityHost host) {
        this.iAct = host;
    }
}
