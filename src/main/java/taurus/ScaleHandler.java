/*
 * Scale callbacks that do nothing by default; subclasses override as needed.
 */
package taurus;

public abstract class ScaleHandler {
    public void setScaleAt(int position, float scale) {
    }

    public void setScale(float scale) {
    }
}
