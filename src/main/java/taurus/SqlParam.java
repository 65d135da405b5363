/*
 * Turns a params map into a parameterized where clause for one entity class. Each key that names a
 * column and has a non-null value becomes "column=?", the clauses are joined by the condition's
 * name, and the values are turned into strings for the argument array.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class SqlParam {

    String selection;
    String[] selectionArgs;

    /**
     * 组装SQL
     *
     * @return the selection and its arguments
     */
    static SqlParam build(Map<String, Object> params, Class<? extends TableEntry> clazz, DataCondition condition) {
        SqlParam param = new SqlParam();

        // With any null input, selection and selectionArgs both stay null.
        if (params == null || clazz == null || condition == null) {
            return param;
        }

        List<String> columns = Arrays.asList(EntityHelper.getColumnNames(clazz));
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        Collection<String> values = new ArrayList<>();
        // Clause order follows the map's iteration order, and each value lines up with its
        // placeholder by position; e.g. a map yielding name "a" then age 3 gives "name=?", the
        // condition name, "age=?" with args ["a", "3"].
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key) || !columns.contains(key)) {
                continue;
            }
            appendClause(params.get(key), key, builder, values, condition);
        }

        param.selection = builder.toString();
        param.selectionArgs = values.toArray(new String[]{});
        return param;
    }

    private static void appendClause(Object value, String field, DDStringBuilder builder, Collection<String> values, DataCondition condition) {
        if (value == null) {
            return;
        }

        // The joiner is written only before a later clause, so keys skipped earlier leave no
        // leading joiner.
        if (builder.length() > 0) {
            builder.append(condition.getName());
        }
        builder.append(field);
        builder.append("=?");
        values.add(String.valueOf(value));
    }

    @Override
    public String toString() {
        return StringUtils3.concat(new String[]{"SQLParam{",
                "selection='", selection, "'",
                ", selectionArgs=", Arrays.toString(selectionArgs),
                "}"
        });
    }
}
