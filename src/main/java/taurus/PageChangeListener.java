package taurus;

/** Told when the OFD viewer shows another page (0-based) of totalPage. */
public interface PageChangeListener {
    void onPageChanged(int currentPage, int totalPage);
}
