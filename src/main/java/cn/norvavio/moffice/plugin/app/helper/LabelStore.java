package cn.norvavio.moffice.plugin.app.helper;

import java.util.List;

/**
 * Persistent list of label records; load gives null when nothing was stored.
 */
public interface LabelStore {
    void save(List<LabelRecord> records);

    List<LabelRecord> load();
}
