package taurus;

/** Told when the OFD viewer fails to open its document. */
public interface ErrorListener2 {
    void onLoadError(Throwable t);
}
