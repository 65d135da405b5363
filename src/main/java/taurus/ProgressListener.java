package taurus;

/**
 * Progress of a long-running job: the source, the completed step count and the done fraction (0..1).
 */
public interface ProgressListener<T> {
    void onProgress(T source, int complete, float fraction);
}
