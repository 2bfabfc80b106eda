// Stand-in for xUtils 2.x WhereBuilder (not served by any registry): one condition
// "column op value" for DbUtils/Selector. Values become selection args, never SQL text.
// Ops: "=", "==", "!=", "<>", "<", ">", "<=", ">=", "like", "not like".
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {

    private final String sql;
    private final List<String> args;

    private WhereBuilder(String sql, List<String> args) {
        this.sql = sql;
        this.args = args;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        String o = op == null ? "" : op.trim().toLowerCase(Locale.US);
        String col = quote(column);
        if ("=".equals(o) || "==".equals(o) || "!=".equals(o) || "<>".equals(o)) {
            boolean equal = o.startsWith("=");
            if (value == null) {
                return new WhereBuilder(col + (equal ? " IS NULL" : " IS NOT NULL"), Collections.<String>emptyList());
            }
            return new WhereBuilder(col + (equal ? " = ?" : " <> ?"), Collections.singletonList(toArg(value)));
        }
        if ("<".equals(o) || ">".equals(o) || "<=".equals(o) || ">=".equals(o)
                || "like".equals(o) || "not like".equals(o)) {
            String sqlOp = o.toUpperCase(Locale.US);
            if (value == null) {
                return new WhereBuilder(col + " " + sqlOp + " NULL", Collections.<String>emptyList());
            }
            return new WhereBuilder(col + " " + sqlOp + " ?", Collections.singletonList(toArg(value)));
        }
        throw new IllegalArgumentException("unsupported operator: " + op);
    }

    /** Both conditions, used by Selector.and. */
    static WhereBuilder both(WhereBuilder a, WhereBuilder b) {
        List<String> all = new ArrayList<String>(a.args);
        all.addAll(b.args);
        return new WhereBuilder("(" + a.sql + ") AND (" + b.sql + ")", all);
    }

    // ---- used by DbUtils (different package, hence public) ----

    /** The condition with "?" placeholders, to follow WHERE. */
    public String toSql() {
        return sql;
    }

    /** The selection args matching the placeholders of toSql(), in order. */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0"; // booleans are stored as 1/0
        }
        return String.valueOf(value);
    }

    private static String quote(String column) {
        if (column == null || column.length() == 0) {
            throw new IllegalArgumentException("column name is empty");
        }
        return "\"" + column.replace("\"", "\"\"") + "\"";
    }
}
