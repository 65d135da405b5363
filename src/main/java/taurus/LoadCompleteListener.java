package taurus;

/** Told when the OFD viewer has opened its document. */
public interface LoadCompleteListener {
    void onLoadComplete();
}
