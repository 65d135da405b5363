package taurus;

/** Told why a task failed. */
public interface OnFailureListener {

    void onFailure(Exception e);
}
