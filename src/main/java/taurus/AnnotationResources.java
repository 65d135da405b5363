/*
 * Two nested holders group the values. LayoutRes holds the plain and selection toolbar layouts,
 * and IdRes holds the view ids of the annotation actions such as delete, share and highlight.
 */
package taurus;

/**
 * The OFD viewer's annotation toolbars under this holder's names: each field is the id that R
 * gives the resource.
 */
public final class AnnotationResources {

    /**
     * The constructor is private, so the holder cannot be instantiated from outside and only its
     * static fields are used.
     */
    private AnnotationResources() {
    }

    public static final class LayoutRes {
        public static final int operation = R.layout.operation;
        public static final int operation_select = R.layout.operation_select;
    }

    public static final class IdRes {
        public static final int delete = R.id.delete;
        public static final int share = R.id.share;
        public static final int facade = R.id.facade;
        public static final int copy = R.id.copy;
        public static final int mask = R.id.mask;
        public static final int edit = R.id.edit;
        public static final int look = R.id.look;
        public static final int highlight = R.id.highlight;
        public static final int underline = R.id.underline;
        public static final int lineThrough = R.id.lineThrough;
        public static final int remark = R.id.remark;
    }
}
