package taurus;

/** Told when the handwriting overlay of the OFD viewer starts or stops holding unsaved strokes. */
public interface AnnoEditListener {
    void onEditStateChanged(boolean editing);
}
