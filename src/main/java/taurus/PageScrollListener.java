package taurus;

/** A listener of the OFD viewer that it hands on to its renderer. */
public interface PageScrollListener {
}
