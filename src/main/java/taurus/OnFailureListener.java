package taurus;

/** Told why a task failed. */
public interface OnFailureListener {

    void a(Exception e);
}
