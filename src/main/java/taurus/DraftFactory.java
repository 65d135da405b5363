/*
 * Creates a DraftModel for types 0 and 1 only and returns null for any other type.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.draft.DraftModel;

public class DraftFactory {
    public synchronized static DraftModel createDraft(int type) {
        if (type == 0 || type == 1) {
            return new DraftModel(type);
        }

        return null;
    }
}
