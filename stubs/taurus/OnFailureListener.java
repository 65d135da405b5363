// Stand-in for the Play Core task failure listener (not served by a registry).
package taurus;

/** Told why a task failed. */
public interface OnFailureListener {

    void a(Exception e);
}
