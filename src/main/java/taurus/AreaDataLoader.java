package taurus;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.uikit.widget.bean.AreaItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Country/region list with dial codes, read once from res/raw/area_codes.json (a JSON array of
 * AreaItem fields) and kept in memory.
 */
public final class AreaDataLoader {

    private static final List<AreaItem> AREAS = new ArrayList<>();

    private AreaDataLoader() {
    }

    /** Reads the data file unless it was read already. */
    public static synchronized void load(Context context) throws IOException {
        if (!AREAS.isEmpty()) {
            return;
        }
        InputStream in = context.getResources().openRawResource(R.raw.area_codes);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            List<AreaItem> items = JSON.parseArray(out.toString("UTF-8"), AreaItem.class);
            if (items != null) {
                AREAS.addAll(items);
            }
        } finally {
            in.close();
        }
    }

    /** A copy of the loaded areas; empty until load has succeeded. */
    public static synchronized List<AreaItem> loadAll() {
        return new ArrayList<>(AREAS);
    }
}
