package taurus;

/**
 * The numbered check state of a picker item: checked with its 1-based place in the selection, or
 * unchecked. A view that shows it implements Holder.Callback.
 */
public class IndexCheckState {

    public static class Holder {

        /** Shows the state: check with the item's selection number, or unCheck. */
        public interface Callback {
            void check(int indexNum);

            void unCheck();
        }
    }
}
