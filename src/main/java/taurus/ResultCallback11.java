/*
 * Empty interface; Uploader2.send takes it as its result callback.
 */
package taurus;

public interface ResultCallback11 {
}
