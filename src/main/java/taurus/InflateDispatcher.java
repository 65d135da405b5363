package taurus;

/**
 * Contract for running an inflater's requests and dropping its queued ones. AsyncLayoutInflater2
 * chooses a shared or a non-shared implementation.
 */
public interface InflateDispatcher {

    void dispatch(AsyncLayoutInflater2 inflater, AsyncLayoutInflater2.InflateRequest request);

    void cancel(AsyncLayoutInflater2 inflater);

}
