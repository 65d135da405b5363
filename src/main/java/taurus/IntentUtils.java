/*
 * Intent helpers: copy the data Uri's query parameters into extras, read a uid extra stored either
 * as a long or as a string, and read a Serializable extra with an unchecked cast to the caller's
 * type.
 */
package taurus;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Set;

public class IntentUtils {
    public static void parseQueryParametersToExtras(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        try {
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String name : parameterNames) {
                // Existing extras win over query values and empty names are skipped; for ?uid=5
                // with a uid extra already set, the extra is kept.
                if (TextUtils.isEmpty(name) || intent.hasExtra(name)) {
                    continue;
                }

                intent.putExtra(name, uri.getQueryParameter(name));
            }
        } catch (Throwable e) {
            // Any error, such as an opaque Uri that has no query parameters, is logged, and the
            // parameters copied so far stay.
            Logger3.log("im", StringUtils3.join(new String[]{"handleQueryParameter error=", e.getMessage()}));
        }
    }

    public static long getUid(Intent intent) {
        if (intent == null) {
            return 0L;
        }

        long uid = IntentExtras.getLong(intent, "uid", 0L);
        // A missing or non-positive long falls back to parsing a string extra, which covers uids
        // copied as text from a Uri.
        if (uid <= 0) {
            uid = NumberUtils.parseLong(IntentExtras.getString(intent, "uid"));
        }

        return uid;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSerializableExtra(Intent intent, String key) {
        Serializable serializable = IntentExtras.getSerializable(intent, key);
        if (serializable == null) {
            return null;
        } else {
            // The cast is unchecked, so a wrong T fails with ClassCastException only at the
            // caller's assignment.
            return (T) serializable;
        }
    }
}
