// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the undo and redo history of
// annotation changes. Each record is an (old, new) pair; undo and redo move records between the
// stacks. The stand-in document keeps no annotations, so nothing is restored in it.
package taurus;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDAnnotation;

import java.util.ArrayDeque;
import java.util.Deque;

public class RecoverManager {
    private final OFDView view;
    private final Deque<OFDAnnotation[]> undoStack = new ArrayDeque<>();
    private final Deque<OFDAnnotation[]> redoStack = new ArrayDeque<>();

    public RecoverManager(OFDView view) {
        this.view = view;
    }

    /** Records a change: type 1 add, 2 delete, 3 modify. */
    public void record(OFDAnnotation oldAnnotation, OFDAnnotation newAnnotation, int type) {
        undoStack.push(new OFDAnnotation[]{oldAnnotation, newAnnotation});
        redoStack.clear();
    }

    /** A locked annotation can no longer be undone: its records are dropped. */
    public void onAnnotLocked(long annotationId) {
        drop(undoStack, annotationId);
        drop(redoStack, annotationId);
    }

    private static void drop(Deque<OFDAnnotation[]> stack, long id) {
        java.util.Iterator<OFDAnnotation[]> it = stack.iterator();
        while (it.hasNext()) {
            OFDAnnotation[] r = it.next();
            if ((r[0] != null && r[0].getId() == id) || (r[1] != null && r[1].getId() == id)) {
                it.remove();
            }
        }
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(undoStack.pop());
            view.redraw();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(redoStack.pop());
            view.redraw();
        }
    }

    public boolean isUndoEmpty() {
        return undoStack.isEmpty();
    }

    public boolean isRedoEmpty() {
        return redoStack.isEmpty();
    }

    public void notifyChanged() {
        view.redraw();
    }
}
