package taurus;

/** Told once a view handed to the OFD viewer (a watermark) is in place. */
public interface ReadyCallback {
    void onReady();
}
