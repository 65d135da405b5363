package cn.norvavio.moffice.plugin.app.helper;

import java.util.Comparator;

/**
 * Newest open time first, so the record opened longest ago sorts last; records without an open
 * time count as oldest.
 */
public class LabelRecordComparator implements Comparator<LabelRecord> {
    @Override
    public int compare(LabelRecord a, LabelRecord b) {
        long ta = a.openTime == null ? 0L : a.openTime.getTime();
        long tb = b.openTime == null ? 0L : b.openTime.getTime();
        return ta < tb ? 1 : (ta == tb ? 0 : -1);
    }
}
